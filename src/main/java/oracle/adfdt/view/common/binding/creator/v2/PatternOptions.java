/*
 * The options a pattern can be given when it creates or binds markup.
 */
package oracle.adfdt.view.common.binding.creator.v2;

/**
 * Base of the options of a pattern; it holds none of its own.
 */
public class PatternOptions {
}
