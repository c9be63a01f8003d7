/*
 * Lists the widgets that the registered model provider factories and the creators offer for a
 * definition of a data control.
 */
package oracle.adfdt.view.common.binding.standalone;

import java.util.HashMap;
import java.util.Map;

import oracle.adfdt.ADFDesignTimeContext;
import oracle.adfdt.model.objects.DataControl;
import oracle.adfdt.view.common.binding.creator.CreationContext;
import oracle.adfdt.view.common.binding.creator.CreatorInfo;
import oracle.adfdt.view.common.binding.provider.ADFModelProviderFactory;
import oracle.adfdt.view.common.binding.provider.ADFModelProviderRegistry;
import oracle.adfdt.view.common.binding.provider.BindingsType;
import oracle.binding.meta.NamedDefinition;

/**
 * Makes the widgets available for a definition.
 */
public final class WidgetFactory {
    /**
     * For each registered factory that gives a bindings type for the definition, one widget for
     * each creator of that type.
     *
     * @return the widgets keyed by creator name
     */
    public static Map<String, Widget> getAvailableWidgets(ADFDesignTimeContext dtContext,
                                                          DataControl dataControl,
                                                          NamedDefinition definition,
                                                          CreationContext creationContext) {
        Map<String, Widget> widgets = new HashMap<>();
        for (ADFModelProviderFactory factory : ADFModelProviderRegistry.getModelProviderFactories()) {
            BindingsType bindingsType = factory.getBindingsType(dataControl, definition);
            if (bindingsType == null) {
                continue;
            }
            for (Object creator : creationContext.getCreatorInfos(bindingsType)) {
                CreatorInfo info = (CreatorInfo)creator;
                widgets.put(info.getName(), new Widget(dtContext, creationContext, factory,
                                                       dataControl, definition, info));
            }
        }
        return widgets;
    }

    private WidgetFactory() {
    }
}
