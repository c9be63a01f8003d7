/*
 * The listeners for binding configuration events, shared by the whole process.
 */
package oracle.adfdt.view.common.binding.provider.configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static registry of ADFBindingConfigurationListener instances.
 */
public final class ADFBindingConfigurationRegistry {
    public static void addBindingConfigurationListener(ADFBindingConfigurationListener listener) {
        _LISTENERS.add(listener);
    }

    public static void removeBindingConfigurationListener(ADFBindingConfigurationListener listener) {
        _LISTENERS.remove(listener);
    }

    /**
     * Hands the event to each listener, in the order they were added.
     */
    public static void fireBindingConfigurationEvent(ADFBindingConfigurationEvent event) {
        for (ADFBindingConfigurationListener listener : _LISTENERS) {
            listener.bindingConfigured(event);
        }
    }

    private static final List<ADFBindingConfigurationListener> _LISTENERS =
        new CopyOnWriteArrayList<>();

    private ADFBindingConfigurationRegistry() {
    }
}
