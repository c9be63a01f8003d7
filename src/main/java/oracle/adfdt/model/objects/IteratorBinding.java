/*
 * An iterator executable of a page definition over a definition of a data control.
 */
package oracle.adfdt.model.objects;

import oracle.binding.meta.NamedDefinition;

/**
 * An iterator binding: the executable that control bindings read their rows through.
 */
public class IteratorBinding extends Executable {
    private final String _dataControlName;
    private final NamedDefinition _definition;

    public IteratorBinding(String id, String dataControlName, NamedDefinition definition) {
        super(id, FORM);
        _dataControlName = dataControlName;
        _definition = definition;
    }

    public String getDataControlName() {
        return _dataControlName;
    }

    public NamedDefinition getDefinition() {
        return _definition;
    }

    public static final String FORM = "iterator";
}
