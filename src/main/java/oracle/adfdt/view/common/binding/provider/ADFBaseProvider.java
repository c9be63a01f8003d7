/*
 * Gives binding providers a shared base that holds a design time context, a data control, an
 * application and a page definition usage, and uses them to create executable, iterator and
 * control bindings in a page definition. The main constructor fills in a missing application or
 * usage before storing the four fields, and a copying constructor lets a child provider share a
 * parent's state. Every creation method resolves the page definition from the usage and hands the
 * work to ADFBindingGenerator. Every control binding path goes through one private method, which
 * fires a configuration event after the binding exists. initializeBindingEnvironment prepares the
 * context in a fixed order and calls a subclass hook partway through.
 */
package oracle.adfdt.view.common.binding.provider;

import oracle.adfdt.ADFDesignTimeContext;
import oracle.adfdt.model.binding.BindingInfo;
import oracle.adfdt.model.objects.Application;
import oracle.adfdt.model.objects.ControlBinding;
import oracle.adfdt.model.objects.DataControl;
import oracle.adfdt.model.objects.Executable;
import oracle.adfdt.model.objects.IteratorBinding;
import oracle.adfdt.model.objects.PageDefinition;
import oracle.adfdt.model.objects.PageDefinitionUsage;
import oracle.adfdt.transaction.FetchingTask;
import oracle.adfdt.transaction.ReadOnlyException;
import oracle.adfdt.view.common.binding.provider.configuration.ADFBindingConfigurationEvent;
import oracle.adfdt.view.common.binding.provider.configuration.ADFBindingConfigurationRegistry;
import oracle.adfdt.view.common.binding.utils.ADFBindingGenerator;
import oracle.adfdt.view.common.binding.utils.ADFBindingUtils;
import oracle.adfdt.view.common.binding.utils.BindingCreationOptions;
import oracle.binding.meta.NamedDefinition;

import org.w3c.dom.Node;

/**
 * Abstract base class for model providers that create executable, iterator
 * and control bindings in the page definition of a data control.
 */
public abstract class ADFBaseProvider implements ModelProvider 
{
  /**
   * The four fields are set only in constructors and read only through getters. Nothing in this
   * class changes them after construction.
   */
  private ADFDesignTimeContext _dtContext;
  private DataControl _control;
  /**
   * Usage from which getDTBaseBindingContainer resolves the page definition on every call.
   */
  private PageDefinitionUsage _pdUsage;
  private Application _application;
  
  /**
   * Creates a provider for the dtContext and data control passed in.
   * 
   * @param dtContext
   * @param control
   */
  public ADFBaseProvider(ADFDesignTimeContext dtContext, DataControl control)
  {
    // Passes null for both application and usage, so the main constructor looks up or creates
    // both.
    this(dtContext, control, null, null);
  }

  /**
   * Creates a provider for the dtContext and data control passed in.
   * If application or pdUsage is null, it is looked up or created.
   * 
   * @param dtContext
   * @param control
   * @param application
   * @param pdUsage
   */
  public ADFBaseProvider(ADFDesignTimeContext dtContext, DataControl control, Application application, PageDefinitionUsage pdUsage)
  {
    // A caller-supplied application is kept as given. Only a null one is fetched or created
    // through the context.
    if (application == null)
    {
      application = dtContext.findOrCreateApplication();
    }

    // Fetch the page definition usage under a transaction of the application.
    if (pdUsage == null)
    {
      // The anonymous task can read only effectively final locals, and the parameter is reassigned
      // above, so the value is copied here.
      final Application fetchingApp = application;
      
      FetchingTask createPageDefUsageTask = new FetchingTask()
      {
        public Object run()
        {
          return dtContext.findOrCreatePageDefinitionUsage(fetchingApp);
        }
      };

      try
      {
        // The lookup runs as a fetching task under the application's transaction manager, and its
        // Object result is cast back to the usage type.
        pdUsage = (PageDefinitionUsage)application.getTransactionManager().fetchUnderTransaction("get pdusage from application", createPageDefUsageTask);
      }
      catch (ReadOnlyException roe)
      {
        // On ReadOnlyException the message goes to cancelCreateOrBind, and pdUsage keeps its null
        // value unless that call throws.
        ADFBindingUtils.cancelCreateOrBind(roe.getMessage());
      } 
    }

    // The fields are assigned only after any lookup has finished, so a throwing lookup leaves no
    // partly built provider behind.
    _dtContext = dtContext;
    _control = control;
    _application = application; 
    _pdUsage = pdUsage;
  }

  /**
   * Creates a provider by copying the dtContext, data control, application
   * and page definition usage from the provider passed in.
   * @param parent the parent provider
   */
  public ADFBaseProvider(ADFBaseProvider parent)
  {
    // Copies through the getters, so a parent subclass that overrides them decides what the child
    // receives. The page definition is not copied and is resolved again from the shared usage.
    _dtContext = parent.getDTContext();
    _control = parent.getDataControl();
    _application = parent.getDTApplication();
    _pdUsage = parent.getDTPageDefinitionUsage();
  }

