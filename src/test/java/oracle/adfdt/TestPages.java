/*
 * Test helper: a folder store holding the page /pages/emp.jspx, and the design-time context on it.
 */
package oracle.adfdt;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adfdt.mds.MDSDesignTimeContext;
import oracle.binding.meta.NamedDefinition;
import oracle.mds.core.MDSSession;

public final class TestPages {
    public static final String PAGE = "/pages/emp.jspx";
    public static final String FACES = "urn:faces";

    /** Writes the page under the folder and opens a session on it. */
    public static MDSSession store(Path folder, boolean auditing) throws IOException {
        Path page = folder.resolve("pages/emp.jspx");
        Files.createDirectories(page.getParent());
        Files.writeString(page, "<f:view xmlns:f=\"urn:faces\"><f:form id=\"form1\">"
                                + "<f:inputText id=\"inputText1\"/></f:form></f:view>");
        return new MDSSession(folder.toFile(), auditing);
    }

    public static BindingContext bindings(Map<String, DCBindingContainer> containers) {
        return new BindingContext(new NamedDefinition("App", "test.App", null), containers);
    }

    public static MDSDesignTimeContext open(Path folder) throws IOException {
        return new MDSDesignTimeContext(store(folder, false), bindings(null), PAGE);
    }

    private TestPages() {
    }
}
