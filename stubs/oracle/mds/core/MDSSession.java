/*
 * Stand-in for the metadata store's session: the store is a folder of XML files, and an absolute
 * name such as /pages/emp.jspx names the file of that path under the folder. Auditing is on or
 * off for the whole session.
 */
package oracle.mds.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.mds.audit.MDSSessionAuditSupport;

/**
 * A session over a metadata store kept as files under a folder.
 */
public class MDSSession {
    private final File _root;
    private final boolean _auditing;
    private final Map<String, MetadataObject> _mutableMOs = new HashMap<>();

    public MDSSession(File root, boolean auditing) {
        _root = root;
        _auditing = auditing;
    }

    public MOReference getMOReference(String absoluteName) {
        return new MOReference(new MOName(absoluteName));
    }

    /**
     * Parses the document on the first call and returns the same object on every later one.
     *
     * @throws FileNotFoundException when the store has no such document
     */
    public synchronized MetadataObject getMutableMO(MOReference ref, boolean forUpdate) throws Exception {
        String name = ref.getMOName().getAbsoluteName();
        MetadataObject mo = _mutableMOs.get(name);
        if (mo == null) {
            File file = new File(_root, name);
            if (!file.isFile()) {
                throw new FileNotFoundException("No document " + name + " under " + _root);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            mo = new MetadataObject(ref, factory.newDocumentBuilder().parse(file));
            _mutableMOs.put(name, mo);
        }
        return mo;
    }

    /**
     * @return the audit support of the component, or null when auditing is off
     */
    public MDSSessionAuditSupport getAuditSupport(String component) {
        return _auditing ? new MDSSessionAuditSupport(component) : null;
    }
}
