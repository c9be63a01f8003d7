/*
 * The registered creator configuration factories, shared by the whole process.
 */
package oracle.adfdt.view.common.binding.creator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static registry of CreatorInfoConfigurationFactory instances, read by CreationContext.
 */
public final class CreatorInfoRegistry {
    public static void registerCreatorInfoConfigurationFactory(CreatorInfoConfigurationFactory factory) {
        _FACTORIES.add(factory);
    }

    public static void deregisterCreatorInfoConfigurationFactory(CreatorInfoConfigurationFactory factory) {
        _FACTORIES.remove(factory);
    }

    /**
     * @return the registered factories, in the order they were registered
     */
    public static List<CreatorInfoConfigurationFactory> __getCreatorInfoConfigurationFactories() {
        return _FACTORIES;
    }

    private static final List<CreatorInfoConfigurationFactory> _FACTORIES =
        new CopyOnWriteArrayList<>();

    private CreatorInfoRegistry() {
    }
}
