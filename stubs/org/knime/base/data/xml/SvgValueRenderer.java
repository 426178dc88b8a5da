/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.base.data.xml;

/** Only the keys of the renderer's column properties. */
public final class SvgValueRenderer {

    public static final String OPTION_KEEP_ASPECT_RATIO = SvgValueRenderer.class.getName() + ".keepAspectRatio";

    public static final String OPTION_PREFERRED_HEIGHT = SvgValueRenderer.class.getName() + ".preferredHeight";

    public static final String OPTION_PREFERRED_WIDTH = SvgValueRenderer.class.getName() + ".preferredWidth";

    private SvgValueRenderer() {
    }
}
