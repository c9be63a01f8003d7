/*
 * Finds or creates the personalized page definition and application documents through the
 * services of a design-time model.
 */
package oracle.adfdt.model.personalization;

import oracle.adfdt.model.ModelDesignTimeContext;
import oracle.adfdt.model.objects.Application;
import oracle.adfdt.model.objects.PageDefinition;

/**
 * Gives the documents that personalization works on.
 */
public final class MDSPersonalizationService {
    public static PageDefinition findOrCreatePDefDocument(ModelDesignTimeContext context,
                                                          String pageDefFullName) {
        return context.getPageDefintionService().createPageDefinition(pageDefFullName);
    }

    public static Application findOrCreateApplicationPDefDocument(ModelDesignTimeContext context) {
        return context.getApplicationService().createApplication(context.getApplicationFullName());
    }

    private MDSPersonalizationService() {
    }
}
