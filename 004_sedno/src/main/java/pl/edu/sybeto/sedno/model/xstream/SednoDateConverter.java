/*
 * Stores a SednoDate as a single text value: getDatabaseValue when writing and SednoDate.parse
 * when reading.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.converters.SingleValueConverter;

import pl.edu.sybeto.sedno.common.model.SednoDate;

public class SednoDateConverter implements SingleValueConverter {

	@Override
	public boolean canConvert(Class type) {
		return SednoDate.class.isAssignableFrom(type);
	}

	@Override
	public String toString(Object obj) {
		// A null date becomes null text instead of throwing.
		return (obj == null) ? null : ((SednoDate)obj).getDatabaseValue();
	}

	@Override
	public Object fromString(String str) {
		return SednoDate.parse(str);
	}

}
