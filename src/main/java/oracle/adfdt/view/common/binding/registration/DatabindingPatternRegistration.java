/*
 * Registers a named source of databinding patterns with the model provider registry and the
 * creator info registry, and later takes them back out. A caller builds one instance around a
 * Source with create, adjusts the filtering configuration through the fluent with methods, and
 * then calls register, followed later by deregister. The Source builds the factories from that
 * configuration, and each Source carries a flag that allows it to be registered only once.
 * Failures while building or registering factories are logged rather than thrown.
 */
package oracle.adfdt.view.common.binding.registration;

import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adfdt.view.common.binding.creator.CreatorInfoConfigurationFactory;
import oracle.adfdt.view.common.binding.creator.CreatorInfoRegistry;
import oracle.adfdt.view.common.binding.provider.ADFModelProviderFactory;
import oracle.adfdt.view.common.binding.provider.ADFModelProviderRegistry;

/**
 * Utility class to take groups of databinding patterns and register them in
 * the ADFModelProviderRegistry and the CreatorInfoRegistry.
 * 
 * Registering a new databinding pattern group can be done by creating a Source
 * implementation that will get called setup() and construct the 
 * factory instances that will be registered. On deregistration the factories
 * are deregistered and the Source is asked to clean up.<br>
 *  
 */
public final class  DatabindingPatternRegistration
{
  /**
   * Creates an instance to run registration logic over the given source of
   * binding patterns.
   * <br>
   * @param source Source, will trigger exception if null
   */
  public static DatabindingPatternRegistration create(Source source)
  {
    // The private constructor throws NullPointerException for a null source, so create never
    // returns an instance without a source.
    return new DatabindingPatternRegistration(source);
  }

  /**
   * Sets the ClassLoader that should be used during registration.
   * If this method isn't called, the Thread Context Classloader will be used at registry time. 
   * 
   * @param classLoader the ClassLoader
   * @return the current registration instance
   */
  public DatabindingPatternRegistration withClassLoader(ClassLoader classLoader)
  {
    // Changes the configuration currently held. If withRegistrationConfiguration is called later,
    // that object is replaced and this setting is lost.
    _registration.setClassLoader(classLoader);
    return this;
  }

  /**
   * Optionally register only the patterns that have at least one of the
   * properties specified.
   * 
   * @param properties List of pattern properties, at least one should match
   * @return the current registration instance
   */
  public DatabindingPatternRegistration withPatternProperties(String... properties)
  {
    // Adds to the configuration currently held, so repeated calls build up the inclusion set. The
    // same replacement rule as withClassLoader applies.
    _registration.addIncludedProperties(properties);
    return this;
  }

  /**
   * Optionally exclude from registration any of the patterns that have at 
   * least one of the properties specified.
   * 
   * @param properties List of pattern properties, skip pattern with any
   * @return the current registration instance
   */
  public DatabindingPatternRegistration withoutPatternProperties(String... properties)
  {
    // Adds to the exclusion set of the configuration currently held. Calling
    // withRegistrationConfiguration afterwards discards it.
    _registration.addExcludedProperties(properties);
    return this;
  }

  /**
   * Provide a pre-configured configuration to use on registry time
   * @param config
   * @return the current registration instance
   */
  public DatabindingPatternRegistration withRegistrationConfiguration(RegistrationConfiguration config)
  {
    // Replaces the whole configuration with no null check, and the new object is what setup and
    // the construct methods receive.
    _registration = config;
    return this;
  }
  
  /**
   * Returns the current registration configuration.
   * 
   * @return the current configuration
   */
  public RegistrationConfiguration getRegistrationConfiguration()
  {
    return this._registration;
  }

  /**
   * Actually runs the registration over all Factories and Factory Configs
   * created from the Source
   */
  public void register()
  {
    // The flag belongs to the Source, not to this instance, so two registrations built over the
    // same Source cannot both register.
    if (_source._isRegistered())
      throw new IllegalStateException("Cannot register the same source twice!");

    // The flag is set before setup runs, so a source whose registration fails is still marked and
    // cannot be registered again.
    _source._markRegistration(); 

    try
    {
      // setup runs before either construct method, so a Source can prepare state those methods
      // rely on.
      _source.setup(_registration);
      
      // Factories are registered one at a time. An exception stops the remaining ones, and those
      // already registered stay registered.
      for (ADFModelProviderFactory ampf : _source.constructModelProviderFactories(_registration))
        ADFModelProviderRegistry.registerModelProviderFactory(ampf);
      
      for (CreatorInfoConfigurationFactory cicf : _source.constructCreatorConfigurationFactories(_registration))
        CreatorInfoRegistry.registerCreatorInfoConfigurationFactory(cicf);
    }
    catch (Exception e)
    {
      // The exception is only logged, so register returns normally even when nothing was
      // registered.
      _LOGGER.log(Level.SEVERE, "Could not register source: " + _source.getName(), e);
    }
 
  }
  
