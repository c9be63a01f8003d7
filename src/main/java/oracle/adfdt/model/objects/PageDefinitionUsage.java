/*
 * A usage of a page definition by the application: its id and its path, the page definition's
 * full name.
 */
package oracle.adfdt.model.objects;

import oracle.adfdt.model.PageDefinitionService;

/**
 * Names the page definition that a page of the application uses.
 */
public class PageDefinitionUsage {
    private final PageDefinitionService _pageDefinitionService;
    private String _id;
    private String _path;

    public PageDefinitionUsage(PageDefinitionService pageDefinitionService) {
        _pageDefinitionService = pageDefinitionService;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getPath() {
        return _path;
    }

    public void setPath(String path) {
        _path = path;
    }

    /**
     * @return the page definition of this usage's path, or null when it does not exist yet
     */
    public PageDefinition getPageDefinition() {
        return _pageDefinitionService.findPageDefinition(_path);
    }

    public PageDefinition findOrCreatePageDefinition() {
        return _pageDefinitionService.createPageDefinition(_path);
    }
}
