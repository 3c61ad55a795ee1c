/*
 * Registers AddressType with JAXB so a context built for this package can create it.
 */
package pl.edu.sybeto.sedno.icmopi.common;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public AddressType createAddressType() {
        return new AddressType();
    }

}
