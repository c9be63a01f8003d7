/*
 * Loads creator definitions from an XML resource and parses them into a CreatorInfoConfiguration
 * together with a registration configuration. The resource is found either through the design-time
 * context's extension lookup or on the classpath.
 */
package oracle.adfdt.view.common.binding.creator;

import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adfdt.ADFDesignTimeContext;
import oracle.adfdt.view.common.binding.registration.RegistrationConfiguration;
import oracle.adfdtinternal.view.common.binding.creator.XmlBasedCreatorInfoConfiguration;

public class DeclarativeCreatorInfoConfigurationFactory
    implements CreatorInfoConfigurationFactory {
    
    public DeclarativeCreatorInfoConfigurationFactory(String extensionId,
                                                      String pathToExtensionResource) {
        this(extensionId, pathToExtensionResource, null);
    }

    public DeclarativeCreatorInfoConfigurationFactory(String pathToExtensionResource, 
                                                      RegistrationConfiguration registration) {
      this(null, pathToExtensionResource, registration);
    }

    public DeclarativeCreatorInfoConfigurationFactory(String pathToExtensionResource) {
        this(null, pathToExtensionResource, null);
    }

    /**
     * Every other constructor funnels here. A null registration is replaced with a default
     * RegistrationConfiguration, so parsing always receives one.
     */
    public DeclarativeCreatorInfoConfigurationFactory(String extensionId, 
                                                      String pathToExtensionResource,
                                                      RegistrationConfiguration registration) {
        _extensionId = extensionId;
        _pathToExtensionResource = pathToExtensionResource;  
        _registration = registration != null ? registration : new RegistrationConfiguration();
    }

    /**
     * A non-null extension id takes the stream from the design-time context's extension resource;
     * otherwise the path is resolved from the classpath root. A missing classpath resource is
     * logged at FINE and returns null, which CreationContext skips. Any exception while opening
     * becomes an IllegalStateException naming the path, which CreationContext logs as severe
     * before moving on.
     */
    public CreatorInfoConfiguration createCreatorInfoConfiguration(ADFDesignTimeContext dtContext) {        
        InputStream is;

        try {
            if (_extensionId != null) {
                is = dtContext.getStreamForExtensionResource(_extensionId, 
                                                             _pathToExtensionResource);
            } else {
                // The leading slash makes getResource treat the path as absolute, so it is not
                // resolved relative to this class's package.
                URL resourceUrl = DeclarativeCreatorInfoConfigurationFactory.class.getResource("/" + _pathToExtensionResource);
                if (resourceUrl == null) {
                    _LOGGER.log(Level.FINE, "WARNING: Creator extension at " + _pathToExtensionResource + 
                                          " does not exist.");
                    return null;
                }
                is = resourceUrl.openStream(); 
            }
        } catch (Exception e) {
            throw 
                new IllegalStateException("Creator extension is invalid: " + _pathToExtensionResource, e);
        }
        return XmlBasedCreatorInfoConfiguration.createConfiguration(dtContext, is, _registration);
    }
    

    private final static Logger _LOGGER =
       Logger.getLogger(DeclarativeCreatorInfoConfigurationFactory.class.getName());

    private final String _extensionId;
    private final String _pathToExtensionResource;
    private final RegistrationConfiguration _registration;
}
