/*
 * A creator offered for one definition of a data control, with the model provider factory that
 * makes the bindings its markup needs.
 */
package oracle.adfdt.view.common.binding.standalone;

import java.util.Map;

import oracle.adfdt.ADFDesignTimeContext;
import oracle.adfdt.model.objects.DataControl;
import oracle.adfdt.view.common.binding.creator.CreationContext;
import oracle.adfdt.view.common.binding.creator.CreatorInfo;
import oracle.adfdt.view.common.binding.creator.v2.CreatorParams;
import oracle.adfdt.view.common.binding.provider.ADFBaseProvider;
import oracle.adfdt.view.common.binding.provider.ADFModelProviderFactory;
import oracle.adfdt.view.common.binding.provider.ModelProvider;
import oracle.binding.meta.NamedDefinition;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

/**
 * A widget that can be included in a page for a data control definition.
 */
public class Widget {
    private final ADFDesignTimeContext _dtContext;
    private final CreationContext _creationContext;
    private final ADFModelProviderFactory _factory;
    private final DataControl _dataControl;
    private final NamedDefinition _definition;
    private final CreatorInfo _creator;

    public Widget(ADFDesignTimeContext dtContext, CreationContext creationContext,
                  ADFModelProviderFactory factory, DataControl dataControl,
                  NamedDefinition definition, CreatorInfo creator) {
        _dtContext = dtContext;
        _creationContext = creationContext;
        _factory = factory;
        _dataControl = dataControl;
        _definition = definition;
        _creator = creator;
    }

    public CreatorInfo getCreator() {
        return _creator;
    }

    /**
     * Makes a model provider for the data control and definition, initializes it from the parent
     * when there is one, and has the creator create its markup under insertionRoot.
     *
     * @return the creator's markup, or null when it created none
     */
    public DocumentFragment create(Node insertionRoot, ADFBaseProvider parent, Map properties) {
        ModelProvider provider = _factory.createModelProvider(_dtContext, _dataControl, _definition);
        if (parent != null) {
            provider.initializeFromParent(parent);
        }
        return _creator.create(new CreatorParams(_dtContext, _creationContext, provider,
                                                 insertionRoot, properties)).getFragment();
    }
}
