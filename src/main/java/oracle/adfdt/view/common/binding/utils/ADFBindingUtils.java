/*
 * Helpers shared by the binding providers, the creators and the design-time context: page
 * definition mappings, cancelling an operation, and the rebinding rules of a creator.
 */
package oracle.adfdt.view.common.binding.utils;

import java.util.Objects;
import java.util.concurrent.CancellationException;

import oracle.adfdt.model.objects.Application;
import oracle.adfdt.model.objects.PageDefinitionUsage;
import oracle.adfdt.view.common.binding.creator.BinderAnnotations;
import oracle.adfdt.view.common.binding.creator.CreatorInfo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static helpers for creating and binding.
 */
public final class ADFBindingUtils {
    /**
     * Maps the page path to the usage's id in the application's page map.
     */
    public static void setupPageDefinitionMappingsFromPath(PageDefinitionUsage usage,
                                                           Application application,
                                                           String pagePath) {
        application.addPageMapEntry(pagePath, usage.getId());
    }

    /**
     * Cancels the create or bind operation under way.
     *
     * @throws CancellationException always, with the message
     */
    public static void cancelCreateOrBind(String message) {
        throw new CancellationException(message);
    }

    /**
     * A creator whose class has the CREATE_ONLY bind mode never rebinds. One with simple rebind
     * checking rebinds elements of its own local name and namespace. Any other creator decides
     * through its supportsRebind.
     */
    public static boolean supportsRebinding(CreatorInfo creator, Node parent, Element toRebind) {
        Class<?> creatorClass = creator.getClass();
        BinderAnnotations.BindMode mode = creatorClass.getAnnotation(BinderAnnotations.BindMode.class);
        if (mode != null && mode.behavior() == BinderAnnotations.BindBehavior.CREATE_ONLY) {
            return false;
        }
        BinderAnnotations.SimpleRebindChecking simple =
            creatorClass.getAnnotation(BinderAnnotations.SimpleRebindChecking.class);
        if (simple != null && simple.value()) {
            return Objects.equals(creator.getLocalName(), toRebind.getLocalName()) &&
                Objects.equals(creator.getNamespace(), toRebind.getNamespaceURI());
        }
        return creator.supportsRebind(parent, toRebind);
    }

    private ADFBindingUtils() {
    }
}
