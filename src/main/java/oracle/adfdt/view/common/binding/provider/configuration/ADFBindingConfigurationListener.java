/*
 * Listens for control bindings that providers create, to configure them further.
 */
package oracle.adfdt.view.common.binding.provider.configuration;

import java.util.EventListener;

/**
 * Called for each control binding a provider creates.
 */
public interface ADFBindingConfigurationListener extends EventListener {
    public void bindingConfigured(ADFBindingConfigurationEvent event);
}
