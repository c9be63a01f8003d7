/*
 * Maps a name, such as "attribute", to the creator that makes its markup, and optionally to the
 * creator used when the markup must be read only.
 */
package oracle.adfdt.view.common.binding.creator;

import java.util.HashMap;
import java.util.Map;

import oracle.adfdt.view.common.binding.provider.ModelProvider;
import oracle.adfdt.view.common.binding.utils.Two;

/**
 * Mappings from names to creator names.
 */
public class CreatorMappings {
    private final Map<String, Two<String, String>> _mappings = new HashMap<>();

    /**
     * @param readOnlyCreatorName the creator for read-only markup, or null when there is none
     */
    public void addMapping(String name, String creatorName, String readOnlyCreatorName) {
        _mappings.put(name, new Two<>(creatorName, readOnlyCreatorName));
    }

    public boolean hasMapping(String name) {
        return _mappings.containsKey(name);
    }

    /**
     * @return the read-only creator's name (null when the mapping has none) when the properties
     *         hold readOnly = true or the model provider is read only, else the creator's name;
     *         null when nothing is mapped to the name
     */
    public String getMappedCreatorName(String name, Map properties, ModelProvider modelProvider) {
        Two<String, String> mapping = _mappings.get(name);
        if (mapping == null) {
            return null;
        }
        boolean readOnly = properties != null &&
            Boolean.parseBoolean(String.valueOf(properties.get(CreatorInfo.PROPERTY_READ_ONLY)));
        if (readOnly || (modelProvider != null && modelProvider.isReadOnly())) {
            return mapping.getTwo();
        }
        return mapping.getOne();
    }
}
