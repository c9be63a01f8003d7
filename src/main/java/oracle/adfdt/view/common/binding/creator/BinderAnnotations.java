/*
 * Defines the binding modes and three class-level annotations that a creator class can carry to
 * state how binding and rebinding should behave. All are kept at runtime so they can be read
 * reflectively from the class.
 */
package oracle.adfdt.view.common.binding.creator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  This class contains annotations that can be used to control the binding behavior
 *  of binders.
 */
public class BinderAnnotations {
  /**
   *  Binding modes
   */
    public enum BindBehavior { 
            /**
             *  the creator can bind (and rebind) multiple times
             */
            ALWAYS, 
            /**
             *  the creator will only support re-binding
             */
            REBIND_ONLY, 
            /**
             *  the creator will only ever allow binding once, and will not modify an existing binding 
             */
            CREATE_ONLY
    }
    
    /**
     * Kept at runtime and allowed only on types; leaving out behavior means ALWAYS.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface BindMode {
        /**
         *  Declares the binding mode of the generator.
         */
        BindBehavior behavior() default BindBehavior.ALWAYS;
    }
    
    /**
     * Placing the annotation with no argument turns simple rebind checking on, since value
     * defaults to true.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface SimpleRebindChecking {
        /**
         *  Declares whether the base-class should resort to simple rebinding 
         *  checking.
         */
        boolean value() default true;
    }

    /**
     * As with SimpleRebindChecking, a bare annotation means confirm is true.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ConfirmRebinding {
        /**
         *  Declares whether the base-class should ask for user confirmation for rebinding.
         */
        boolean confirm() default true;
    }
}
