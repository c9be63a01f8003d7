/*
 * What a creator is given to rebind: the creation parameters and the element to rebind.
 */
package oracle.adfdt.view.common.binding.creator.v2;

import java.util.Map;

import oracle.adfdt.ADFDesignTimeContext;
import oracle.adfdt.view.common.binding.creator.CreationContext;
import oracle.adfdt.view.common.binding.provider.ModelProvider;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parameters of CreatorInfo.bind.
 */
public class BinderParams<T extends PatternOptions> extends CreatorParams<T> {
    /**
     * The element a bind call rebinds, set once at construction; BinderResult gives the element
     * that stands in its place afterwards.
     */
    private final Element _elementToRebind;

    /**
     * Hands the shared creation parameters to CreatorParams and adds only the element to rebind,
     * so create and bind parameters are read the same way.
     */
    public BinderParams(ADFDesignTimeContext dtContext, CreationContext creationContext,
                        ModelProvider modelProvider, Node parent, Map additionalProperties,
                        Element elementToRebind) {
        super(dtContext, creationContext, modelProvider, parent, additionalProperties);
        _elementToRebind = elementToRebind;
    }

    public Element getElementToRebind() {
        return _elementToRebind;
    }
}
