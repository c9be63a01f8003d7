/*
 * Makes the creator configuration of a pattern source for a design-time context.
 */
package oracle.adfdt.view.common.binding.creator;

import oracle.adfdt.ADFDesignTimeContext;

/**
 * Registered in CreatorInfoRegistry; CreationContext asks each one for its configuration.
 */
public interface CreatorInfoConfigurationFactory {
    /**
     * @return the configuration, or null when there is none
     */
    public CreatorInfoConfiguration createCreatorInfoConfiguration(ADFDesignTimeContext dtContext);
}
