/*
 * Identifier entity for values from an outside scheme: it adds a scheme string and always reports
 * itself as not internal. The two-argument constructor rejects a null or empty scheme or value.
 * The no-argument constructor and setScheme accept anything, so callers of those must supply valid
 * values themselves.
 */
package pl.edu.sybeto.common.iddict.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;

@Entity
public class ExternalIdentifier extends Identifier {

	private String scheme = null;
	
	public ExternalIdentifier() {};
	
	public ExternalIdentifier(String scheme, String value) {
		super();
		Preconditions.checkArgument(StringUtils.isNotEmpty(scheme), "ExternalIdentifier() - scheme is empty");
		Preconditions.checkArgument(StringUtils.isNotEmpty(value), "ExternalIdentifier() - value is empty");
		setValue(value);
		this.scheme = scheme;
	}
	
	@Override
	@Transient
	public final boolean isInternal() {
		return false;
	}

	public String getScheme() {
		return scheme;
	}
	
	public String toString() {
		return Objects.toStringHelper(this).add("id", getId()).add("scheme", getScheme()).add("value", getValue()).add("side", getRelationDirection()).toString();		
	}	
    
    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
	
}
