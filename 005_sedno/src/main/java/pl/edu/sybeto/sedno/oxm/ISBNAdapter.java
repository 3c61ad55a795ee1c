/*
 * Cleans ISBN text read from XML by removing hyphens and spaces and upper-casing a lowercase x;
 * written values pass through unchanged.
 */
package pl.edu.sybeto.sedno.oxm;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ISBNAdapter extends XmlAdapter<String, String> {

	@Override
	public String unmarshal(String v) throws Exception {
		return v != null ? v.replaceAll("[- ]", "").replace('x', 'X') : null;
	}

	@Override
	public String marshal(String v) throws Exception {
		return v;
	}
	
}