  /**
   * Creates a provider for the dtContext passed in.
   * 
   * @param dtContext
   */
  public ADFBaseProvider(ADFDesignTimeContext dtContext)
  {
    // A null data control still leads to an application and usage lookup, but getDataControl will
    // return null.
    this(dtContext, null);
  }

  /**
   * Creates a new provider without a dtContext.
   */
  public ADFBaseProvider()
  {
    // All four fields stay null. getDTBaseBindingContainer dereferences the context, so binding
    // creation needs a provider built by another constructor.
    super();
  }

  /**
   * Sets up the design time context as needed to obtain the correct information
   * to perform the declarative binding operation.  
   * 
   * @param dtContext 
   */
  @Override
  public void initializeBindingEnvironment(ADFDesignTimeContext dtContext)
  {
    // The order matters: view and controller setup come first, then the stored application is
    // applied to the context, then the subclass hook runs, and data control setup comes last.
    dtContext.setupEnvironmentForView();
    dtContext.setupEnvironmentForADFModelController();
    dtContext.setupApplication(getDTApplication());
    setupApplication(dtContext);
    dtContext.setupEnvironmentForDataControl(getDataControl());
  }

  /**
   * Configures the model from the view.
   *
   * @return true
   */
  @Override
  public boolean configureModelFromView(Node insertParent)
  {
    return true;
  }

  /**
   * Indicates whether this provider is read only.
   * 
   * @return false. Subclasses can override and return true.
   */
  @Override
  public boolean isReadOnly()
  {
    return false;
  }

  /**
   * Initializes this provider from a parent provider. Does nothing by default.
   * 
   * @param parent the parent provider
   */
  @Override
  public void initializeFromParent(ModelProvider parent)
  {
  }

  /**
   * Obtains the data control instance that this ModelProvider applies 
   * to.
   * 
   * @return the data control that is bound.
   */
  public DataControl getDataControl()
  {
    return _control;
  }

  /**
   * Creates the executable binding associated with bindingInfo and adds it
   * to the page definition.
   * 
   * @param bindingInfo
   * @return the created Executable instance associated with bindingInfo.
   */
  protected Executable createExecutableBinding(BindingInfo bindingInfo)
  {
    // The page definition is looked up again for each use, both for the generator and for
    // addExecutable below.
    Executable exec = ADFBindingGenerator.createExecutableBinding(getDTApplication(), getDTBaseBindingContainer(), bindingInfo);
    getDTBaseBindingContainer().addExecutable(exec);
    return exec;    
  }

  /**
   * Creates the control binding associated with dataControlDefinition.
   * 
   * @param dataControlDefinition definition of the data control for which the binding is being created.
   * @param bindingInfo Binding information (form, interfaceDeclaration)
   * @return the ControlBinding instance associated with dataControlDefinition.
   */
  protected ControlBinding createControlBinding(NamedDefinition dataControlDefinition, BindingInfo bindingInfo)
  {
    // The cast picks the options overload. A bare null would match both three-argument overloads
    // and fail to compile.
    return createControlBinding(dataControlDefinition, bindingInfo, (BindingCreationOptions)null);
  }
  
  /**
   * Creates the control binding associated with dataControlDefinition.
   * 
   * @param dataControlDefinition definition of the data control for which the binding is being created.
   * @param bindingInfo Binding information (form, interfaceDeclaration)
   * @param options Specifies the configuration for the control binding to be added
   * @return the ControlBinding instance associated with dataControlDefinition.
   */
  protected ControlBinding createControlBinding(NamedDefinition dataControlDefinition, BindingInfo bindingInfo, BindingCreationOptions options)
  {
    // Passes no iterator binding and forwards the options unchanged; a null here is replaced with
    // default options further down.
    return createControlBinding(dataControlDefinition, bindingInfo, null, options);
  }
  
  /**
   * Creates the control binding associated with dataControlDefinition.
   * 
   * @param dataControlDefinition definition of the data control for which the binding is being created.
   * @param bindingInfo Binding information (form, interfaceDeclaration)
   * @param iteratorBinding the iterator binding for the new control binding, may be null.
   * @return the ControlBinding instance associated with dataControlDefinition.
   */
  protected ControlBinding createControlBinding(NamedDefinition dataControlDefinition, BindingInfo bindingInfo, IteratorBinding iteratorBinding)
  {    
    // Null options are replaced with defaults by the four-argument overload.
    return createControlBinding(dataControlDefinition, bindingInfo, iteratorBinding, null);
  }  

  /**
   * Creates the control binding associated with dataControlDefinition.
   * 
   * @param dataControlDefinition definition of the data control for which the binding is being created.
   * @param bindingInfo Binding information (form, interfaceDeclaration)
   * @param iteratorBinding the iterator binding for the new control binding, may be null.
   * @param options Specifies the configuration for the control binding to be added
   * @return the ControlBinding instance associated with dataControlDefinition.
   */
  protected ControlBinding createControlBinding(NamedDefinition dataControlDefinition, 
                                               BindingInfo bindingInfo, 
                                               IteratorBinding iteratorBinding, 
                                               BindingCreationOptions options)
  {    
    // if no options specified, create default
    if (null == options)
      options = new BindingCreationOptions();
    
    // create the binding and notify listeners registered on binding configuration registry
    return _createControlBinding(dataControlDefinition, bindingInfo, iteratorBinding, options);
  }
  
