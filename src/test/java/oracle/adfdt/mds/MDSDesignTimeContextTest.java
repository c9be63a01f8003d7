/*
 * Tests of the design-time context over a folder store: page definitions, the view document and
 * auditing.
 */
package oracle.adfdt.mds;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adfdt.TestPages;
import oracle.adfdt.model.objects.Application;
import oracle.adfdt.model.objects.PageDefinition;
import oracle.adfdt.model.objects.PageDefinitionUsage;
import oracle.binding.meta.NamedDefinition;
import oracle.mds.audit.MDSSessionAuditSupport;
import oracle.mds.core.MDSSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

class MDSDesignTimeContextTest {
    /**
     * JUnit makes a fresh folder for each test, so pages and stores written by one test never
     * reach another.
     */
    @TempDir
    Path _store;

    @Test
    void findOrCreatePageDefinitionCreatesApplicationUsageAndMapping() throws Exception {
        MDSDesignTimeContext context = TestPages.open(_store);
        // Before any create, the page has no page definition.
        assertNull(context.findPageDefinition());

        // Both names come from the page path: /pages/emp.jspx gives the full name pages.emp and
        // the usage id pages_emp, with the folder separator becoming a dot in the name and an
        // underscore in the id.
        PageDefinition pageDef = context.findOrCreatePageDefinition();
        assertEquals("pages.emp", pageDef.getFullName());
        Application application = context.getModelDesignTimeContext().getApplication();
        assertEquals("pages_emp", application.findPageMapEntry(TestPages.PAGE));
        PageDefinitionUsage usage = application.findPageDefinitionUsage("pages_emp");
        assertEquals("pages.emp", usage.getPath());
        assertSame(pageDef, usage.getPageDefinition());

        // Later calls return the same object instead of creating another definition.
        assertSame(pageDef, context.findOrCreatePageDefinition());
        assertSame(pageDef, context.findPageDefinition());
    }

    @Test
    void rootPageGetsAUsageAndAPageWithoutExtensionNone() throws Exception {
        // Each page needs its own file, because construction fails when the page is missing (see
        // the last test), so the root page and the page without an extension are copies of the
        // stored page.
        TestPages.store(_store, false);
        Files.copy(_store.resolve("pages/emp.jspx"), _store.resolve("emp.jspx"));
        Files.copy(_store.resolve("pages/emp.jspx"), _store.resolve("pages/emp"));

        MDSDesignTimeContext root = new MDSDesignTimeContext(new MDSSession(_store.toFile(), false),
                                                             TestPages.bindings(null), "/emp.jspx");
        // A page at the root has no folder part, so the name and the map entry are both emp.
        assertEquals("emp", root.findOrCreatePageDefinition().getFullName());
        assertEquals("emp", root.getModelDesignTimeContext().getApplication().findPageMapEntry("/emp.jspx"));

        MDSDesignTimeContext noExtension = new MDSDesignTimeContext(new MDSSession(_store.toFile(), false),
                                                                    TestPages.bindings(null), "/pages/emp");
        // Without an extension, no page definition is created and no page map entry is added.
        assertNull(noExtension.findOrCreatePageDefinition());
        assertNull(noExtension.getModelDesignTimeContext().getApplication().findPageMapEntry("/pages/emp"));
    }

    @Test
    void runtimeBindingContainerNamesThePageDefinition() throws Exception {
        DCBindingContainer container =
            new DCBindingContainer(new NamedDefinition("empPageDef", "runtime.empPageDef", null));
        // A runtime binding container is registered under the page path.
        MDSDesignTimeContext context = new MDSDesignTimeContext(TestPages.store(_store, false),
            TestPages.bindings(Map.of(TestPages.PAGE, container)), TestPages.PAGE);

        assertNull(context.findPageDefinition());
        PageDefinition pageDef = context.findOrCreatePageDefinition();
        // The container's full name is used instead of the name derived from the path.
        assertEquals("runtime.empPageDef", pageDef.getFullName());
        assertSame(pageDef, context.findPageDefinition());
        // On this path no application object is created.
        assertNull(context.getModelDesignTimeContext().getApplication());
    }

