/*
 * Stand-in for the binding runtime's binding container of one page, known by its definition.
 */
package oracle.adf.model.binding;

import oracle.binding.meta.NamedDefinition;

/**
 * The runtime binding container of a page; its definition carries the page definition's full name.
 */
public class DCBindingContainer {
    private final NamedDefinition _def;

    public DCBindingContainer(NamedDefinition def) {
        _def = def;
    }

    public NamedDefinition getDef() {
        return _def;
    }
}
