/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

/** Writes to stderr; debug and info only when the system property "knime.log.info" is true. */
public final class NodeLogger {

    private final String m_name;

    private NodeLogger(final String name) {
        m_name = name;
    }

    public static NodeLogger getLogger(final Class<?> c) {
        return new NodeLogger(c.getSimpleName());
    }

    private void log(final String level, final Object o, final boolean always) {
        if (always || Boolean.getBoolean("knime.log.info")) {
            System.err.println(level + " " + m_name + ": " + o);
        }
    }

    public void debug(final Object o) {
        log("DEBUG", o, false);
    }

    public void info(final Object o) {
        log("INFO", o, false);
    }

    public void warn(final Object o) {
        log("WARN", o, true);
    }

    public void error(final Object o) {
        log("ERROR", o, true);
    }
}
