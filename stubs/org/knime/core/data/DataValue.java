/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.knime.core.data.renderer.DataValueRendererFamily;

public interface DataValue {

    class UtilityFactory {
        protected UtilityFactory() {
        }

        protected static Icon loadIcon(final Class<?> className, final String path) {
            java.net.URL url = className.getResource(path);
            return url == null ? null : new ImageIcon(url);
        }

        public Icon getIcon() {
            return null;
        }

        protected DataValueComparator getComparator() {
            return null;
        }

        protected DataValueRendererFamily getRendererFamily(final DataColumnSpec spec) {
            return null;
        }
    }
}
