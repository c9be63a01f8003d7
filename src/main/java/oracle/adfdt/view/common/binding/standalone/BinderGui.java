/*
 * A user interface a creator can offer for binding; nothing in this library calls one.
 */
package oracle.adfdt.view.common.binding.standalone;

/**
 * The binding user interface of a creator.
 */
public interface BinderGui {
}
