/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

public final class FlowVariableModel {

    private FlowVariableModel() {
    }
}
