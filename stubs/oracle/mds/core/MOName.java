/*
 * Stand-in for the metadata store's name of a metadata object.
 */
package oracle.mds.core;

/**
 * The absolute name of a metadata object, such as /pages/emp.jspx.
 */
public class MOName {
    private final String _absoluteName;

    public MOName(String absoluteName) {
        _absoluteName = absoluteName;
    }

    public String getAbsoluteName() {
        return _absoluteName;
    }
}
