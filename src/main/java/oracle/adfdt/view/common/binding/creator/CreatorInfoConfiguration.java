/*
 * The creators and creator mappings that one pattern source contributes.
 */
package oracle.adfdt.view.common.binding.creator;

import java.util.Collection;

/**
 * A set of creators and the mappings between their names.
 */
public interface CreatorInfoConfiguration {
    public Collection<CreatorInfo> getCreatorInfos();

    /**
     * @return the mappings, or null when there are none
     */
    public CreatorMappings getCreatorMappings();
}
