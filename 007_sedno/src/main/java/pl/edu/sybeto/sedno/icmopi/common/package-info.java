/**
 * Binds this package's XML type names to the namespace given below.
 */
@XmlSchema(namespace = "common.icmopi.sedno.sybeto.edu.pl")
package pl.edu.sybeto.sedno.icmopi.common;

import javax.xml.bind.annotation.XmlSchema;
