/*
 * Tests of the creators as a page editor uses them through CreationContext: loading, look-ups,
 * rebinding rules, widgets, include, forward and rebind.
 */
package oracle.adfdt.view.common.binding.creator;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.adfdt.ADFDesignTimeContext;
import oracle.adfdt.TestPages;
import oracle.adfdt.mds.MDSDesignTimeContext;
import oracle.adfdt.model.binding.BindingInfo;
import oracle.adfdt.model.objects.ControlBinding;
import oracle.adfdt.model.objects.DataControl;
import oracle.adfdt.view.common.binding.creator.v2.BinderParams;
import oracle.adfdt.view.common.binding.creator.v2.BinderResult;
import oracle.adfdt.view.common.binding.creator.v2.CreatorParams;
import oracle.adfdt.view.common.binding.creator.v2.CreatorResult;
import oracle.adfdt.view.common.binding.creator.v2.PatternOptions;
import oracle.adfdt.view.common.binding.provider.ADFBaseProvider;
import oracle.adfdt.view.common.binding.provider.ADFModelProviderFactory;
import oracle.adfdt.view.common.binding.provider.BindingsType;
import oracle.adfdt.view.common.binding.provider.ModelProvider;
import oracle.adfdt.view.common.binding.registration.DatabindingPatternRegistration;
import oracle.adfdt.view.common.binding.registration.RegistrationConfiguration;
import oracle.adfdt.view.common.binding.standalone.BinderGui;
import oracle.adfdt.view.common.binding.standalone.Widget;
import oracle.binding.meta.NamedDefinition;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each test gets a fresh page in its own temporary store. A pattern source with the attribute
 * provider factory and the declarative test creators is registered before the test and
 * deregistered after it.
 */
class CreationContextTest {
    /** Creates the iterator and an attributeValues binding; refuses definitions with a refuse property. */
    static class AttributeProvider extends ADFBaseProvider {
        /**
         * Serves both as the definition the iterator is named from and as the definition of the
         * attributeValues binding built on that iterator.
         */
        private final NamedDefinition _definition;
        private final boolean _readOnly;

        AttributeProvider(ADFDesignTimeContext dtContext, DataControl control, NamedDefinition definition,
                          boolean readOnly) {
            super(dtContext, control);
            _definition = definition;
            _readOnly = readOnly;
        }

        /**
         * The iterator is created first because the control binding is attached to it. Both
         * bindings are made before the refuse check, so the result only reports whether the
         * definition lacks a "refuse" property. The include tests rely on a false result leaving
         * the page markup unchanged.
         */
        public boolean configureModelFromView(Node insertParent) {
            createControlBinding(_definition, new BindingInfo("attributeValues"), createIteratorBinding(_definition));
            return _definition.getProperty("refuse") == null;
        }

        /**
         * lookupsAndMappings uses a read-only instance to show that the provider alone, with an
         * empty property map, switches the "attribute" mapping to outputText.
         */
        public boolean isReadOnly() {
            return _readOnly;
        }
    }

    /** Attribute bindings for every definition but Skip. */
    static class AttributeProviderFactory implements ADFModelProviderFactory {
        /**
         * A null bindings type for the definition named Skip means no creator is offered for it,
         * so getAvailableWidgets comes back empty.
         */
        public BindingsType getBindingsType(DataControl dataControl, NamedDefinition definition) {
            return "Skip".equals(definition.getName()) ? null : BindingsType.ATTRIBUTE_VALUES;
        }

        public ModelProvider createModelProvider(ADFDesignTimeContext dtContext, DataControl dataControl,
                                                 NamedDefinition definition) {
            // Every provider this factory makes is writable, so the preferred widget depends only
            // on the definition.
            return new AttributeProvider(dtContext, dataControl, definition, false);
        }
    }

    /** A creator that offers nothing, for the rebinding rules that its class's annotations set. */
    static class PlainCreator implements CreatorInfo {
        /**
         * Uses the runtime class, so each subclass answers with its own simple name. The rebinding
         * test uses these names as element local names.
         */
        public String getName() { return getClass().getSimpleName(); }
        public String getLocalName() { return getName(); }
        public String getNamespace() { return TestPages.FACES; }
        public String getRepresentativeLocalName() { return getName(); }
        public String getRepresentativeNamespace() { return TestPages.FACES; }
        public boolean supportsBindingsType(BindingsType bindingsType) { return false; }
        public String getDescription() { return null; }
        public float getRank() { return 0; }
        public boolean supportsCreate(Node node) { return false; }
        public CreatorResult create(CreatorParams params) { return null; }
        /**
         * Returns true, so a refused rebind of a subclass comes from its annotations and not from
         * this method.
         */
        public boolean supportsRebind(Node parent, Element toRebind) { return true; }
        public BinderResult bind(BinderParams params) { return null; }
        public <T extends PatternOptions> T generateBindOptions(BinderParams<T> params) { return null; }
        public <T extends PatternOptions> T createOptions(CreatorParams<T> params) { return null; }
        public BinderGui getBinderGui(BinderParams params) { return null; }
        public boolean supportsInclusionContext(String inclusionContext) { return false; }
        public String getPropertyValue(String propertyName) { return null; }
    }

