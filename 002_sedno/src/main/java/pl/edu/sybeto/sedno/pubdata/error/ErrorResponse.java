/*
 * Carries an API error message, which JAXB serializes as an error element with the message as an
 * attribute.
 */
package pl.edu.sybeto.sedno.pubdata.error;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = "http://pbn.nauka.gov.pl/-/ns/service", name = "error")
public class ErrorResponse {

    private String message;

    @XmlAttribute
    public String getMessage() {
        return message;
    }

    /**
     * No-argument constructor that JAXB needs to create instances.
     */
    ErrorResponse() {
    }

    public ErrorResponse(String message) {
        this.message = message;
    }

}
