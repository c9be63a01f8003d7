/*
 * Reads the data-binding properties of a binding runtime definition.
 */
package oracle.adfdt.model.util;

import oracle.binding.meta.NamedDefinition;

/**
 * Helpers over binding runtime definitions.
 */
public final class JSR227Util {
    /**
     * @return the integer value of the definition's controlType property, or NO_CONTROL_TYPE when
     *         it has none or it is not a number
     */
    public static int getControlTypeProperty(NamedDefinition definition) {
        try {
            return Integer.parseInt(String.valueOf(definition.getProperty(PROPERTY_CONTROL_TYPE)).trim());
        } catch (NumberFormatException nfe) {
            return NO_CONTROL_TYPE;
        }
    }

    public static final String PROPERTY_CONTROL_TYPE = "controlType";
    public static final int NO_CONTROL_TYPE = 100;

    private JSR227Util() {
    }
}
