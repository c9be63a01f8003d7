/*
 * An executable of a page definition: its id and its form, the element name such as invokeAction.
 */
package oracle.adfdt.model.objects;

/**
 * An executable binding of a page definition.
 */
public class Executable {
    private final String _id;
    private final String _form;

    public Executable(String id, String form) {
        _id = id;
        _form = form;
    }

    public String getId() {
        return _id;
    }

    public String getForm() {
        return _form;
    }
}
