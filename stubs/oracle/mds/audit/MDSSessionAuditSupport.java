/*
 * Stand-in for the metadata store's audit support of a session that audits: it makes custom
 * audit events and writes each raised one as a single log line.
 */
package oracle.mds.audit;

import java.util.logging.Logger;

import oracle.mds.audit.event.MDSCustomAuditEvent;
import oracle.mds.core.MetadataObject;

/**
 * Audit support of one component; a session hands one out only while it audits.
 */
public class MDSSessionAuditSupport {
    private final String _component;

    public MDSSessionAuditSupport(String component) {
        _component = component;
    }

    /**
     * True: the session makes this support only when it audits.
     */
    public boolean isAuditable() {
        return true;
    }

    /**
     * True: every event type on every object is audited while the session audits.
     */
    public boolean isAuditable(String eventType, MetadataObject mo) {
        return true;
    }

    public MDSCustomAuditEvent createCustomAuditEvent(String eventType, String operation,
                                                      String moType, String moName,
                                                      String description) {
        return new MDSCustomAuditEvent(_component, eventType, operation, moType, moName, description);
    }

    /**
     * Writes the event, with all its fields and attributes, as one INFO line of the audit log.
     */
    public void raiseCustomAuditEvent(MDSCustomAuditEvent event, MetadataObject mo) {
        _LOGGER.info(event.toString());
    }

    private static final Logger _LOGGER = Logger.getLogger(MDSSessionAuditSupport.class.getName());
}
