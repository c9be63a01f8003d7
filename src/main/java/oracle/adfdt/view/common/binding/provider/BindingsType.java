/*
 * The kinds of bindings a creator's view markup can be made over.
 */
package oracle.adfdt.view.common.binding.provider;

/**
 * Kind of binding that a model provider factory offers for a definition.
 */
public enum BindingsType {
    ATTRIBUTE_VALUES, LIST, TREE, ACTION, METHOD_ACTION
}
