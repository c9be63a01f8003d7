/*
 * The registered model provider factories, shared by the whole process.
 */
package oracle.adfdt.view.common.binding.provider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static registry of ADFModelProviderFactory instances.
 */
public final class ADFModelProviderRegistry {
    public static void registerModelProviderFactory(ADFModelProviderFactory factory) {
        _FACTORIES.add(factory);
    }

    public static void deregisterModelProviderFactory(ADFModelProviderFactory factory) {
        _FACTORIES.remove(factory);
    }

    /**
     * @return the registered factories, in the order they were registered
     */
    public static List<ADFModelProviderFactory> getModelProviderFactories() {
        return _FACTORIES;
    }

    private static final List<ADFModelProviderFactory> _FACTORIES = new CopyOnWriteArrayList<>();

    private ADFModelProviderRegistry() {
    }
}
