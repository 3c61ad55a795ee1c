/**
 * Sets the XML namespace used for the org-unit type names in this package.
 */
@XmlSchema(namespace = "orgunits.icmopi.sedno.sybeto.edu.pl")
package pl.edu.sybeto.sedno.icmopi.orgunits;

import javax.xml.bind.annotation.XmlSchema;
