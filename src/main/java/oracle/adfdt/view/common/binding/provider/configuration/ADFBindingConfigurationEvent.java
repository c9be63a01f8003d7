/*
 * Tells listeners that a control binding was created, and by which provider.
 */
package oracle.adfdt.view.common.binding.provider.configuration;

import java.util.EventObject;

import oracle.adfdt.model.objects.ControlBinding;

/**
 * A control binding was created; the source is the provider that created it.
 */
public class ADFBindingConfigurationEvent extends EventObject {
    private final transient ControlBinding _binding;

    public ADFBindingConfigurationEvent(Object source, ControlBinding binding) {
        super(source);
        _binding = binding;
    }

    public ControlBinding getBinding() {
        return _binding;
    }
}
