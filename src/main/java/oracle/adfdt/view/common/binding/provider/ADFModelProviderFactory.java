/*
 * Written by pattern authors: tells which kind of bindings a data control definition takes and
 * makes the model provider that creates them.
 */
package oracle.adfdt.view.common.binding.provider;

import oracle.adfdt.ADFDesignTimeContext;
import oracle.adfdt.model.objects.DataControl;
import oracle.binding.meta.NamedDefinition;

/**
 * Makes model providers for the definitions it handles.
 */
public interface ADFModelProviderFactory {
    /**
     * @return the kind of bindings for the definition, or null when this factory does not handle it
     */
    public BindingsType getBindingsType(DataControl dataControl, NamedDefinition definition);

    public ModelProvider createModelProvider(ADFDesignTimeContext dtContext, DataControl dataControl,
                                             NamedDefinition definition);
}
