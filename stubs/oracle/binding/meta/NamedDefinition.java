/*
 * Stand-in for the binding runtime's named definition: a name, a full name and a map of
 * properties, all given when it is built.
 */
package oracle.binding.meta;

import java.util.HashMap;
import java.util.Map;

/**
 * A named definition of the binding runtime, such as a data control attribute.
 */
public class NamedDefinition {
    private final String _name;
    private final String _fullName;
    private final Map<String, Object> _properties;

    public NamedDefinition(String name, String fullName, Map<String, Object> properties) {
        _name = name;
        _fullName = fullName;
        _properties = properties != null ? new HashMap<>(properties) : new HashMap<>();
    }

    public String getName() {
        return _name;
    }

    public String getFullName() {
        return _fullName;
    }

    /**
     * @return the property's value, or null when the definition has none of that name
     */
    public Object getProperty(String name) {
        return _properties.get(name);
    }
}
