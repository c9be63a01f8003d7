/*
 * Tests of binding creation through a model provider: found again or unique, events, and the
 * order of the binding environment's setup.
 */
package oracle.adfdt.view.common.binding.provider;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import oracle.adfdt.ADFDesignTimeContext;
import oracle.adfdt.TestPages;
import oracle.adfdt.mds.MDSDesignTimeContext;
import oracle.adfdt.model.binding.BindingInfo;
import oracle.adfdt.model.objects.Application;
import oracle.adfdt.model.objects.ControlBinding;
import oracle.adfdt.model.objects.DataControl;
import oracle.adfdt.model.objects.Executable;
import oracle.adfdt.model.objects.IteratorBinding;
import oracle.adfdt.model.objects.PageDefinition;
import oracle.adfdt.view.common.binding.provider.configuration.ADFBindingConfigurationEvent;
import oracle.adfdt.view.common.binding.provider.configuration.ADFBindingConfigurationListener;
import oracle.adfdt.view.common.binding.provider.configuration.ADFBindingConfigurationRegistry;
import oracle.binding.meta.NamedDefinition;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test writes into its own temporary store. The listener is added through a shared static
 * registry, so it is removed after every test.
 */
class ADFBaseProviderTest {
    @TempDir
    Path _store;

    private final List<ADFBindingConfigurationEvent> _events = new ArrayList<>();
    /**
     * Records every configuration event in arrival order, so the tests can check which bindings
     * were announced.
     */
    private final ADFBindingConfigurationListener _listener = _events::add;
    private final NamedDefinition _ename = new NamedDefinition("Ename", "EmpDC.Emp.Ename", null);

    @AfterEach
    void removeListener() {
        ADFBindingConfigurationRegistry.removeBindingConfigurationListener(_listener);
    }

    @Test
    void bindingsAreFoundAgainOrMadeUniqueAndReachListeners() throws Exception {
        MDSDesignTimeContext context = TestPages.open(_store);
        ADFBindingConfigurationRegistry.addBindingConfigurationListener(_listener);
        // An empty anonymous subclass, so every binding call below goes through the base
        // provider's own code.
        ADFBaseProvider provider = new ADFBaseProvider(context, new DataControl("EmpDC")) { };

        // The iterator id is the definition name plus "Iterator". A second plain call finds the
        // same instance, while the unique variant appends a counter and gets EnameIterator1.
        IteratorBinding iterator = provider.createIteratorBinding(_ename);
        assertEquals("EnameIterator", iterator.getId());
        assertEquals("EmpDC", iterator.getDataControlName());
        assertSame(iterator, provider.createIteratorBinding(_ename));
        IteratorBinding second = provider.createUniqueIteratorBinding(_ename);
        assertEquals("EnameIterator1", second.getId());

        BindingInfo attributeValues = new BindingInfo("attributeValues");
        // A binding is found again only for the same definition, binding info and iterator. The
        // unique variant, a different iterator or a different form each get the next free suffix:
        // Ename1, Ename2, Ename3.
        ControlBinding binding = provider.createControlBinding(_ename, attributeValues, iterator);
        assertEquals("Ename", binding.getId());
        assertSame(iterator, binding.getIteratorBinding());
        assertSame(binding, provider.createControlBinding(_ename, attributeValues, iterator));
        ControlBinding unique = provider.createUniqueControlBinding(_ename, attributeValues, iterator);
        assertEquals("Ename1", unique.getId());
        ControlBinding otherIterator = provider.createControlBinding(_ename, attributeValues, second);
        assertEquals("Ename2", otherIterator.getId());
        ControlBinding otherForm = provider.createControlBinding(_ename, new BindingInfo("list"), iterator);
        assertEquals("Ename3", otherForm.getId());

        Executable action = provider.createExecutableBinding(new BindingInfo("invokeAction"));
        assertEquals("invokeAction", action.getForm());

        PageDefinition pageDef = context.findPageDefinition();
        assertEquals("pages.emp", pageDef.getFullName());
        // Executables and control bindings are listed in the page definition in the order they
        // were created; bindings that were found again add no entries.
        assertEquals(List.of(iterator, second, action), pageDef.getExecutables());
        assertEquals(List.of(binding, unique, otherIterator, otherForm), pageDef.getControlBindings());

        // Five events are expected in total. The first names the provider as its source, and the
        // next two carry the first binding and its unique copy.
        assertEquals(5, _events.size());
        assertSame(provider, _events.get(0).getSource());
        assertSame(binding, _events.get(1).getBinding());
        assertSame(unique, _events.get(2).getBinding());
    }

    @Test
    void bindingEnvironmentIsSetUpInOrder() throws Exception {
        List<String> calls = new ArrayList<>();
        // Overrides each setup step of the context to record its name, so the order of calls can
        // be checked.
        MDSDesignTimeContext context = new MDSDesignTimeContext(TestPages.store(_store, false),
                                                                TestPages.bindings(null), TestPages.PAGE) {
            public void setupEnvironmentForView() {
                calls.add("view");
            }

            public void setupEnvironmentForADFModelController() {
                calls.add("controller");
            }

            public void setupApplication(Application application) {
                calls.add("application " + application.getFullName());
            }

            public void setupEnvironmentForDataControl(DataControl dc) {
                calls.add("dataControl " + dc.getName());
            }
        };
        ADFBaseProvider provider = new ADFBaseProvider(context, new DataControl("EmpDC")) {
            // The provider's own hook, expected to run after the context has set up the
            // application and before the data control.
            protected void setupApplication(ADFDesignTimeContext dtContext) {
                calls.add("hook");
            }
        };
        provider.initializeBindingEnvironment(context);
        // Expected order: view, then controller, then the context's application setup, then the
        // provider hook, and the data control last.
        assertEquals(List.of("view", "controller", "application test.App", "hook", "dataControl EmpDC"), calls);
    }
}
