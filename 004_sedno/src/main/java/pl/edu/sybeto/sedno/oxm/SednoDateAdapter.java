/*
 * Adapts SednoDate for JAXB by delegating to the XStream SednoDateConverter, so JAXB and XStream
 * write the same text form.
 */
package pl.edu.sybeto.sedno.oxm;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.xstream.SednoDateConverter;

public class SednoDateAdapter extends XmlAdapter<String, SednoDate>  {

    private final static SednoDateConverter conv = new SednoDateConverter();

    @Override
    public SednoDate unmarshal(String v) {
        return (SednoDate) conv.fromString(v);
    }

    @Override
    public String marshal(SednoDate v) {
        return conv.toString(v);
    }

}
