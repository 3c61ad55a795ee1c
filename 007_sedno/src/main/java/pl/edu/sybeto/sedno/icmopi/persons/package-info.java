/**
 * Sets the XML namespace used by this package's JAXB-mapped types and elements.
 */
@XmlSchema(namespace = "persons.icmopi.sedno.sybeto.edu.pl")
package pl.edu.sybeto.sedno.icmopi.persons;

import javax.xml.bind.annotation.XmlSchema;
