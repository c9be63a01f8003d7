/*
 * The design-time model as the view side sees it: the application and the services that find or
 * create applications and page definitions.
 */
package oracle.adfdt.model;

import oracle.adfdt.model.objects.Application;

/**
 * Gives access to the design-time model of one application.
 */
public interface ModelDesignTimeContext {
    /**
     * @return the application, or null when it has not been created yet
     */
    public Application getApplication();

    public String getApplicationFullName();

    public ApplicationService getApplicationService();

    public PageDefinitionService getPageDefintionService();
}
