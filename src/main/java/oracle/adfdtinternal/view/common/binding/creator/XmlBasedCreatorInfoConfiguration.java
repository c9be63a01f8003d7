/*
 * Reads a creators file: declarative creators, each a template of view markup with its
 * properties, and the mappings between names and creators. The README documents the format.
 */
package oracle.adfdtinternal.view.common.binding.creator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adfdt.ADFDesignTimeContext;
import oracle.adfdt.view.common.binding.creator.CreatorInfo;
import oracle.adfdt.view.common.binding.creator.CreatorInfoConfiguration;
import oracle.adfdt.view.common.binding.creator.CreatorMappings;
import oracle.adfdt.view.common.binding.creator.v2.BinderParams;
import oracle.adfdt.view.common.binding.creator.v2.BinderResult;
import oracle.adfdt.view.common.binding.creator.v2.CreatorParams;
import oracle.adfdt.view.common.binding.creator.v2.CreatorResult;
import oracle.adfdt.view.common.binding.creator.v2.PatternOptions;
import oracle.adfdt.view.common.binding.provider.BindingsType;
import oracle.adfdt.view.common.binding.provider.ModelProvider;
import oracle.adfdt.view.common.binding.registration.RegistrationConfiguration;
import oracle.adfdt.view.common.binding.standalone.BinderGui;

import org.w3c.dom.Attr;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The creators and mappings of one creators file.
 */
public class XmlBasedCreatorInfoConfiguration implements CreatorInfoConfiguration {
    /**
     * Filled only by createConfiguration, in the order the creator elements appear;
     * getCreatorInfos returns this same list rather than a copy.
     */
    private final Collection<CreatorInfo> _creatorInfos = new ArrayList<>();
    /**
     * Gets one mapping per mapping element, in document order; any of its three values is null
     * when the attribute is absent.
     */
    private final CreatorMappings _creatorMappings = new CreatorMappings();

    /**
     * Parses the creators file and keeps each creator whose property names the registration
     * accepts.
     *
     * @return the configuration, or null when there is no stream
     * @throws IllegalStateException when the file cannot be read or parsed
     */
    public static XmlBasedCreatorInfoConfiguration createConfiguration(ADFDesignTimeContext dtContext,
                                                                       InputStream is,
                                                                       RegistrationConfiguration registration) {
        // A missing stream is not an error: the caller gets null and no configuration, and parsing
        // is never tried.
        if (is == null) {
            return null;
        }
        Element root;
        // The try-with-resources closes the caller's stream whether parsing succeeds or fails.
        try (InputStream in = is) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed because the loop below and DeclarativeCreatorInfo
            // match elements by getLocalName, which returns null on nodes built by a parser that
            // is not namespace aware.
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            // Any failure, whether in parser setup, reading or malformed XML, reaches the caller
            // as one unchecked exception that carries the cause and its message.
            throw new IllegalStateException("Cannot read creators: " + e.getMessage(), e);
        }

