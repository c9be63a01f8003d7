/*
 * Runs the library as a page editor would: opens a page of a folder store, registers a pattern
 * source, offers and includes widgets for two attributes, forwards a mapped name read only, logs
 * an audit event, and prints the page and its page definition.
 * Run from the project folder after the build (see README.md).
 */
import java.io.File;
import java.io.StringWriter;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.adf.model.BindingContext;
import oracle.adfdt.ADFDesignTimeContext;
import oracle.adfdt.mds.MDSDesignTimeContext;
import oracle.adfdt.model.binding.BindingInfo;
import oracle.adfdt.model.objects.ControlBinding;
import oracle.adfdt.model.objects.DataControl;
import oracle.adfdt.model.objects.Executable;
import oracle.adfdt.model.objects.PageDefinition;
import oracle.adfdt.view.common.binding.creator.CreationContext;
import oracle.adfdt.view.common.binding.creator.CreatorInfoConfigurationFactory;
import oracle.adfdt.view.common.binding.creator.DeclarativeCreatorInfoConfigurationFactory;
import oracle.adfdt.view.common.binding.provider.ADFBaseProvider;
import oracle.adfdt.view.common.binding.provider.ADFModelProviderFactory;
import oracle.adfdt.view.common.binding.provider.BindingsType;
import oracle.adfdt.view.common.binding.provider.ModelProvider;
import oracle.adfdt.view.common.binding.provider.configuration.ADFBindingConfigurationRegistry;
import oracle.adfdt.view.common.binding.registration.DatabindingPatternRegistration;
import oracle.adfdt.view.common.binding.registration.RegistrationConfiguration;
import oracle.adfdt.view.common.binding.standalone.Widget;
import oracle.binding.meta.NamedDefinition;
import oracle.mds.core.MDSSession;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The host's part of a page editor, run once over example/store and example/creators.xml.
 */
public class Example {
    /**
     * Namespace URI the form element is looked up under; getElementsByTagNameNS matches namespace
     * and local name together, so a form element in another namespace is not found and item(0)
     * then returns null.
     */
    private static final String FACES = "http://example.com/faces";

    /** Creates the iterator and an attributeValues binding for its definition. */
    static class AttributeProvider extends ADFBaseProvider {
        /**
         * The one definition this provider binds, fixed at construction; configureModelFromView
         * builds both of its bindings over it.
         */
        private final NamedDefinition _definition;

        AttributeProvider(ADFDesignTimeContext dtContext, DataControl control, NamedDefinition definition) {
            super(dtContext, control);
            _definition = definition;
        }

        /**
         * The iterator binding is made first, as the argument, and the attributeValues control
         * binding then reads through it; returning true reports that the model was configured.
         */
        @Override
        public boolean configureModelFromView(Node insertParent) {
            createControlBinding(_definition, new BindingInfo("attributeValues"),
                                 createIteratorBinding(_definition));
            return true;
        }
    }

    /**
     * getBindingsType answers ATTRIBUTE_VALUES for any data control and definition and never null,
     * so under the ADFModelProviderFactory contract this factory claims every definition it is
     * asked about.
     */
    static class AttributeProviderFactory implements ADFModelProviderFactory {
        public BindingsType getBindingsType(DataControl dataControl, NamedDefinition definition) {
            return BindingsType.ATTRIBUTE_VALUES;
        }

        public ModelProvider createModelProvider(ADFDesignTimeContext dtContext, DataControl dataControl,
                                                 NamedDefinition definition) {
            return new AttributeProvider(dtContext, dataControl, definition);
        }
    }

