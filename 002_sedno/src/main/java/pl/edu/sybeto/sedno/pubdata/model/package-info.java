/**
 * Places every JAXB-mapped class in this package in the service namespace with qualified elements,
 * written with the prefix x.
 */
@XmlSchema(namespace = "http://pbn.nauka.gov.pl/-/ns/service", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = @XmlNs(namespaceURI = "http://pbn.nauka.gov.pl/-/ns/service", prefix = "x"))
package pl.edu.sybeto.sedno.pubdata.model;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
