/*
 * Stand-in for the metadata store's metadata object: a parsed document and its reference.
 */
package oracle.mds.core;

import org.w3c.dom.Document;

/**
 * A metadata object whose document can be changed in place.
 */
public class MetadataObject {
    private final MOReference _reference;
    private final Document _document;

    public MetadataObject(MOReference reference, Document document) {
        _reference = reference;
        _document = document;
    }

    public Document getDocument() {
        return _document;
    }

    public MOReference getReference() {
        return _reference;
    }
}
