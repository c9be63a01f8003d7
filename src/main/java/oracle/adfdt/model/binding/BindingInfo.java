/*
 * Describes a binding to create by its form, such as attributeValues, tree, methodAction or
 * invokeAction.
 */
package oracle.adfdt.model.binding;

/**
 * The form of a binding to create.
 */
public class BindingInfo {
    private final String _form;

    public BindingInfo(String form) {
        _form = form;
    }

    public String getForm() {
        return _form;
    }
}
