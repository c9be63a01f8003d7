/*
 * What a rebind made: the element that now stands where the rebound one stood.
 */
package oracle.adfdt.view.common.binding.creator.v2;

import org.w3c.dom.Element;

/**
 * Result of CreatorInfo.bind.
 */
public class BinderResult {
    private final Element _element;

    public BinderResult(Element element) {
        _element = element;
    }

    /**
     * @return the element that replaced the rebound one, or null when nothing was replaced
     */
    public Element getElement() {
        return _element;
    }
}
