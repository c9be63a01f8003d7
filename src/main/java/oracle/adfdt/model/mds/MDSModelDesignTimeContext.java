/*
 * The design-time model of the application whose page is edited over a metadata store session.
 */
package oracle.adfdt.model.mds;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adfdt.model.ApplicationService;
import oracle.adfdt.model.ModelDesignTimeContext;
import oracle.adfdt.model.PageDefinitionService;
import oracle.adfdt.model.objects.Application;

/**
 * Holds one application service and one page definition service for an application.
 */
public class MDSModelDesignTimeContext implements ModelDesignTimeContext {
    private final String _applicationFullName;
    private final PageDefinitionService _pageDefinitionService = new PageDefinitionService();
    private final ApplicationService _applicationService =
        new ApplicationService(_pageDefinitionService);

    /**
     * @param bindingContainer the page's runtime binding container, or null; the design-time
     *        model does not need it
     */
    public MDSModelDesignTimeContext(String applicationFullName,
                                     DCBindingContainer bindingContainer) {
        _applicationFullName = applicationFullName;
    }

    @Override
    public Application getApplication() {
        return _applicationService.findApplication(_applicationFullName);
    }

    @Override
    public String getApplicationFullName() {
        return _applicationFullName;
    }

    @Override
    public ApplicationService getApplicationService() {
        return _applicationService;
    }

    @Override
    public PageDefinitionService getPageDefintionService() {
        return _pageDefinitionService;
    }
}
