/*
 * What a creator asks of the model side while it creates or binds view markup.
 */
package oracle.adfdt.view.common.binding.provider;

import oracle.adfdt.ADFDesignTimeContext;

import org.w3c.dom.Node;

/**
 * Prepares the model for a creator and creates the bindings that its view markup needs.
 */
public interface ModelProvider {
    public void initializeBindingEnvironment(ADFDesignTimeContext dtContext);

    /**
     * Creates the model the view markup inserted under insertParent needs.
     *
     * @return false when the model could not be configured
     */
    public boolean configureModelFromView(Node insertParent);

    public boolean isReadOnly();

    public void initializeFromParent(ModelProvider parent);
}
