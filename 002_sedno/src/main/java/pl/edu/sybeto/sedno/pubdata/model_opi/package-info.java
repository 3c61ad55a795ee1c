/**
 * Maps this package's classes into the service namespace with qualified elements. It declares the
 * prefix x for that namespace and os for the OpenSearch namespace used by the paging counts.
 */
@XmlSchema(namespace = "http://pbn.nauka.gov.pl/-/ns/service", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {@XmlNs(namespaceURI = "http://pbn.nauka.gov.pl/-/ns/service", prefix = "x"),
        @XmlNs(namespaceURI = "http://a9.com/-/spec/opensearch/1.1/", prefix = "os")})
package pl.edu.sybeto.sedno.pubdata.model_opi;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