    /**
     * CREATE_ONLY makes CreationContext refuse rebinding of this creator's elements, even though
     * the inherited supportsRebind returns true.
     */
    @BinderAnnotations.BindMode(behavior = BinderAnnotations.BindBehavior.CREATE_ONLY)
    static class CreateOnlyCreator extends PlainCreator { }

    /**
     * With simple checking, the test expects rebinding to be allowed for an element with this
     * creator's name in the FACES namespace, although supportsRebind returns false. An element
     * with the same name in another namespace is refused.
     */
    @BinderAnnotations.SimpleRebindChecking
    static class SimpleCheckingCreator extends PlainCreator {
        public boolean supportsRebind(Node parent, Element toRebind) { return false; }
    }

    /**
     * JUnit supplies a new directory for each test, so pages and page definitions never carry over
     * between tests.
     */
    @TempDir
    Path _store;

    private MDSDesignTimeContext _context;
    private CreationContext _creation;
    private Element _form;
    private DatabindingPatternRegistration _registration;
    private final DataControl _empDC = new DataControl("EmpDC");
    private final NamedDefinition _ename = new NamedDefinition("Ename", "EmpDC.Emp.Ename", null);
    /**
     * Hiredate differs from Ename only by this controlType property. With it, the preferred widget
     * in a form is outputText instead of inputText.
     */
    private final NamedDefinition _hiredate =
        new NamedDefinition("Hiredate", "EmpDC.Emp.Hiredate", Map.of("controlType", "5"));

    /**
     * The flag is static, so it is set once per class. Tests register and deregister creator
     * factories between calls to getCreationContext and expect each call to see the current set.
     */
    @BeforeAll
    static void reloadPatterns() {
        CreationContext.setAutoReloadPatterns(true);
    }

    @BeforeEach
    void registerPatterns() throws Exception {
        // The source is registered before the page is opened, so the creation context fetched
        // below already knows the test creators and the attribute provider factory.
        _registration = DatabindingPatternRegistration.create(new DatabindingPatternRegistration.Source("test") {
            private final List<ADFModelProviderFactory> _providers = List.of(new AttributeProviderFactory());
            private List<CreatorInfoConfigurationFactory> _creators;

            // _creators is only filled here. If register called
            // constructCreatorConfigurationFactories before setup, it would get null.
            public void setup(RegistrationConfiguration configuration) {
                _creators = List.of(new DeclarativeCreatorInfoConfigurationFactory("test-creators.xml", configuration));
            }

            public Collection<ADFModelProviderFactory> constructModelProviderFactories(RegistrationConfiguration c) {
                return _providers;
            }

            public Collection<CreatorInfoConfigurationFactory> constructCreatorConfigurationFactories(RegistrationConfiguration c) {
                return _creators;
            }
        });
        _registration.register();
        _context = TestPages.open(_store);
        _creation = CreationContext.getCreationContext(_context);
        // The first form of the page. The tests take it to start with exactly one child, an
        // inputText with id inputText1.
        _form = (Element)_context.getViewDocument().getElementsByTagNameNS(TestPages.FACES, "form").item(0);
    }

    @AfterEach
    void deregisterPatterns() {
        // Removes this test's factories from the shared registries so later tests do not see them.
        _registration.deregister();
    }

