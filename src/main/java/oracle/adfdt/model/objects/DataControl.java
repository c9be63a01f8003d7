/*
 * A data control of the design-time model, known by its name.
 */
package oracle.adfdt.model.objects;

/**
 * A data control whose definitions bindings are made over.
 */
public class DataControl {
    private final String _name;

    public DataControl(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }
}
