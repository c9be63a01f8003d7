/*
 * Options for creating a control binding: whether a new, unique binding must be made even when an
 * equal one exists.
 */
package oracle.adfdt.view.common.binding.utils;

/**
 * How ADFBindingGenerator creates a control binding.
 */
public class BindingCreationOptions {
    private boolean _createUniqueBinding;

    public void setCreateUniqueBinding(boolean createUniqueBinding) {
        _createUniqueBinding = createUniqueBinding;
    }

    public boolean isCreateUniqueBinding() {
        return _createUniqueBinding;
    }
}