    @Test
    void personalizationFindsOrCreatesTheSameDocuments() throws Exception {
        MDSDesignTimeContext context = TestPages.open(_store);
        context.setUsePersonalization(true);

        // With personalization on, the application and page definition are still found again as
        // the same objects.
        Application application = context.findOrCreateApplication();
        assertEquals("test.App", application.getFullName());
        assertSame(application, context.findOrCreateApplication());
        PageDefinition pageDef = context.findOrCreatePageDefinition();
        assertEquals("pages.emp", pageDef.getFullName());
        assertSame(pageDef, context.findOrCreatePageDefinition());
    }

    @Test
    void viewDocumentFragmentsIdsAndResources() throws Exception {
        MDSDesignTimeContext context = TestPages.open(_store);

        // The prefix g is bound only by the map passed in, not by the page.
        DocumentFragment fragment =
            context.parseDocumentFragment(Map.of("g", TestPages.FACES), "<g:outputText id=\"o\"/><g:spacer/>");
        Element first = (Element)fragment.getFirstChild();
        assertEquals(TestPages.FACES, first.getNamespaceURI());
        assertEquals("outputText", first.getLocalName());
        assertSame(context.getViewDocument(), first.getOwnerDocument());
        // Both top-level elements are kept, so the fragment has two children.
        assertEquals(2, fragment.getChildNodes().getLength());
        // With an empty map the prefix is unbound, and the parse gives null instead of throwing.
        assertNull(context.parseDocumentFragment(Map.of(), "<g:unbound/>"));

        // Ids count up past those already in the page: inputText1 and form1 exist, so the next
        // ones are inputText2 and form2; the page has no it ids, so it gets it1.
        assertEquals("inputText2", context.generateUniqueIdForView("inputText"));
        assertEquals("form2", context.generateUniqueIdForView("form"));
        assertEquals("it1", context.generateUniqueIdForView("it"));

        // A resource that exists yields a stream; a missing one yields null, not an exception.
        assertNotNull(context.getStreamForExtensionResource("ext", "test-creators.xml"));
        assertNull(context.getStreamForExtensionResource("ext", "missing.xml"));
        assertEquals(TestPages.PAGE, context.getNormalizedPagePath());
        assertNotNull(context.getEnvironmentContext());
    }

    @Test
    void auditEventIsWrittenOnlyWhenTheSessionAudits() throws Exception {
        List<String> lines = new ArrayList<>();
        // Collects the message of each record that the audit logger publishes.
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                lines.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger logger = Logger.getLogger(MDSSessionAuditSupport.class.getName());
        logger.addHandler(handler);
        try {
            // One event, with a description and two attributes, is logged through both contexts.
            MDSDesignTimeContext.AdfViewAuditEvent event =
                new MDSDesignTimeContext.AdfViewAuditEvent("EDIT", "insert").setDescription("added a field");
            event.addAttribute("dataControl", "EmpDC");
            event.addAttribute("binding", "Ename");

            // Separate subfolders keep the two stores from sharing files.
            MDSDesignTimeContext off = TestPages.open(_store.resolve("off"));
            assertFalse(off.isAuditEnabled());
            assertFalse(off.isAuditEnabledForEvent("EDIT"));
            off.logAuditEvent(event);
            // With auditing off, logging the event writes nothing.
            assertEquals(List.of(), lines);

            MDSDesignTimeContext on = new MDSDesignTimeContext(TestPages.store(_store.resolve("on"), true),
                                                               TestPages.bindings(null), TestPages.PAGE);
            assertTrue(on.isAuditEnabledForEvent("EDIT"));
            on.logAuditEvent(event);
            assertEquals(1, lines.size());
            // The one line carries the event type, the operation, the description, each attribute
            // name and value, the bundle's View Page text and the page path.
            for (String part : List.of("EDIT", "insert", "added a field", "dataControl", "EmpDC",
                                       "Ename", "View Page", TestPages.PAGE)) {
                assertTrue(lines.get(0).contains(part), part);
            }
        } finally {
            // The logger is shared by the whole JVM, so the handler is removed even on failure to
            // keep later tests from writing into this list.
            logger.removeHandler(handler);
        }
    }

    @Test
    void missingPageDocumentFailsConstruction() {
        // Construction fails for a page that is not in the store, and the message names the path.
        IllegalStateException e = assertThrows(IllegalStateException.class,
            () -> new MDSDesignTimeContext(new oracle.mds.core.MDSSession(_store.toFile(), false),
                                           TestPages.bindings(null), "/pages/none.jspx"));
        assertTrue(e.getMessage().contains("/pages/none.jspx"));
    }
}
