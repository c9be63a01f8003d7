/*
 * A control binding of a page definition: its id, its form, the iterator binding it reads
 * through (or none) and the definition it binds.
 */
package oracle.adfdt.model.objects;

import oracle.binding.meta.NamedDefinition;

/**
 * A control binding, such as attributeValues or tree, of a page definition.
 */
public class ControlBinding {
    private final String _id;
    private final String _form;
    private final IteratorBinding _iteratorBinding;
    private final NamedDefinition _definition;

    public ControlBinding(String id, String form, IteratorBinding iteratorBinding,
                          NamedDefinition definition) {
        _id = id;
        _form = form;
        _iteratorBinding = iteratorBinding;
        _definition = definition;
    }

    public String getId() {
        return _id;
    }

    public String getForm() {
        return _form;
    }

    /**
     * @return the iterator binding, or null when the binding has none
     */
    public IteratorBinding getIteratorBinding() {
        return _iteratorBinding;
    }

    public NamedDefinition getDefinition() {
        return _definition;
    }
}
