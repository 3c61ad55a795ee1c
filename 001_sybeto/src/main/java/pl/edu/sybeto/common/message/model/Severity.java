/*
 * Ranks messages from INFO to FATAL and ties each level to a marker interface extending the Bean
 * Validation Payload type. A constraint can name one of these interfaces as its payload, and
 * getSeverity maps that class back to the level.
 */
package pl.edu.sybeto.common.message.model;

import java.io.Serializable;

import javax.validation.Payload;

public enum Severity implements Serializable {

    /*
     * CONSTANTS
     */

    INFO(Severity.Info.class), WARNING(Severity.Warning.class), ERROR(Severity.Error.class), FATAL(Severity.Fatal.class);

    /*
     * INNER CLASSES, INTERFACES
     */

    // Marker interface
    public interface SeverityPayload extends Payload {

    }

    public interface Info extends SeverityPayload {

    }

    public interface Warning extends SeverityPayload {

    }

    public interface Error extends SeverityPayload {

    }

    public interface Fatal extends SeverityPayload {

    }

    /*
     * PROPERTIES
     */

    /** Payload class for BeanValidation. */
    private Class<? extends SeverityPayload> severityPayloadClass;

    /** Constructor */
    Severity(Class<? extends SeverityPayload> severityPayloadClass) {
        this.severityPayloadClass = severityPayloadClass;
    }

    /*
     * GETTERS
     */

    public final Class<? extends SeverityPayload> getSeverityPayloadClass() {
        return severityPayloadClass;
    }

    /*
     * STATIC INTERFACE
     */

    public static Severity getSeverity(Class<? extends SeverityPayload> severityPayloadClass) {
        // Linear scan over the four constants; any class not listed, including SeverityPayload
        // itself, yields null.
        for (Severity severity : values()) {
            if (severity.getSeverityPayloadClass().equals(severityPayloadClass)) {
                return severity;
            }
        }
        return null;
    }

}
