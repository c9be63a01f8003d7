/*
 * What a creator is given to create markup: the contexts, the model provider, the node the
 * markup goes under and additional properties.
 */
package oracle.adfdt.view.common.binding.creator.v2;

import java.util.Map;

import oracle.adfdt.ADFDesignTimeContext;
import oracle.adfdt.view.common.binding.creator.CreationContext;
import oracle.adfdt.view.common.binding.provider.ModelProvider;

import org.w3c.dom.Node;

/**
 * Parameters of CreatorInfo.create.
 */
public class CreatorParams<T extends PatternOptions> {
    private final ADFDesignTimeContext _dtContext;
    private final CreationContext _creationContext;
    private final ModelProvider _modelProvider;
    private final Node _parent;
    private final Map _additionalProperties;

    /**
     * @param modelProvider the provider of the bindings, or null
     * @param additionalProperties values for the markup's placeholders, or null
     */
    public CreatorParams(ADFDesignTimeContext dtContext, CreationContext creationContext,
                         ModelProvider modelProvider, Node parent, Map additionalProperties) {
        _dtContext = dtContext;
        _creationContext = creationContext;
        _modelProvider = modelProvider;
        _parent = parent;
        _additionalProperties = additionalProperties;
    }

    public ADFDesignTimeContext getDesignTimeContext() {
        return _dtContext;
    }

    public CreationContext getCreationContext() {
        return _creationContext;
    }

    public ModelProvider getModelProvider() {
        return _modelProvider;
    }

    public Node getParent() {
        return _parent;
    }

    public Map getAdditionalProperties() {
        return _additionalProperties;
    }
}
