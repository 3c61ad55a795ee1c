/*
 * Writes a SednoDate as its database string and parses it back with SednoDate.parse; a null date
 * marshals as null.
 */
package pl.edu.sybeto.sedno.oxm;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import pl.edu.sybeto.sedno.common.model.SednoDate;

public class SednoDateAdapter extends XmlAdapter<String, SednoDate> {

	@Override
	public SednoDate unmarshal(String v) {
		return SednoDate.parse(v);
	}

	@Override
	public String marshal(SednoDate v) {
		return v == null ? null : v.getDatabaseValue();
	}

}
