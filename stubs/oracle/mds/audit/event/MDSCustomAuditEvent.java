/*
 * Stand-in for the metadata store's custom audit event: its fields and named attributes, written
 * out by toString as one line.
 */
package oracle.mds.audit.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A custom audit event on a metadata object.
 */
public class MDSCustomAuditEvent {
    private final String _component;
    private final String _eventType;
    private final String _operation;
    private final String _moType;
    private final String _moName;
    private final String _description;
    private final Map<String, String> _attributes = new LinkedHashMap<>();

    public MDSCustomAuditEvent(String component, String eventType, String operation,
                               String moType, String moName, String description) {
        _component = component;
        _eventType = eventType;
        _operation = operation;
        _moType = moType;
        _moName = moName;
        _description = description;
    }

    /**
     * @param type not used by this stand-in; callers pass null
     */
    public void addAttribute(String name, String value, String type) {
        _attributes.put(name, value);
    }

    @Override
    public String toString() {
        return "component=" + _component + " eventType=" + _eventType + " operation=" + _operation
               + " moType=" + _moType + " moName=" + _moName + " description=" + _description
               + " attributes=" + _attributes;
    }
}