        // Only prefix declarations on the root are collected, e.g. xmlns:f="urn:faces" gives f ->
        // urn:faces. A default xmlns declaration has no prefix and is skipped. Every creator's
        // template is later parsed against this one map, so templates can use only prefixes
        // declared on the root.
        Map<String, String> namespaces = new HashMap<>();
        NamedNodeMap attributes = root.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr)attributes.item(i);
            if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI()) &&
                XMLConstants.XMLNS_ATTRIBUTE.equals(attribute.getPrefix())) {
                namespaces.put(attribute.getLocalName(), attribute.getValue());
            }
        }

        // Only direct children of the root are read; text, comments and elements with other local
        // names are skipped.
        XmlBasedCreatorInfoConfiguration config = new XmlBasedCreatorInfoConfiguration();
        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element element = (Element)child;
            if ("creator".equals(element.getLocalName())) {
                DeclarativeCreatorInfo creator = new DeclarativeCreatorInfo(element, namespaces);
                // The registration judges the full set of property names; a creator it refuses is
                // dropped without an error.
                if (registration.acceptPattern(creator._properties.keySet())) {
                    config._creatorInfos.add(creator);
                }
            } else if ("mapping".equals(element.getLocalName())) {
                // Mappings are added whether or not the creators they name were defined or
                // accepted above.
                config._creatorMappings.addMapping(_attribute(element, "name"),
                                                   _attribute(element, "creator"),
                                                   _attribute(element, "readOnlyCreator"));
            }
        }
        return config;
    }

    @Override
    public Collection<CreatorInfo> getCreatorInfos() {
        return _creatorInfos;
    }

    @Override
    public CreatorMappings getCreatorMappings() {
        return _creatorMappings;
    }

    /**
     * @return the attribute's value, or null when the element does not have it
     */
    private static String _attribute(Element element, String name) {
        // Returning null for a missing attribute, rather than getAttribute's result, lets callers
        // tell absent from present and apply defaults, as the representative names and rank do.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * Splits a whitespace-separated list into a set, e.g. " A  B A" trims to "A  B A" and gives
     * {A, B}. A missing attribute gives an empty set, so the matching supports method answers
     * false for every value.
     */
    private static Set<String> _words(String list) {
        return list == null ? new HashSet<>() : new HashSet<>(Arrays.asList(list.trim().split("\\s+")));
    }

    /**
     * A creator whose markup is a template with ${key} placeholders.
     */
    private static class DeclarativeCreatorInfo implements CreatorInfo {
        private final String _name;
        private final String _localName;
        private final String _namespace;
        private final String _representativeLocalName;
        private final String _representativeNamespace;
        /**
         * 0 when the rank attribute is absent.
         */
        private final float _rank;
        private final String _description;
        private final Set<String> _bindingsTypes;
        private final Set<String> _inclusionContexts;
        /**
         * Property name to value; a repeated name keeps the last value. Read through _isTrue and
         * getPropertyValue, and its key set is what the registration judged.
         */
        private final Map<String, String> _properties = new HashMap<>();
        /**
         * The root's prefix map; every creator of one file holds the same instance.
         */
        private final Map<String, String> _namespaces;
        /**
         * Stays empty when the creator has no template child; with several template children the
         * last one wins.
         */
        private String _template = "";

        DeclarativeCreatorInfo(Element element, Map<String, String> namespaces) {
            _name = _attribute(element, "name");
            _localName = _attribute(element, "localName");
            _namespace = _attribute(element, "namespace");
            String representativeLocalName = _attribute(element, "representativeLocalName");
            // The representative names fall back to the creator's own local name and namespace
            // when their attributes are absent.
            _representativeLocalName = representativeLocalName != null ? representativeLocalName : _localName;
            String representativeNamespace = _attribute(element, "representativeNamespace");
            _representativeNamespace = representativeNamespace != null ? representativeNamespace : _namespace;
            String rank = _attribute(element, "rank");
            // A rank that is not a number throws NumberFormatException; this runs outside
            // createConfiguration's try block, so the exception is not wrapped and reading the
            // file stops there.
            _rank = rank != null ? Float.parseFloat(rank) : 0;
            _description = _attribute(element, "description");
            _bindingsTypes = _words(_attribute(element, "bindingsTypes"));
            _inclusionContexts = _words(_attribute(element, "inclusionContexts"));
            _namespaces = namespaces;
            // Only element children have a local name, so the casts below hold; the namespaces of
            // property and template are not checked.
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                if ("property".equals(child.getLocalName())) {
                    _properties.put(_attribute((Element)child, "name"), _attribute((Element)child, "value"));
                } else if ("template".equals(child.getLocalName())) {
                    // getTextContent reads the template as plain text, so any child elements
                    // inside it would lose their tags; markup has to be escaped or put in CDATA to
                    // survive until _createFragment parses it.
                    _template = child.getTextContent();
                }
            }
        }

        public String getName() {
            return _name;
        }

        public String getLocalName() {
            return _localName;
        }

        public String getNamespace() {
            return _namespace;
        }

        public String getRepresentativeLocalName() {
            return _representativeLocalName;
        }

        public String getRepresentativeNamespace() {
            return _representativeNamespace;
        }

        public boolean supportsBindingsType(BindingsType bindingsType) {
            // The bindings type's name() must match a listed word exactly, case included.
            return _bindingsTypes.contains(bindingsType.name());
        }

        public String getDescription() {
            return _description;
        }

        public float getRank() {
            return _rank;
        }

        public boolean supportsCreate(Node node) {
            // The node is not consulted. Each property counts as set only when its value is "true"
            // in any letter case, as Boolean.parseBoolean decides; a missing property counts as
            // false.
            return !_isTrue(PROPERTY_REBIND_ONLY) && !_isTrue(PROPERTY_IGNORE_ON_CREATE_OR_REBIND);
        }

        public CreatorResult create(CreatorParams params) {
            return new CreatorResult(_createFragment(params));
        }

        public boolean supportsRebind(Node parent, Element toRebind) {
            // Unlike supportsCreate, the rebind-only property does not matter here. Names are
            // compared with null-safe equality, so a creator with no localName attribute only
            // matches elements that have no local name.
            return !_isTrue(PROPERTY_IGNORE_ON_CREATE_OR_REBIND) &&
                Objects.equals(_localName, toRebind.getLocalName()) &&
                Objects.equals(_namespace, toRebind.getNamespaceURI());
        }

        /**
         * Creates the markup and puts it in the place of the element to rebind.
         */
        public BinderResult bind(BinderParams params) {
            DocumentFragment fragment = _createFragment(params);
            if (fragment == null) {
                return new BinderResult(null);
            }
            Element toRebind = params.getElementToRebind();
            // A deep import copies the fragment into the document of the element being rebound.
            Node imported = toRebind.getOwnerDocument().importNode(fragment, true);
            Node first = imported.getFirstChild();
            // Skips leading text and comments to find the first element, which the result reports.
            // It is null when the template yields no element.
            while (first != null && first.getNodeType() != Node.ELEMENT_NODE) {
                first = first.getNextSibling();
            }
            // The first element is found before this step because replacing with a fragment moves
            // all of its children into the element's place and leaves the fragment empty; first
            // still points at the moved element.
            toRebind.getParentNode().replaceChild(imported, toRebind);
            return new BinderResult((Element)first);
        }

        public <T extends PatternOptions> T generateBindOptions(BinderParams<T> params) {
            // Declarative creators offer no pattern options and no binder interface, so these
            // three methods return null.
            return null;
        }

        public <T extends PatternOptions> T createOptions(CreatorParams<T> params) {
            return null;
        }

        public BinderGui getBinderGui(BinderParams params) {
            return null;
        }

        public boolean supportsInclusionContext(String inclusionContext) {
            // An exact match against the words of the inclusionContexts attribute.
            return _inclusionContexts.contains(inclusionContext);
        }

        public String getPropertyValue(String propertyName) {
            return _properties.get(propertyName);
        }

        private boolean _isTrue(String propertyName) {
            return Boolean.parseBoolean(_properties.get(propertyName));
        }

        /**
         * Fills the template's placeholders, parses it and lets the model provider create its
         * bindings.
         *
         * @return the markup, or null when it does not parse or the provider refuses it
         */
        private DocumentFragment _createFragment(CreatorParams params) {
            ADFDesignTimeContext dtContext = params.getDesignTimeContext();
            ModelProvider provider = params.getModelProvider();
            // The provider is optional; without one the template is still filled and parsed, but
            // no bindings are configured.
            if (provider != null) {
                provider.initializeBindingEnvironment(dtContext);
            }
            String text = _template;
            Map properties = params.getAdditionalProperties();
            if (properties != null) {
                // Each additional property replaces every ${key} with String.valueOf(value), e.g.
                // label=Name turns value="${label}" into value="Name". A null value becomes the
                // text null. Replacements follow the map's iteration order, so a value that itself
                // contains a placeholder may or may not be replaced again.
                for (Object o : properties.entrySet()) {
                    Map.Entry entry = (Map.Entry)o;
                    text = text.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
                }
            }
            // ${id} is handled after the properties, so a property named id fills it first and no
            // id is generated. Otherwise every ${id} gets the same generated id, built from the
            // creator's local name: with inputText1 already in the page, inputText gives
            // inputText2.
            if (text.contains("${id}")) {
                text = text.replace("${id}", dtContext.generateUniqueIdForView(_localName));
            }
            // Per the tests, a prefix that the map does not bind yields null rather than an
            // exception.
            DocumentFragment fragment = dtContext.parseDocumentFragment(_namespaces, text);
            // configureModelFromView runs only after a successful parse; if it returns false the
            // markup is discarded, although initializeBindingEnvironment has already run.
            if (fragment == null ||
                (provider != null && !provider.configureModelFromView(params.getParent()))) {
                return null;
            }
            return fragment;
        }
    }
}
