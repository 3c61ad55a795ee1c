/*
 * Embeddable value pair of a scheme and a value that identifies an institution. Instances are
 * compared by content: two are equal exactly when both fields are equal, and the hash code is
 * built from the same two fields, so equal instances hash alike.
 */
package pl.edu.sybeto.sedno.model.opi;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
@SuppressWarnings("serial")
public class InstitutionIdentifier implements Serializable{
	private String scheme;
	private String value;

    public InstitutionIdentifier() {
    }
    
    public InstitutionIdentifier(String scheme,String value) {
    	this.scheme = scheme;
    	this.value = value;
    }
    
    public int hashCode()
    {
        return new HashCodeBuilder().append(scheme).append(value).toHashCode();
    }
    
    public boolean equals(Object obj)
    {
        if(obj == null || !(obj instanceof InstitutionIdentifier))
            return false;
        if(this == obj)
            return true;
        InstitutionIdentifier next = (InstitutionIdentifier)obj;
        // Null or foreign-type arguments return false before the cast. Fields that are both null
        // compare as equal, so two empty identifiers are equal and share a hash code.
        return (new EqualsBuilder()).append(scheme, next.scheme).append(value, next.value).isEquals();
    }


	public String getScheme() {
		return scheme;
	}

	public String getValue() {
		return value;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
