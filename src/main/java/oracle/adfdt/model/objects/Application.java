/*
 * A design-time application: its page map from page path to page definition usage id, its page
 * definition usages by id, and the transaction manager that guards changes to it.
 */
package oracle.adfdt.model.objects;

import java.util.HashMap;
import java.util.Map;

import oracle.adfdt.model.PageDefinitionService;
import oracle.adfdt.transaction.TransactionManager;

/**
 * The application of the design-time model.
 */
public class Application {
    private final String _fullName;
    private final PageDefinitionService _pageDefinitionService;
    private final Map<String, String> _pageMap = new HashMap<>();
    private final Map<String, PageDefinitionUsage> _usages = new HashMap<>();
    private final TransactionManager _transactionManager = new TransactionManager();

    public Application(String fullName, PageDefinitionService pageDefinitionService) {
        _fullName = fullName;
        _pageDefinitionService = pageDefinitionService;
    }

    public String getFullName() {
        return _fullName;
    }

    /**
     * @return the id of the page definition usage of the page, or null when the page has none
     */
    public synchronized String findPageMapEntry(String pagePath) {
        return _pageMap.get(pagePath);
    }

    public synchronized void addPageMapEntry(String pagePath, String usageId) {
        _pageMap.put(pagePath, usageId);
    }

    public synchronized PageDefinitionUsage findPageDefinitionUsage(String id) {
        return _usages.get(id);
    }

    /**
     * @return a new usage, not yet added to the application
     */
    public PageDefinitionUsage createPageDefinitionUsage() {
        return new PageDefinitionUsage(_pageDefinitionService);
    }

    public synchronized void addPageDefinitionUsage(PageDefinitionUsage usage) {
        _usages.put(usage.getId(), usage);
    }

    public TransactionManager getTransactionManager() {
        return _transactionManager;
    }
}