    public static void main(String[] args) throws Exception {
        MDSSession session = new MDSSession(new File("example/store"), true);
        BindingContext bindingContext =
            new BindingContext(new NamedDefinition("ExampleApp", "example.ExampleApp", null), null);
        MDSDesignTimeContext dtContext = new MDSDesignTimeContext(session, bindingContext, "/pages/emp.jspx");

        DatabindingPatternRegistration.create(new DatabindingPatternRegistration.Source("example") {
            // Stays null until setup runs, so constructCreatorConfigurationFactories returns null
            // if it is called before setup.
            private List<CreatorInfoConfigurationFactory> _creators;
            // Built with the source, unlike _creators, so the same immutable list is returned on
            // every call.
            private final List<ADFModelProviderFactory> _providers = List.of(new AttributeProviderFactory());

            @Override
            public void setup(RegistrationConfiguration configuration) {
                // The factory needs the configuration handed to setup, so it cannot be made with
                // the source; a later setup call replaces the list.
                _creators = List.of(new DeclarativeCreatorInfoConfigurationFactory("creators.xml", configuration));
            }

            @Override
            public Collection<ADFModelProviderFactory> constructModelProviderFactories(RegistrationConfiguration c) {
                return _providers;
            }

            @Override
            public Collection<CreatorInfoConfigurationFactory> constructCreatorConfigurationFactories(RegistrationConfiguration c) {
                return _creators;
            }
        }).withoutPatternProperties("experimental").register();

        // Added before any widget is included or forwarded, so that bindings made by the steps
        // below can be reported with their id and form.
        ADFBindingConfigurationRegistry.addBindingConfigurationListener(
            event -> System.out.println("new binding: " + event.getBinding().getId() + " ("
                                        + event.getBinding().getForm() + ")"));

        CreationContext creationContext = CreationContext.getCreationContext(dtContext);
        Element form = (Element)dtContext.getViewDocument().getElementsByTagNameNS(FACES, "form").item(0);
        DataControl empDC = new DataControl("EmpDC");
        NamedDefinition ename = new NamedDefinition("Ename", "EmpDC.Emp.Ename", null);
        // Only hiredate carries controlType; JSR227Util.getControlTypeProperty reads the string
        // "5" as 5, while an absent or non-numeric value fails to parse and yields
        // NO_CONTROL_TYPE, 100.
        NamedDefinition hiredate = new NamedDefinition("Hiredate", "EmpDC.Emp.Hiredate", Map.of("controlType", "5"));
        for (NamedDefinition definition : List.of(ename, hiredate)) {
            List<String> inForm = List.of("form");
            System.out.print(definition.getName() + " widgets:");
            // Creator names print on the definition's line after "Ename widgets:"; the println for
            // the preferred widget ends that line.
            for (Widget widget : creationContext.getAvailableWidgets(empDC, definition, inForm)) {
                System.out.print(" " + widget.getCreator().getName());
            }
            Widget preferred = creationContext.getPreferredWidget(empDC, definition, inForm);
            System.out.println("; preferred: " + preferred.getCreator().getName());
            // The properties carry the definition's name, "Ename" on the first pass and "Hiredate"
            // on the second.
            creationContext.include(preferred, null, form, form, Map.of("name", definition.getName()));
        }

        // Made directly rather than through the registry; for ename its configureModelFromView
        // would add an iterator and an attributeValues binding over EmpDC.Emp.Ename.
        ModelProvider provider = new AttributeProviderFactory().createModelProvider(dtContext, empDC, ename);
        // Where "attribute" goes through CreatorMappings.getMappedCreatorName, readOnly "true"
        // parses as true and selects the mapping's read-only creator name, which is null when the
        // mapping has none.
        creationContext.forward("attribute", dtContext, creationContext, provider, form,
                                Map.of("name", "Ename", "readOnly", "true"));

        MDSDesignTimeContext.AdfViewAuditEvent auditEvent =
            new MDSDesignTimeContext.AdfViewAuditEvent("EDIT", "insert").setDescription("Inserted widgets");
        // Records the data control's name, "EmpDC", with the event.
        auditEvent.addAttribute("dataControl", empDC.getName());
        dtContext.logAuditEvent(auditEvent);

        // A transformer made without a stylesheet copies its source unchanged, so this only
        // serializes the DOM; INDENT adds line breaks and indentation.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter page = new StringWriter();
        // The whole view document is written, so the output shows the page as it stands after the
        // includes and the forward.
        transformer.transform(new DOMSource(dtContext.getViewDocument()), new StreamResult(page));
        System.out.println(page);

        PageDefinition pageDef = dtContext.findPageDefinition();
        System.out.println("page definition " + pageDef.getFullName());
        // Executables print before control bindings; PageDefinition keeps each list in the order
        // its items were added.
        for (Executable executable : pageDef.getExecutables()) {
            System.out.println("  executable " + executable.getId() + " (" + executable.getForm() + ")");
        }
        for (ControlBinding binding : pageDef.getControlBindings()) {
            System.out.println("  binding " + binding.getId() + " (" + binding.getForm() + ") iterator "
                               + binding.getIteratorBinding().getId());
        }
    }
}
