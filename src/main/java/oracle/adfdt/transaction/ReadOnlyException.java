/*
 * Thrown when the model cannot be changed because it is read only.
 */
package oracle.adfdt.transaction;

/**
 * The model is read only.
 */
public class ReadOnlyException extends Exception {
}
