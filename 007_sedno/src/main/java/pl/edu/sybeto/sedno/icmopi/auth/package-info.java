/**
 * Types and global elements of this package use this namespace; local elements stay unqualified.
 */
@XmlSchema(namespace = "http://opi.org.pl/")
package pl.edu.sybeto.sedno.icmopi.auth;

import javax.xml.bind.annotation.XmlSchema;