    @Test
    void declarativeCreatorsLoadFromClassPathOrExtension() {
        // The one-argument form loads the file from the class path and the "ext" form loads it
        // through the extension. Both are expected to yield the same four creators.
        assertEquals(4, new DeclarativeCreatorInfoConfigurationFactory("test-creators.xml")
                         .createCreatorInfoConfiguration(_context).getCreatorInfos().size());
        assertEquals(4, new DeclarativeCreatorInfoConfigurationFactory("ext", "test-creators.xml")
                         .createCreatorInfoConfiguration(_context).getCreatorInfos().size());
        // A missing file gives null rather than an exception, while a malformed one throws
        // IllegalStateException.
        assertNull(new DeclarativeCreatorInfoConfigurationFactory("missing.xml").createCreatorInfoConfiguration(_context));
        assertNull(new DeclarativeCreatorInfoConfigurationFactory("ext", "missing.xml")
                       .createCreatorInfoConfiguration(_context));
        CreatorInfoConfigurationFactory malformed = new DeclarativeCreatorInfoConfigurationFactory("malformed-creators.xml");
        assertThrows(IllegalStateException.class, () -> malformed.createCreatorInfoConfiguration(_context));

        // Once registered, the malformed factory must not stop getCreationContext from loading the
        // others: inputText is still found. The finally block removes it even when the assertion
        // fails.
        CreatorInfoRegistry.registerCreatorInfoConfigurationFactory(malformed);
        try {
            assertNotNull(CreationContext.getCreationContext(_context).getCreatorInfo("inputText"));
        } finally {
            CreatorInfoRegistry.deregisterCreatorInfoConfigurationFactory(malformed);
        }
    }

    @Test
    void lookupsAndMappings() {
        CreatorInfo table = _creation.getCreatorInfo("table");
        assertEquals("table", table.getRepresentativeLocalName());
        assertEquals(TestPages.FACES, table.getRepresentativeNamespace());
        // Only the table creator supports TREE, and a null bindings type matches no creator at
        // all.
        assertEquals(List.of(table), new ArrayList<>(_creation.getCreatorInfos(BindingsType.TREE)));
        assertTrue(_creation.getCreatorInfos(null).isEmpty());
        assertTrue(table.supportsCreate(_form));
        assertFalse(_creation.getCreatorInfo("slider").supportsCreate(_form));

        AttributeProvider readOnly = new AttributeProvider(_context, _empDC, _ename, true);
        // The "attribute" mapping defaults to inputText. A readOnly "true" property or a read-only
        // provider selects outputText, and an unknown name maps to null.
        assertEquals("inputText", _creation.getMappedCreatorName("attribute", null, null));
        assertEquals("outputText", _creation.getMappedCreatorName("attribute", Map.of("readOnly", "true"), null));
        assertEquals("outputText", _creation.getMappedCreatorName("attribute", Map.of(), readOnly));
        assertNull(_creation.getMappedCreatorName("unknown", null, null));
    }

    @Test
    void rebindingFollowsTheCreatorsAndTheirAnnotations() {
        // A configuration with only the two annotated creators and no mappings, added alongside
        // the test creators for this test alone.
        CreatorInfoConfigurationFactory annotated = dtContext -> new CreatorInfoConfiguration() {
            public Collection<CreatorInfo> getCreatorInfos() {
                return List.of(new CreateOnlyCreator(), new SimpleCheckingCreator());
            }

            public CreatorMappings getCreatorMappings() {
                return null;
            }
        };
        CreatorInfoRegistry.registerCreatorInfoConfigurationFactory(annotated);
        try {
            CreationContext creation = CreationContext.getCreationContext(_context);
            // The test creators allow rebinding of inputText but not of slider. An element with no
            // creator of its name cannot be rebound.
            assertTrue(creation.supportsRebinding(_form, _element("inputText")));
            assertFalse(creation.supportsRebinding(_form, _element("slider")));
            assertFalse(creation.supportsRebinding(_form, _element("unknown")));
            assertFalse(creation.supportsRebinding(_form, _element("CreateOnlyCreator")));
            assertTrue(creation.supportsRebinding(_form, _element("SimpleCheckingCreator")));
            assertFalse(creation.supportsRebinding(_form, _context.getViewDocument().createElementNS("urn:other",
                                                                                                    "SimpleCheckingCreator")));
        } finally {
            CreatorInfoRegistry.deregisterCreatorInfoConfigurationFactory(annotated);
        }
    }

