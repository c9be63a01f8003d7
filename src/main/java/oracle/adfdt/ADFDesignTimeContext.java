package oracle.adfdt;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import oracle.adfdt.model.objects.Application;
import oracle.adfdt.model.objects.ControlBinding;
import oracle.adfdt.model.objects.DataControl;
import oracle.adfdt.model.objects.PageDefinition;
import oracle.adfdt.model.objects.PageDefinitionUsage;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Interface that abstracts out the methods calls needed to work with
 * a model and model objects.
 */
public interface ADFDesignTimeContext
{
    public Document getViewDocument();

    public Locale getDefaultLocale();

    public PageDefinition findOrCreatePageDefinition(PageDefinitionUsage pdUsage);

    public PageDefinition findPageDefinition();

    /**
       Finds or creates the page definition, including associated application and page def usage objects.  If it
       is not able to do so, returns null.
     */
    public PageDefinition findOrCreatePageDefinition();

    public PageDefinitionUsage findOrCreatePageDefinitionUsage(Application app);

    public Application findOrCreateApplication();

    /** 
        @param namespaces A map of prefixes to namespaces
        @param text A chunk of valid XHTML which has prefix mappings to namespaces
     */
    public DocumentFragment parseDocumentFragment(Map namespaces, 
                                                  String text);                                                         
            
    /**
        Don't call parseDocumentFragment on the root unless the root is part of the document.
        Call this prior to appending the root to the subtree to ensure any prefix rewrites
        occur.
     */
    public void prepareAppendElement(Element root, Element subtree);
                

    /**
        Given an id used for XHTML elements, returns a unique id which won't collide with any other elements
        in the document.  Id names that do not need to be unique should not go through this method.
        @param base The base id
    */
    public String generateUniqueIdForView(String base);


    /**
       From within an extension JAR, returns a stream to a specific resource.
    */
    public InputStream getStreamForExtensionResource (String extension, String resource);
           

    /**
       Sets up the web page so that Extensions can correctly add tags to the web page.
    */      
    public void setupEnvironmentForView();

    public void setupApplication(Application application);
    
    public void setupEnvironmentForADFModelController();

    public void setupEnvironmentForDataControl(DataControl dc);

    public String getNormalizedPagePath();



    /**
       Has the framework put up a dialog editor related to bindings
    */
    public boolean launchBindingEditor(ControlBinding cb);

    /**
       Returns the RuntimeBindingContext associated with the page's binding container.
    */
    public Object getEnvironmentContext();
}
