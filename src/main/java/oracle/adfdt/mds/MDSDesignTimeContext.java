/*
 * Binds the design-time context to one page held in an MDS session. The constructor resolves the
 * page's binding container, the application name, a mutable metadata object for the page path, and
 * optional audit support. The mutable object's document is the view document, so fragment parsing
 * and unique-id generation both work against it. Page definitions are found first through the
 * runtime binding container, then through the design-time application's page map, and otherwise
 * are created as a chain of application, usage and page definition. The personalization flag
 * decides whether applications and page definitions come from the model services or from
 * MDSPersonalizationService.
 */
package oracle.adfdt.mds;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adfdt.ADFDesignTimeContext;
import oracle.adfdt.model.ModelDesignTimeContext;
import oracle.adfdt.model.mds.MDSModelDesignTimeContext;
import oracle.adfdt.model.objects.Application;
import oracle.adfdt.model.objects.ControlBinding;
import oracle.adfdt.model.objects.DataControl;
import oracle.adfdt.model.objects.PageDefinition;
import oracle.adfdt.model.objects.PageDefinitionUsage;
import oracle.adfdt.model.personalization.MDSPersonalizationService;
import oracle.adfdt.view.common.binding.utils.ADFBindingUtils;
import oracle.adfdt.view.common.binding.utils.Two;
import oracle.adfdtinternal.view.common.binding.resource.ADFCommonBundle;
import oracle.mds.audit.MDSSessionAuditSupport;
import oracle.mds.audit.event.MDSCustomAuditEvent;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataObject;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MDSDesignTimeContext implements ADFDesignTimeContext {
    /**
     * Session the mutable metadata object for the page is taken from; the audit support is also
     * looked up on it.
     */
    private final MDSSession _mdsSession;
    private final BindingContext _bindingContext;
    /**
     * Binding container found for the page path when the object is built; it may be null if the
     * binding context has none for that path.
     */
    private final DCBindingContainer _bindingContainer;
    private final String _jspPath;
    /**
     * Model context built over the application name and binding container; its services do the
     * page definition and application lookups.
     */
    private final MDSModelDesignTimeContext _modelDesigntimeContext;

    /**
     * Passes a null application name, so the name is taken from the binding context's definition.
     */
    public MDSDesignTimeContext(MDSSession mdsSession,
                                BindingContext bindingContext,
                                String jspPath) {
        this(mdsSession, bindingContext, null, jspPath);
    }

    /**
     * Field order matters: the binding container and application name must be set before the model
     * context is built from them. If the mutable metadata object cannot be obtained, construction
     * fails with an IllegalStateException that wraps the cause.
     */
    public MDSDesignTimeContext(MDSSession mdsSession,
                                BindingContext bindingContext,
                                String applicationFullName, String jspPath) {
        super();
        _mdsSession = mdsSession;
        _bindingContext = bindingContext;
        _jspPath = jspPath;
        _bindingContainer =
                _bindingContext.findBindingContainerByPath(_jspPath);
        _applicationFullName =
                applicationFullName != null ? applicationFullName : 
                _bindingContext.getDef().getFullName();
        _modelDesigntimeContext =
                new MDSModelDesignTimeContext(_applicationFullName, _bindingContainer);
        try {
            MOReference moRef = _mdsSession.getMOReference(_jspPath);
            _mo = _mdsSession.getMutableMO(moRef, true);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot obtain mutable MO for " +
                                            _jspPath, e);
        }
        // Audit support is kept only when the session returns one and it reports itself auditable;
        // otherwise the field stays null, and isAuditEnabled relies on that null.
        MDSSessionAuditSupport tryMdsAudit =
            mdsSession.getAuditSupport(ADF_MDS_AUDIT_COMPONENT);
        if (tryMdsAudit != null) {
            boolean isAuditable = tryMdsAudit.isAuditable();
            if (!isAuditable) {
                tryMdsAudit = null;
            }
        }
        _mdsAudit = tryMdsAudit;
    }

    public ModelDesignTimeContext getModelDesignTimeContext() {
        return _modelDesigntimeContext;
    }

    @Override
    public Document getViewDocument() {
        return _mo.getDocument();
    }

    @Override
    public Locale getDefaultLocale() {
        return Locale.getDefault();
    }


    @Override
    public PageDefinition findPageDefinition() {
        PageDefinition pageDef = null;
        String pageDefFullName = getPageDefFullNameUsingRuntimeObjects();
        if (pageDefFullName == null) {
            pageDefFullName = getPageDefFullNameUsingDesigntimeObjects();   
        }
        if (pageDefFullName != null) {
            pageDef =
                    _modelDesigntimeContext.getPageDefintionService().findPageDefinition(pageDefFullName);
        }
        return pageDef;        
    }

    /**
     * 
     * @see oracle.adfdt.ADFDesignTimeContext#findOrCreatePageDefinition()
     */
    public PageDefinition findOrCreatePageDefinition() {
        PageDefinition pageDef = null;
        String pageDefFullName = getPageDefFullNameUsingRuntimeObjects();
        
        if (pageDefFullName == null) {
            pageDefFullName = getPageDefFullNameUsingDesigntimeObjects();   
        }
        if (pageDefFullName == null) {
            return createNewPageDefinition();
        }
        try {
            if (!_usePersonalization) {
                pageDef =
                        _modelDesigntimeContext.getPageDefintionService().createPageDefinition(pageDefFullName);
            } else {
                pageDef =
                        MDSPersonalizationService.findOrCreatePDefDocument(_modelDesigntimeContext,
                                                                           pageDefFullName);
            }
        } catch (Exception e) {
            _LOGGER.log(Level.SEVERE, "Error retrieving page def", e);
        }
        return pageDef;
    }

    /**
     * Each step feeds the next: the application holds the usage, and the usage determines the page
     * definition path.
     */
    protected PageDefinition createNewPageDefinition() {
        Application application = findOrCreateApplication();
        PageDefinitionUsage usage =
            findOrCreatePageDefinitionUsage(application);
        return findOrCreatePageDefinition(usage);
    }    
    
    
    /**
     * Repeats the binding container lookup made in the constructor, so a container registered
     * later is still found. Returns null when there is no container for the path.
     */
    private String getPageDefFullNameUsingRuntimeObjects() {
        String pageDefFullName = null;
        DCBindingContainer masterBindingContainer =
            _bindingContext.findBindingContainerByPath(_jspPath);
        if (masterBindingContainer != null) {
            pageDefFullName = masterBindingContainer.getDef().getFullName();    
        }
        return pageDefFullName;
    }
    
    /**
     * Walks from the page path to a page map entry, then to the usage, the page definition and its
     * full name. Any missing link yields null.
     */
    private String getPageDefFullNameUsingDesigntimeObjects() {
        String pageDefFullName = null;
        Application application =
            _modelDesigntimeContext.getApplication();
        if (application != null) {
            String pageDefUsageId =
                application.findPageMapEntry(_jspPath);
            if (pageDefUsageId != null) {
                PageDefinition pageDef = null;
                PageDefinitionUsage pageDefUsage =
                    application.findPageDefinitionUsage(pageDefUsageId);
                if (pageDefUsage != null) {
                    pageDef = pageDefUsage.getPageDefinition();     
                }          
                if (pageDef != null) {
                    pageDefFullName = pageDef.getFullName();    
                }
            }
        }
        return pageDefFullName;
    }

    @Override
    public PageDefinition findOrCreatePageDefinition(PageDefinitionUsage pdUsage) {
        // A null usage gives a null page definition, which lets createNewPageDefinition pass on a
        // failed usage lookup.
        if (pdUsage == null) {
            return null;
        }
        // The usage path doubles as the page definition name for the service lookup.
        String pageDefId = pdUsage.getPath();
        PageDefinition pd =
            _modelDesigntimeContext.getPageDefintionService().findPageDefinition(pageDefId);
        if (pd != null) {
            return pd;
        }
        // Only reached when the service has no definition under that path: the usage creates it
        // and the page mappings are set up from the page path.
        pd = pdUsage.findOrCreatePageDefinition();
        Application application = findOrCreateApplication();
        ADFBindingUtils.setupPageDefinitionMappingsFromPath(pdUsage,
                                                            application,
                                                            _jspPath);
        return pd;
    }

    /**
     * The usage path is built from the page path; for example "/pages/sub/home.jspx" gives start 1
     * and last slash 10, folder "pages/sub", name "home", path "pages.sub.home" and id
     * "pages_sub_home". For "/home.jspx" the only slash is the leading one, so the whole remainder
     * is used and both path and id become "home".
     */
    public PageDefinitionUsage 
        findOrCreatePageDefinitionUsage(Application application) {
        String jspPath = getNormalizedPagePath();
        PageDefinitionUsage usage = null;
        String usageId = application.findPageMapEntry(jspPath);
        if (usageId == null) {
            try {
                usage = application.createPageDefinitionUsage();
                int startIndex = jspPath.startsWith("/") ? 1 : 0;
                int lastIndex = jspPath.lastIndexOf("/");
                // a page without a folder, or only the leading slash
                if (lastIndex == -1 || startIndex >= lastIndex) {
                    lastIndex = jspPath.length();
                }
                usageId = jspPath.substring(startIndex, lastIndex);
                String jspPageName =
                    lastIndex != jspPath.length() ? jspPath.substring(lastIndex +
                                                                      1) :
                    usageId;
                // A page name without a dot makes lastIndexOf return -1 and substring throw. The
                // catch below then logs the error and returns a null usage.
                jspPageName =
                        jspPageName.substring(0, jspPageName.lastIndexOf("."));
                usageId = lastIndex != jspPath.length() ?
                        usageId.replace("/", ".") + "." + jspPageName : jspPageName;

                usage.setPath(usageId);
                // The id replaces every dot of the path with an underscore, so ids carry no dots.
                usageId = usageId.replace(".", "_");
                usage.setId(usageId);

                application.addPageDefinitionUsage(usage);
            } catch (Exception e) {
                _LOGGER.log(Level.SEVERE, e.getMessage(), e);
                usage = null;
            }
        } else {
            // An existing page map entry is resolved to its usage; this may still be null if the
            // application has no usage with that id.
            usage = application.findPageDefinitionUsage(usageId);
        }
        return usage;
    }

    /**
     * The personalization flag selects the source of the application. Any exception is logged and
     * null is returned, so callers must handle a null application.
     */
    public Application findOrCreateApplication() {
        Application application = null;
        try {
            if (!_usePersonalization) {
                application =
                        _modelDesigntimeContext.getApplicationService().createApplication(_applicationFullName);
            } else {
                application =
                        MDSPersonalizationService.findOrCreateApplicationPDefDocument(_modelDesigntimeContext);
            }
        } catch (Exception e) {
            _logThrowable(e);
        }
        return application;
    }

    /**
     * Resolves only by resource name, from the classpath root. For example, "a/b.xml" is looked up
     * as "/a/b.xml". Returns null when the resource is missing or cannot be opened.
     */
    public InputStream getStreamForExtensionResource(String ext,
                                                     String res) {
        try {
            URL resourceUrl = MDSDesignTimeContext.class.getResource("/" + res);
            if (resourceUrl == null) {
                return null;
            }
            return resourceUrl.openStream();
        } catch (IOException ioe) {
            _logThrowable(ioe);
            return null;
        }
    }

    /**
     * Wraps the text in a synthetic root that declares each prefix, e.g. {"af": uri} gives
     * <bogusRoot xmlns:af="uri">text</bogusRoot>, so prefixed markup parses with namespace
     * awareness. Only the root's children are kept, imported into the view document so they can be
     * appended there. Any parse or configuration failure returns null.
     */
    public DocumentFragment parseDocumentFragment(Map namespaces,
                                                  String text) {
        Document document = getViewDocument();

        StringBuffer buffer = new StringBuffer();

        buffer.append("<bogusRoot");
        Iterator namespaceItor = namespaces.entrySet().iterator();
        while (namespaceItor.hasNext()) {
            Map.Entry e = (Map.Entry)namespaceItor.next();
            buffer.append(" xmlns:");
            buffer.append(e.getKey());
            buffer.append("=\"");
            buffer.append(e.getValue());
            buffer.append("\"");

        }
        buffer.append(">");
        buffer.append(text);
        buffer.append("</bogusRoot>");
        Document tempDoc = null;
        try {
            InputSource is = new InputSource(new StringReader(buffer.toString()));
            DocumentBuilderFactory factory =
                DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            tempDoc = docBuilder.parse(is);
        } catch (ParserConfigurationException e) {
            _logThrowable(e);
            return null;
        } catch (IOException e) {
            _logThrowable(e);
            return null;
        } catch (SAXException e) {
            _logThrowable(e);
            return null;
        }
        if (tempDoc == null)
            return null;

        DocumentFragment retFragment = document.createDocumentFragment();

        for (Node child = tempDoc.getDocumentElement().getFirstChild();
             child != null; child = child.getNextSibling()) {
            Node imported = document.importNode(child, true);
            retFragment.appendChild(imported);
        }

        return retFragment;
    }

    public void prepareAppendElement(Element root,
                                     Element subtree) {

    }

    /**
     * Uniqueness is checked against the ids present in the view document at the time of the call.
     */
    public String generateUniqueIdForView(String baseId) {
        return _generateUniqueId(baseId,
                                 getViewDocument());
    }

    public void setupEnvironmentForView() {
    }

    public void setupApplication(Application application) {
    }

    public void setupEnvironmentForADFModelController() {
    }


    public void setupEnvironmentForDataControl(DataControl dc) {
    }

    /**
     * Returns the page path exactly as given to the constructor; no normalization is applied here.
     */
    @Override
    public String getNormalizedPagePath() {
        return _jspPath;
    }

    /**
     * Binding editors cannot be launched in this context, so every call throws.
     */
    public boolean launchBindingEditor(ControlBinding cb) {
        throw new UnsupportedOperationException("Not supported in MDS environment");
    }

    /**
     * Returns the BindingContext passed to the constructor.
     */
    @Override
    public Object getEnvironmentContext() {
        return _bindingContext;
    }

    /**
     * Must be set before the find or create calls to take effect; those calls read the flag each
     * time.
     */
    public void setUsePersonalization(boolean bSet) {
        _usePersonalization = bSet;
    }

    /**
     * Does nothing when audit support is absent. Otherwise the event targets the page's metadata
     * object by its absolute name, and each attribute pair is copied onto the MDS event before it
     * is raised.
     */
    public void logAuditEvent(AdfViewAuditEvent event) {
        if (!isAuditEnabled()) {
            // no-audit event
            return;
        }
        MDSCustomAuditEvent auditEvent =
            _mdsAudit.createCustomAuditEvent(event.getEventType(),
                                             event.getOperation(),
                                             ADFCommonBundle.get("ADF_VIEW_MDS_MO_TYPE"),
                                             _mo.getReference().getMOName().getAbsoluteName(),
                                             event.getDescription());
        for (Two<String, String> pair : event.getAttributes()) {
            auditEvent.addAttribute(pair.getOne(), pair.getTwo(), null);
        }
        _mdsAudit.raiseCustomAuditEvent(auditEvent, _mo);
    }

    public boolean isAuditEnabled() {
        return _mdsAudit != null;
    }
    
    /**
     * Asks the audit support whether this particular event type is auditable for the page's
     * object, not just whether auditing is on at all.
     */
    public boolean isAuditEnabledForEvent(String eventType) {
        return isAuditEnabled() && _mdsAudit.isAuditable(eventType, _mo);
    }

    /**
     * Numbering starts at 1, so the bare base is never returned: with "button1" and "button2"
     * already in the document, base "button" gives "button3".
     */
    private String _generateUniqueId(String name,
                                     Document document) {
        Set ids = _gatherIds(document);
        int start = 1;

        String test = name + start;
        while (ids.contains(test)) {
            test = name + ++start;
        }

        return test;
    }

    /**
     * Ids are gathered fresh on each call by walking the whole tree from the document element.
     */
    private Set _gatherIds(Document doc) {
        Element root = doc.getDocumentElement();
        Set idSet = new HashSet();
        _gatherIdsHelper(root, idSet);
        return idSet;
    }

    private void _gatherIdsHelper(Node parent,
                                  Set idSet) {
        if (Node.ELEMENT_NODE == parent.getNodeType()) {
            // Reads only an id attribute with no namespace. DOM returns an empty string when the
            // attribute is absent, so empty values are skipped.
            String id = ((Element)parent).getAttributeNS(null, "id");
            if (id != null && !"".equals(id))
                idSet.add(id);
        }
        for (Node child = parent.getFirstChild(); child != null; child =
             child.getNextSibling()) {
            _gatherIdsHelper(child, idSet);
        }
    }

    private void _logThrowable(Throwable t) {
        _LOGGER.log(Level.SEVERE, t.getMessage(), t);
    }

    /**
     * Carries the audit event data handed to logAuditEvent. setDescription returns the event so
     * calls can be chained.
     */
    public static class AdfViewAuditEvent {
        private final String _eventType;
        private final String _operation;
        private List<Two<String, String>> _attributes;
        private String _description;

        public AdfViewAuditEvent(String eventType, String operation) {
            super();
            _eventType = eventType;
            _operation = operation;
        }

        public AdfViewAuditEvent setDescription(String description) {
            _description = description;
            return this;
        }

        public String getEventType() {
            return _eventType;
        }

        public String getOperation() {
            return _operation;
        }

        public String getDescription() {
            return _description;
        }

        /**
         * The list is allocated on the first attribute; duplicate names are kept as separate
         * pairs.
         */
        public void addAttribute(String name, String value) {
            if (_attributes == null) {
                _attributes = new ArrayList<>();
            }
            _attributes.add(new Two<String, String>(name, value));
        }

        /**
         * Callers get a read-only view, or an empty list if no attribute was ever added.
         */
        public List<Two<String, String>> getAttributes() {
            if (_attributes != null) {
                return Collections.unmodifiableList(_attributes);
            }
            return Collections.emptyList();
        }
    }

    /**
     * Off by default, so the model services are used unless setUsePersonalization is called.
     */
    private boolean _usePersonalization = false;
    private final String _applicationFullName;
    /**
     * Mutable metadata object for the page; its document is the view document, and it is the
     * target of audit events.
     */
    private final MetadataObject _mo;
    private final MDSSessionAuditSupport _mdsAudit;

    /**
     * Component name passed to the session when audit support is requested.
     */
    public static final String ADF_MDS_AUDIT_COMPONENT = "ADF";

    private static final Logger _LOGGER =
        Logger.getLogger(MDSDesignTimeContext.class.getName());

}
