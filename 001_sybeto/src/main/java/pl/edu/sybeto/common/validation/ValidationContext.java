package pl.edu.sybeto.common.validation;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

import javax.validation.groups.Default;

/**
 * It carries all information needed to perform java bean validation and
 * global validations. Locale is necessary because messages are built from
 * language independent templates and appropriate translated message part. 
 * 
 */
public class ValidationContext implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Locale locale;
	
	private Class<?>[] groups;
	
	
	/**
	 * For information not so related to validation methods.
	 */
	private Map<String,Object> userAttributes = Maps.newHashMap();

	public ValidationContext() {
		// for java beans...
	}
	
	public ValidationContext(Locale locale, Class<?>... groups) {
		this.locale = locale;
		this.groups = groups;
	}

	public Locale getLocale() {
		// Falls back to pl_PL when no locale is set.
		if(this.locale == null)
			return new Locale("pl", "PL");
		return locale;
	}
	
	public Class<?>[] getGroups() {
	    // Null or empty groups mean the Default group.
	    if(this.groups == null || this.groups.length == 0)
	        return new Class<?>[]{Default.class};
	    
		return groups;
	}

	/**
	 * Checks if context contains this group
	 */
	public boolean containsGroup(Class<?> group) {
		// With groups null only Default matches, as getGroups reports.
		// An empty array reaches getGroups and matches Default.
		if (groups == null) {
			return Default.class.equals(group);
		}

		for (Class<?> clazz : getGroups()) {
			if (group.equals(clazz)) {
				return true;
			}
		}
		
		return false;
	}
	
	public void addUserAttribute(String name, Object value){
		this.userAttributes.put(name, value);
	}
	
	public Object getUserAttribute(String name){
		return this.userAttributes.get(name);
	}
	
	public Integer getUserAttributeAsInteger(String name){
	    // Returns null when absent and throws ClassCastException when the value is not an Integer.
	    return (Integer)this.userAttributes.get(name);
	}

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
    
    public void setGroups(Class<?>[] groups) {
        this.groups = groups;
    }
}
