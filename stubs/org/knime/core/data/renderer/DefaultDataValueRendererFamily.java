/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data.renderer;

public class DefaultDataValueRendererFamily implements DataValueRendererFamily {

    private final DataValueRenderer[] m_renderers;

    public DefaultDataValueRendererFamily(final DataValueRenderer... renderers) {
        m_renderers = renderers.clone();
    }

    @Override
    public String getDescription() {
        return m_renderers.length == 0 ? "" : m_renderers[0].getDescription();
    }
}
