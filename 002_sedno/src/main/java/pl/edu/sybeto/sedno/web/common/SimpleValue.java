/*
 * Mutable wrapper around a single string, created only through its two static factories.
 */
package pl.edu.sybeto.sedno.web.common;

import org.apache.commons.lang.StringUtils;

public class SimpleValue {
	
	private String value;
	
	private SimpleValue(String value) {
		this.value = value;
	}
	
	public static SimpleValue getInstanceNullToEmpty(String value) {
		// Null and the empty string both become an empty string here, while getInstance keeps null
		// as null.
		return new SimpleValue(StringUtils.defaultIfEmpty(value, ""));
	}
	
	public static SimpleValue getInstance(String value) {
		return new SimpleValue(value);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
