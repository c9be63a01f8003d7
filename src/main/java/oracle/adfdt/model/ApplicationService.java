/*
 * Finds or creates the design-time applications, by full name, in memory.
 */
package oracle.adfdt.model;

import java.util.HashMap;
import java.util.Map;

import oracle.adfdt.model.objects.Application;

/**
 * Keeps the applications of a design-time model by full name.
 */
public class ApplicationService {
    private final PageDefinitionService _pageDefinitionService;
    private final Map<String, Application> _applications = new HashMap<>();

    public ApplicationService(PageDefinitionService pageDefinitionService) {
        _pageDefinitionService = pageDefinitionService;
    }

    /**
     * @return the application of that full name, or null when none was created
     */
    public synchronized Application findApplication(String fullName) {
        return _applications.get(fullName);
    }

    /**
     * Finds the application of that full name, or else creates it.
     */
    public synchronized Application createApplication(String fullName) {
        return _applications.computeIfAbsent(fullName,
                                             name -> new Application(name, _pageDefinitionService));
    }
}
