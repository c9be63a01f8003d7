/*
 * Finds or creates the design-time page definitions, by full name, in memory.
 */
package oracle.adfdt.model;

import java.util.HashMap;
import java.util.Map;

import oracle.adfdt.model.objects.PageDefinition;

/**
 * Keeps the page definitions of a design-time model by full name.
 */
public class PageDefinitionService {
    private final Map<String, PageDefinition> _pageDefinitions = new HashMap<>();

    /**
     * @return the page definition of that full name, or null when there is none
     */
    public synchronized PageDefinition findPageDefinition(String fullName) {
        return _pageDefinitions.get(fullName);
    }

    /**
     * Finds the page definition of that full name, or else creates it.
     */
    public synchronized PageDefinition createPageDefinition(String fullName) {
        return _pageDefinitions.computeIfAbsent(fullName, PageDefinition::new);
    }
}