    @Test
    void widgetsAreRankedFilteredPreferredAndIncluded() {
        // Without an inclusion context all three attribute widgets come back, slider ranked first.
        // Restricting to "form" drops slider and keeps the order of the rest.
        assertEquals(List.of("slider", "inputText", "outputText"), _names(_creation.getAvailableWidgets(_empDC, _ename)));
        assertEquals(List.of("inputText", "outputText"),
                     _names(_creation.getAvailableWidgets(_empDC, _ename, List.of("form"))));
        assertTrue(_creation.getAvailableWidgets(_empDC, new NamedDefinition("Skip", "EmpDC.Emp.Skip", null)).isEmpty());
        assertEquals("inputText", _creation.getPreferredWidget(_empDC, _ename, List.of("form")).getCreator().getName());
        Widget preferred = _creation.getPreferredWidget(_empDC, _hiredate, List.of("form"));
        assertEquals("outputText", preferred.getCreator().getName());

        // Appends the markup as the form's last child. The id is outputText1 because the page had
        // no outputText yet, and the value comes from the "name" property. The provider also
        // creates the Hiredate binding on HiredateIterator.
        _creation.include(preferred, null, _form, _form, Map.of("name", "Hiredate"));
        Element included = (Element)_form.getLastChild();
        assertEquals("outputText", included.getLocalName());
        assertEquals(TestPages.FACES, included.getNamespaceURI());
        assertEquals("outputText1", included.getAttribute("id"));
        assertEquals("Hiredate", included.getAttribute("value"));
        // Index 0 is the Hiredate binding only because the freshly opened page definition had no
        // control bindings before this include.
        ControlBinding binding = _context.findPageDefinition().getControlBindings().get(0);
        assertEquals("Hiredate", binding.getId());
        assertEquals("HiredateIterator", binding.getIteratorBinding().getId());

        AttributeProvider parent = new AttributeProvider(_context, _empDC, _ename, false);
        // The fragment holds the inputText markup but is not inserted: the form still has its
        // original child plus the included outputText.
        DocumentFragment fragment = _creation.createDocumentFragmentFromInclude(_ename, parent, _form, Map.of("name", "Ename"),
                                                                                List.of("form"));
        assertEquals("inputText", fragment.getFirstChild().getLocalName());
        assertEquals(2, _form.getChildNodes().getLength());

        NamedDefinition refused = new NamedDefinition("Sal", "EmpDC.Emp.Sal", Map.of("refuse", "true"));
        // The provider refuses this definition, so the include adds nothing and the form keeps its
        // two children.
        _creation.include(_creation.getPreferredWidget(_empDC, refused, null), null, _form, _form, Map.of());
        assertEquals(2, _form.getChildNodes().getLength());
    }

    @Test
    void forwardAppendsTheMappedCreatorsMarkup() {
        // Trace: the page already has inputText1, so this plain forward appends inputText2. The
        // readOnly property below yields outputText1, the read-only provider yields outputText2,
        // and the unknown name appends nothing.
        _creation.forward("attribute", _context, _creation, new AttributeProvider(_context, _empDC, _ename, false), _form,
                          Map.of("name", "Ename"));
        _creation.forward("attribute", _context, _creation, new AttributeProvider(_context, _empDC, _ename, false), _form,
                          Map.of("name", "Ename", "readOnly", "true"));
        _creation.forward("attribute", _context, _creation, new AttributeProvider(_context, _empDC, _ename, true), _form,
                          Map.of("name", "Ename"));
        _creation.forward("unknown", _context, _creation, null, _form, Map.of());
        List<String> appended = new ArrayList<>();
        for (Node child = _form.getFirstChild(); child != null; child = child.getNextSibling()) {
            appended.add(child.getLocalName() + " " + ((Element)child).getAttribute("id"));
        }
        // the page's own inputText1, then what the three forwards appended
        assertEquals(List.of("inputText inputText1", "inputText inputText2", "outputText outputText1",
                             "outputText outputText2"), appended);
        // Three forwards of the same Ename definition still leave a single control binding in the
        // page definition.
        assertEquals(1, _context.findPageDefinition().getControlBindings().size());
    }

    @Test
    void bindReplacesTheElementWithNewMarkup() {
        // The page's existing inputText1, which bind is asked to replace.
        Element old = (Element)_form.getFirstChild();
        BinderResult result = _creation.getCreatorInfo("inputText").bind(
            new BinderParams(_context, _creation, new AttributeProvider(_context, _empDC, _ename, false), _form,
                             Map.of("name", "Ename"), old));
        assertSame(result.getElement(), _form.getFirstChild());
        assertEquals(1, _form.getChildNodes().getLength());
        assertEquals("Ename", result.getElement().getAttribute("value"));
        // The new element gets the next free id, inputText2, not the id of the element it
        // replaces. The old element ends up detached from the document.
        assertEquals("inputText2", result.getElement().getAttribute("id"));
        assertNull(old.getParentNode());
    }

    /**
     * Creates a detached element in the FACES namespace, which is enough for supportsRebinding to
     * match it by name.
     */
    private Element _element(String localName) {
        return _context.getViewDocument().createElementNS(TestPages.FACES, localName);
    }

    private static List<String> _names(List<Widget> widgets) {
        List<String> names = new ArrayList<>();
        for (Widget widget : widgets) {
            names.add(widget.getCreator().getName());
        }
        return names;
    }
}
