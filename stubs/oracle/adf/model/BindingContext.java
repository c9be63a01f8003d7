/*
 * Stand-in for the binding runtime's binding context: the application's definition and the
 * binding containers of its pages, keyed by page path, as given when it is built.
 */
package oracle.adf.model;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.binding.meta.NamedDefinition;

/**
 * The runtime binding context of an application.
 */
public class BindingContext {
    private final NamedDefinition _def;
    private final Map<String, DCBindingContainer> _containers;

    public BindingContext(NamedDefinition def, Map<String, DCBindingContainer> containersByPath) {
        _def = def;
        _containers = containersByPath != null ? new HashMap<>(containersByPath) : new HashMap<>();
    }

    public NamedDefinition getDef() {
        return _def;
    }

    /**
     * @return the binding container of the page, or null when the page has none
     */
    public DCBindingContainer findBindingContainerByPath(String path) {
        return _containers.get(path);
    }
}
