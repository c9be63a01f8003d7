/*
 * Stand-in for the metadata store's reference to a metadata object.
 */
package oracle.mds.core;

/**
 * A reference to a metadata object by its name.
 */
public class MOReference {
    private final MOName _name;

    public MOReference(MOName name) {
        _name = name;
    }

    public MOName getMOName() {
        return _name;
    }
}
