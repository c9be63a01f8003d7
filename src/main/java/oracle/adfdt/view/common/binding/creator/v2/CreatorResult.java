/*
 * What a creator made: a fragment of view markup, or none.
 */
package oracle.adfdt.view.common.binding.creator.v2;

import org.w3c.dom.DocumentFragment;

/**
 * Result of CreatorInfo.create.
 */
public class CreatorResult {
    private final DocumentFragment _fragment;

    public CreatorResult(DocumentFragment fragment) {
        _fragment = fragment;
    }

    /**
     * @return the markup, or null when nothing was created
     */
    public DocumentFragment getFragment() {
        return _fragment;
    }
}