  /**
   * Creates the control binding associated with dataControlDefinition with
   * options that mark it as unique.
   * 
   * @param dataControlDefinition definition of the data control for which the binding is being created.
   * @param bindingInfo Binding information (form, interfaceDeclaration)
   * @return the (unique) ControlBinding instance associated with dataControlDefinition.
   */
  protected ControlBinding createUniqueControlBinding(NamedDefinition dataControlDefinition, BindingInfo bindingInfo)
  {
    // Only one three-argument unique overload exists, so a plain null iterator binding is
    // unambiguous.
    return createUniqueControlBinding(dataControlDefinition, bindingInfo, null);
  }
  
  /**
   * Creates the control binding associated with dataControlDefinition with
   * options that mark it as unique.
   * 
   * @param dataControlDefinition definition of the data control for which the binding is being created.
   * @param bindingInfo Binding information (form, interfaceDeclaration)
   * @param iteratorBinding the iterator binding for the new control binding, may be null.
   * @return the (unique) ControlBinding instance associated with dataControlDefinition.
   */
  protected ControlBinding createUniqueControlBinding(NamedDefinition dataControlDefinition, BindingInfo bindingInfo, IteratorBinding iteratorBinding)
  {
    // Unique creation always uses fresh options with only the unique flag set. There is no
    // overload that combines caller options with uniqueness.
    BindingCreationOptions options = new BindingCreationOptions();
    options.setCreateUniqueBinding(true);
     
    // create the binding and notify listeners registered on binding configuration registry
    return _createControlBinding(dataControlDefinition, bindingInfo, iteratorBinding, options);
  }
  
  /**
   * Creates the IteratorBinding associated with the data control definition passed in.
   * 
   * @param dataControlDefinition
   * @return the created or found iteratorbinding instance
   */
  protected IteratorBinding createIteratorBinding(NamedDefinition dataControlDefinition)
  {
    // The application, page definition and data control come from this provider, so a provider
    // built without a data control passes null here.
    return ADFBindingGenerator.createIteratorBinding(getDTApplication(), getDTBaseBindingContainer(), getDataControl(), dataControlDefinition);
  }

  /**
   * Creates a <b>unique</b> IteratorBinding associated with the data control definition passed in.
   * 
   * @param dataControlDefinition
   * @return the newly created iteratorbinding instance
   */
  protected IteratorBinding createUniqueIteratorBinding(NamedDefinition dataControlDefinition)
  {
    // Same arguments as createIteratorBinding; only the generator entry point differs.
    return ADFBindingGenerator.createUniqueIteratorBinding(getDTApplication(), getDTBaseBindingContainer(), getDataControl(), dataControlDefinition);
  }

  /**
   * Fires a binding configuration event for the added binding through the
   * ADFBindingConfigurationRegistry.
   * 
   * @param binding the control binding that was added.
   */
  protected void fireNewBindingAddedEvent(ControlBinding binding)
  {
    // The event source is this provider, so listeners can read the provider as well as the new
    // binding.
    ADFBindingConfigurationEvent event = new ADFBindingConfigurationEvent(this, binding);
    ADFBindingConfigurationRegistry.fireBindingConfigurationEvent(event);
  }

  /**
   * Returns the application given to the constructor, or the one found or created there.
   */
  protected Application getDTApplication()
  {
    return _application;
  }

  protected PageDefinitionUsage getDTPageDefinitionUsage()
  {
    return _pdUsage;
  }

  /**
   * Not cached: every call asks the context to find or create the page definition for the stored
   * usage.
   */
  protected PageDefinition getDTBaseBindingContainer()
  {
    return getDTContext().findOrCreatePageDefinition(getDTPageDefinitionUsage()); 
  }

  protected ADFDesignTimeContext getDTContext()
  {
    return _dtContext;
  }


  /**
   * Empty hook that subclasses override. initializeBindingEnvironment calls it after the context
   * has received the stored application and before data control setup.
   */
  protected void setupApplication(ADFDesignTimeContext dtContext)
  {
  }

  /**
   * Every control binding path, unique or not, ends here. The event fires only after the generator
   * returns, so if generation throws, no listener is notified.
   */
  private ControlBinding _createControlBinding(NamedDefinition dataControlDefinition, BindingInfo bindingInfo, IteratorBinding iteratorBinding, BindingCreationOptions options)
  {
    ControlBinding binding = ADFBindingGenerator.createControlBinding(getDTApplication(), getDTBaseBindingContainer(), getDataControl(), dataControlDefinition, bindingInfo, iteratorBinding, options);
    
    // notify listeners
    fireNewBindingAddedEvent(binding);
    
    return binding;
  }
}
