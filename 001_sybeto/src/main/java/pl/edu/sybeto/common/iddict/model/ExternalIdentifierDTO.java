/*
 * Serializable value object for an external identifier; equals and hashCode use only the scheme
 * and value joined as scheme#value, so instances work as map or set keys. It is built from an
 * ExternalIdentifier entity or from a checked scheme and value pair, and fromMe turns it back into
 * a new entity with no id set.
 */
package pl.edu.sybeto.common.iddict.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class ExternalIdentifierDTO extends IdentifierDTO implements Serializable {

	private String scheme = null;
	private String value = null;
	
	public int hashCode() {
		return schemeAndValue().hashCode();
	}
		
	public boolean equals(Object obj) {
		if (!(obj instanceof ExternalIdentifierDTO)) {
			return false;
		}
		ExternalIdentifierDTO that = (ExternalIdentifierDTO) obj;
		return Objects.equal(this.schemeAndValue(), that.schemeAndValue());
	}
	
	private ExternalIdentifierDTO() {};
	
	public ExternalIdentifierDTO(ExternalIdentifier id) {
		Preconditions.checkArgument(id != null, "ExternalIdentifierDTO() - id is null");
		this.value = id.getValue();
		this.scheme = id.getScheme();
	}
	
	public ExternalIdentifierDTO(String scheme, String value) {
		super();
		Preconditions.checkArgument(StringUtils.isNotEmpty(scheme), "ExternalIdentifierDTO() - scheme is empty");
		Preconditions.checkArgument(StringUtils.isNotEmpty(value), "ExternalIdentifierDTO() - value is empty");
		this.value = value;
		this.scheme = scheme;
	}

	public String toString() {
		return Objects.toStringHelper(this).add("scheme", scheme).add("value", value).toString();		
	}	
	
	/**
	 * Joined with '#': scheme "a" with value "b#c" gives "a#b#c", as does scheme "a#b" with value
	 * "c", so those two instances compare equal.
	 */
	public String schemeAndValue() {
		return scheme + "#" + value;
	}
	
	@Override
	public ExternalIdentifier fromMe() {
		return new ExternalIdentifier(scheme, value);			
	}

	public String getScheme() {
		return scheme;
	}

	public String getValue() {
		return value;
	}

	
	
}
