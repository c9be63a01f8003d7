/*
 * Builds view content from named creators and widgets for a design-time context, using one static
 * registry of CreatorInfo objects and CreatorMappings that every instance shares. The first
 * construction, or every construction when pattern reload is forced, pulls configurations from
 * each registered factory and fills that registry. Callers then list or pick widgets for a data
 * control definition, ranked by creator rank and filtered by inclusion context. They can also
 * forward a creator name, possibly remapped, to its CreatorInfo to get a DOM fragment that is
 * imported and appended under a parent node. A per-instance property map carries extra values
 * alongside.
 */
package oracle.adfdt.view.common.binding.creator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adfdt.ADFDesignTimeContext;
import oracle.adfdt.model.objects.DataControl;
import oracle.adfdt.model.util.JSR227Util;
import oracle.adfdt.view.common.binding.creator.v2.CreatorParams;
import oracle.adfdt.view.common.binding.creator.v2.CreatorResult;
import oracle.adfdt.view.common.binding.provider.ADFBaseProvider;
import oracle.adfdt.view.common.binding.provider.BindingsType;
import oracle.adfdt.view.common.binding.provider.ModelProvider;
import oracle.adfdt.view.common.binding.standalone.Widget;
import oracle.adfdt.view.common.binding.standalone.WidgetFactory;
import oracle.adfdt.view.common.binding.utils.ADFBindingUtils;
import oracle.binding.meta.NamedDefinition;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  A CreationContext holds a list of CreatorInfo objects which are used during
 *  code creation and binding operations.
 */
public class CreationContext {
    /**
     * Each call returns a new instance, so its property map starts empty, but the creator registry
     * it reads is the shared static one.
     */
    public static CreationContext getCreationContext(
            ADFDesignTimeContext dtContext) {
        return new CreationContext(dtContext);
    }

    public CreatorInfo getCreatorInfo(String name) {
        return _creatorInfos.get(name);
    }

    /**
     * A null type yields the immutable empty list. Otherwise a fresh list holds every creator
     * whose supportsBindingsType accepts the type, in the unspecified order of the HashMap's
     * values.
     */
    public Collection getCreatorInfos(BindingsType bindingsType) {
        if (bindingsType == null) {
            return Collections.EMPTY_LIST;
        }
        ArrayList ret = new ArrayList();

        for (Iterator ci = _creatorInfos.values().iterator(); ci.hasNext();) {
            CreatorInfo info = (CreatorInfo)ci.next();
            if (info.supportsBindingsType(bindingsType)) {
                ret.add(info);
            }
        }

        return ret;
    }

