/**
 * Binds this package's JAXB classes to the service namespace with qualified elements, and declares
 * the "x" prefix plus an "os" prefix for the OpenSearch namespace.
 */
@XmlSchema(namespace = "http://pbn.nauka.gov.pl/-/ns/service", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {@XmlNs(namespaceURI = "http://pbn.nauka.gov.pl/-/ns/service", prefix = "x"),
        @XmlNs(namespaceURI = "http://a9.com/-/spec/opensearch/1.1/", prefix = "os")})
package pl.edu.sybeto.sedno.webapi.model_opi;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