  /**
   * Deregisters all Factories constructed from the Source, then lets the
   * Source clean up.
   */
  public void deregister()
  {
    try
    {
      // The construct methods are called again here, so what gets deregistered is the second
      // call's result, not the instances registered earlier.
      for (ADFModelProviderFactory ampf : _source.constructModelProviderFactories(_registration))
        ADFModelProviderRegistry.deregisterModelProviderFactory(ampf);
      
      for (CreatorInfoConfigurationFactory cicf : _source.constructCreatorConfigurationFactories(_registration))
        CreatorInfoRegistry.deregisterCreatorInfoConfigurationFactory(cicf);
    }
    catch (Exception e)
    {
      // Any exception from constructing or deregistering is logged and not rethrown.
      _LOGGER.log(Level.SEVERE, "Could not register source: " + _source.getName(), e);
    }
    finally
    {
      // The Source's own cleanup runs even if deregistering the factories failed. The registered
      // flag is never cleared, so the same Source cannot be registered again afterwards.
      _source.deregister(_registration);
    }
  }
  
  // PRIVATE INTERFACE ----
  
  private DatabindingPatternRegistration(Source source)
  {
    if (source == null)
      throw new NullPointerException("Source of patterns cannot be null");

    _source = source;
    // Each instance starts with its own empty configuration, which has no filters and no
    // ClassLoader.
    _registration = new RegistrationConfiguration();
  }

  private final Source _source;
  private RegistrationConfiguration _registration;

  // PUBLIC CONSTRUCTION INTERFACE ----
  /**
   * Represents an initially un-registered set of binding pattern definitions.
   * It provides a name for the set, constructs the factories to register, and
   * describes what to do when the set is deregistered.
   */
  public static abstract class Source
  {
    /**
     * Constructor for inheriting classes, initialize name for their source.
     * @param name Name of the set of binding patterns
     */
    public Source(String name)
    {
      // The name appears in the log messages when registration or deregistration fails.
      this._name = name;
    }

    /**
     * Return the name of the particular set of patterns.
     * @return the name describing the set of patterns
     */
    public String getName()
    {
      return this._name;
    }

    /**
     * Hook called at registration time, before the factories are constructed.
     * It is not called on deregistration.
     * <br>
     * @param configuration Configuration collected from caller
     */
    public void setup(RegistrationConfiguration configuration)
    {}
    
    /**
     * Creates the ADFModelProviderFactories associated with the patterns the
     * Source holds.
     * <br>
     * @param configuration Configuration collected from caller
     * @return A collection of factories, will trigger exceptions if null, empty if nothing should be registered
     */
    public Collection<ADFModelProviderFactory> constructModelProviderFactories(RegistrationConfiguration configuration)
    {
      // The default empty set makes the registration loops do nothing.
      return Collections.emptySet();
    }

     /**
     * Creates the CreatorInfoConfigurationFactories associated with the patterns
     * the source holds.
     *  
     * @param configuration Configuration collected from caller
     * @return A collection of config factories, null will trigger exceptions, empty if nothing should be registered
     */
    public Collection<CreatorInfoConfigurationFactory> constructCreatorConfigurationFactories(RegistrationConfiguration configuration)
    {
      return Collections.emptySet();
    }

    /**
     * Called when the DatabindingPatternRegistration was asked to deregister
     * the patterns.
     * @param configuration Configuration collected from caller
     */
    public void deregister(RegistrationConfiguration configuration)
    {
    }

    // PRIVATE DEFENSIVE INTERFACE ----
    private void _markRegistration()
    {
      // Set only by register, and never reset.
      _registered = true;
    }

    private boolean _isRegistered()
    {
      return _registered;
    }

    private boolean _registered = false;
    private final String _name;
  }
  
  /**
   * The logger used in case of exceptions encountered during registration
   * or deregistration.
   */
  private final Logger _LOGGER = Logger.getLogger(DatabindingPatternRegistration.class.getName());
}