    /**
     * True as soon as any registered creator passes ADFBindingUtils.supportsRebinding for this
     * parent and element; false when none does or the registry is empty.
     */
    public boolean supportsRebinding(Node parent, Element toRebind) {
        for (Iterator ci = _creatorInfos.values().iterator(); ci.hasNext();) {
            CreatorInfo info = (CreatorInfo)ci.next();
            if (ADFBindingUtils.supportsRebinding(info, parent, toRebind)) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Mappings are searched in the order they were added, and the first one that has the name
     * decides, even if it returns null. Null also comes back when no mapping knows the name.
     */
    public String getMappedCreatorName(String mappedName, Map properties, ModelProvider modelProvider) {
        for (Iterator creatorMappingsItor = _creatorMappings.iterator(); 
            creatorMappingsItor.hasNext();) {
            CreatorMappings mappings = (CreatorMappings)creatorMappingsItor.next();
            if (mappings.hasMapping(mappedName)) {
                return mappings.getMappedCreatorName(mappedName, properties, modelProvider);
            }
        }

        return null;
    }


    public List<Widget> getAvailableWidgets(DataControl dataControl, NamedDefinition definition) {
        return getAvailableWidgets(dataControl, definition, null);
    }
    
    /**
     * WidgetFactory's result is copied, so removals here leave it untouched. With a non-empty
     * inclusion-context collection, a widget stays if its creator supports at least one of the
     * contexts; a null or empty collection keeps all. The list is then sorted by descending
     * creator rank and returned read-only.
     */
    public List<Widget> getAvailableWidgets(DataControl dataControl, NamedDefinition definition, 
            Collection<String> inclusionContexts) {
        Map<String, Widget> widgetMap = new HashMap<String, Widget>(WidgetFactory.getAvailableWidgets(_dtContext, dataControl, definition, this));
        List<Widget> ret = new ArrayList<Widget>(widgetMap.values());
        
        if (inclusionContexts != null && !inclusionContexts.isEmpty()) {
            for (Iterator<Widget> widgets = ret.iterator(); widgets.hasNext();) {
                Widget w = widgets.next();
                boolean supported = false;
                for (String ic : inclusionContexts) {
                    if (w.getCreator().supportsInclusionContext(ic)) {
                        supported = true;
                    }
                }
                if (!supported) {
                    widgets.remove();
                }
            }
        }
        Collections.sort(ret, new CreatorComparator());
        return Collections.unmodifiableList(ret);
    }
    
    /**
     * Starts from the highest-ranked widget. When the definition's control type is anything but
     * 100, the first widget in rank order whose adf:controlHint parses to that same integer wins
     * instead. For example, with ranks 5 and 3 and only the rank-3 hint matching, the rank-3
     * widget is returned. Returns null when filtering leaves nothing.
     */
    public Widget getPreferredWidget(DataControl dataControl, NamedDefinition definition, 
            Collection<String> inclusionContexts) {
        List<Widget> widgets = getAvailableWidgets(dataControl, definition, inclusionContexts);
        
        if (widgets.isEmpty()) {
            return null;
        }
        
        Widget w = widgets.iterator().next();
        int controlType = JSR227Util.getControlTypeProperty(definition);
        // prefer the widget whose control hint matches the definition's control type
        if (controlType != JSR227Util.NO_CONTROL_TYPE) {
            for (Widget iw : widgets) {
                String controlHint = iw.getCreator().getPropertyValue("adf:controlHint");
                // A missing hint reaches Integer.parseInt as null and, like a non-numeric one,
                // throws NumberFormatException, so that widget is simply passed over.
                try {
                    if (Integer.parseInt(controlHint) == controlType) {
                        w = iw;
                        break;
                    }
                } catch (NumberFormatException nfe) {
                    // degrade silently
                    // not apply a match, default creator will be used
                }
            }
        }
        return w;
    }
    
    /**
     * The widget builds its fragment against insertionSubtreeRoot, but the nodes are appended
     * under root; nothing is added when create returns null.
     */
    public void include(Widget widget, ADFBaseProvider parent, Node insertionSubtreeRoot, Node root, Map additionalProperties) {
        
        DocumentFragment docFrag = widget.create(insertionSubtreeRoot, parent, additionalProperties);
        if (docFrag != null) {
            for (Node child = docFrag.getFirstChild(); child != null; child = child.getNextSibling()) {
                // Each child is deep-copied into root's document because nodes from another
                // document cannot be appended directly. Importing copies rather than moves, so
                // walking the fragment's siblings is not disturbed.
                Node importedNode = root.getOwnerDocument().importNode(child, true);
                root.appendChild(importedNode);
            }
        }
    }

    /**
     * Makes the same choice as getPreferredWidget, using the parent's data control, but returns
     * the fragment unattached; returns null when no widget qualifies.
     */
    public DocumentFragment createDocumentFragmentFromInclude(NamedDefinition definition, 
            ADFBaseProvider parent, Node insertionNode, Map additionalProperties, Collection<String> inclusionContexts) {
        Widget widget = getPreferredWidget(parent.getDataControl(), definition, inclusionContexts);

        if (widget == null) {
            return null;
        }
        
        return widget.create(insertionNode, parent, additionalProperties);
    }
    
    public void forward(String name, ADFDesignTimeContext dtContext,
                        CreationContext creationContext, ModelProvider modelProvider, 
                        Node parent, Map additionalProperties) {
        forward(name, dtContext, creationContext, null, modelProvider, parent, additionalProperties);
    }

    /**
     * Delegates to createDocumentFragmentFromForward and then, as include does, imports and
     * appends each top-level fragment node under parent itself.
     */
    public void forward(String name, ADFDesignTimeContext dtContext,
                        CreationContext creationContext, 
                        ModelProvider parentModelProvider, ModelProvider modelProvider,
                        Node parent, Map additionalProperties) {
        DocumentFragment docFrag = createDocumentFragmentFromForward(name, dtContext, creationContext, parentModelProvider, modelProvider, parent, additionalProperties);
        if (docFrag != null) {
            for (Node child = docFrag.getFirstChild(); child != null; child = child.getNextSibling()) {
                Node importedNode = parent.getOwnerDocument().importNode(child, true);
                parent.appendChild(importedNode);
            }
        }
    }

    public DocumentFragment createDocumentFragmentFromForward(String name, ADFDesignTimeContext dtContext,
                        CreationContext creationContext, ModelProvider modelProvider, 
                        Node parent, Map additionalProperties) {
        return createDocumentFragmentFromForward(name, dtContext, creationContext, null, modelProvider, parent, additionalProperties);
    }

    /**
     * The name is first replaced by any mapped creator name, with the additional properties and
     * model provider given to the mapping's decision, and is then looked up. When a parent model
     * provider is given, the child provider is initialized from it before create runs. Returns the
     * result's fragment, or null when no creator has the resolved name.
     */
    public DocumentFragment createDocumentFragmentFromForward(String name, ADFDesignTimeContext dtContext,
                        CreationContext creationContext, 
                        ModelProvider parentModelProvider, ModelProvider modelProvider,
                        Node parent, Map additionalProperties) {
        
        String mappedName = getMappedCreatorName(name, additionalProperties, modelProvider);
        if (mappedName != null) {
            name = mappedName;
        }

        // The lookup goes through the creationContext argument, while the CreatorParams below
        // carry this instance; both read the same static registry.
        CreatorInfo ci = creationContext.getCreatorInfo(name);

        if (ci != null) {
            if (parentModelProvider != null) {
                modelProvider.initializeFromParent(parentModelProvider);
            }
            CreatorResult result = 
                ci.create(new CreatorParams(dtContext, this, modelProvider, parent, additionalProperties));
            return result.getFragment();
        }

        return null;
    }


    public Object getProperty(String name) {
        return _creationProperties.get(name);
    }

    public void setProperty(String name, Object property) {
        _creationProperties.put(name, property);
    }


    /**
     * Static switch: when true, every later construction reloads the registry, the same as setting
     * the adfvdt.reloadPatterns system property.
     */
    public static void setAutoReloadPatterns(boolean reload) {
        _FORCE_PATTERN_RELOAD = reload;
    }

    public ADFDesignTimeContext getDesignTimeContext() {
        return _dtContext;
    }

    private CreationContext(ADFDesignTimeContext dtContext) {
        _dtContext = dtContext;
        // This check outside the lock skips synchronization in the common case; _ensureInitialized
        // repeats it under the lock.
        if (!_isInitialized || _FORCE_PATTERN_RELOAD) {
            _ensureInitialized();
        }
    }

    /**
     * Loads under the class lock, since the registry is static, and sets the flag only once
     * loading is done, so no other construction reads a partly filled registry. A failed factory
     * is not retried on later constructions unless reload is forced. Each factory is handled on
     * its own: an exception is logged as severe and the remaining factories still run, and a null
     * configuration is skipped. A reload replaces the mappings loaded before.
     */
    private void _ensureInitialized() {
        synchronized (CreationContext.class) {
            if (_isInitialized && !_FORCE_PATTERN_RELOAD) {
                return;
            }
            _creatorMappings.clear();

            for (CreatorInfoConfigurationFactory configFactory :
                    CreatorInfoRegistry.__getCreatorInfoConfigurationFactories()) {
                try {
                    CreatorInfoConfiguration config = 
                        configFactory.createCreatorInfoConfiguration(_dtContext);
                    
                    if (config != null) {
                        _addCreatorInfos(config.getCreatorInfos());
                        _addCreatorMappings(config.getCreatorMappings());
                    }
                } catch (Exception e) {
                    _LOGGER.log(Level.SEVERE, e.getMessage(), e);
                }
            }
            _isInitialized = true;
        }
    }

    /**
     * Keyed by getName, so a creator whose name is already registered replaces the earlier one.
     * Under forced reload, entries are overwritten rather than cleared.
     */
    private void _addCreatorInfos(Collection creatorInfos) {
        for (Iterator creatorItor = creatorInfos.iterator();
             creatorItor.hasNext(); ) {
            CreatorInfo creatorInfo = (CreatorInfo)creatorItor.next();
            _creatorInfos.put(creatorInfo.getName(), creatorInfo);
        }
    }

    /**
     * Null mappings are ignored. Added ones are appended, so the order of addition sets lookup
     * priority in getMappedCreatorName.
     */
    private void _addCreatorMappings(CreatorMappings mappings) {
        if (mappings != null) {
            _creatorMappings.add(mappings);
        }
    }

    private final static Logger _LOGGER =
            Logger.getLogger(CreationContext.class.getName());

    private final ADFDesignTimeContext _dtContext;
    private HashMap _creationProperties = new HashMap();
    /**
     * Static state shared by every instance and filled by _ensureInitialized.
     */
    private static volatile boolean _isInitialized = false;
    private static ArrayList _creatorMappings = new ArrayList();
    private static HashMap<String, CreatorInfo> _creatorInfos = new HashMap<String, CreatorInfo>();

    private static String _FORCE_PATTERN_RELOAD_PROP = "adfvdt.reloadPatterns";
    private static boolean _FORCE_PATTERN_RELOAD = false;

    static {
        // A case-insensitive "true" in this system property forces a reload on every construction;
        // any other value, or no property, leaves it off.
        String forcePatternReload = 
                System.getProperty(_FORCE_PATTERN_RELOAD_PROP);
        if ("true".equalsIgnoreCase(forcePatternReload)) {
            _FORCE_PATTERN_RELOAD = true;
        }
    }

    /**
     * Orders by descending rank and keeps the difference as a float. For example, compare(2.5,
     * 2.0) gives a diff of -0.5 and returns -1, putting 2.5 first rather than treating the two as
     * a tie.
     */
    private static class CreatorComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Widget w1 = (Widget)o1;
            Widget w2 = (Widget)o2;
            
            float diff = w2.getCreator().getRank() - w1.getCreator().getRank();
            if (diff < 0) {
                return -1;
            } else if (diff > 0) {
                return 1;
            } else {
                return 0;
            }
        }
        
    }

}
