/**
 * Puts every JAXB-bound class in this package into the service namespace, with qualified elements
 * and the "x" prefix.
 */
@XmlSchema(namespace = "http://pbn.nauka.gov.pl/-/ns/service", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = @XmlNs(namespaceURI = "http://pbn.nauka.gov.pl/-/ns/service", prefix = "x"))
package pl.edu.sybeto.sedno.webapi.model;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
