/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class DefaultNodeProgressMonitor implements NodeProgressMonitor {

    private volatile boolean m_canceled;

    private final List<BiConsumer<Double, String>> m_listeners = new ArrayList<>();

    public DefaultNodeProgressMonitor() {
    }

    @Override
    public boolean isCanceled() {
        return m_canceled;
    }

    @Override
    public void setCanceled() {
        m_canceled = true;
    }

    /** Stand-in's own: told of each progress. */
    public void addListener(final BiConsumer<Double, String> listener) {
        m_listeners.add(listener);
    }

    @Override
    public void setProgress(final Double fraction, final String message) {
        for (BiConsumer<Double, String> l : m_listeners) {
            l.accept(fraction, message);
        }
    }
}
