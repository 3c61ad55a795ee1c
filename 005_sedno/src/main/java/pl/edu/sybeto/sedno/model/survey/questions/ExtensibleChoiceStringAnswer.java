/*
 * A single-choice answer in which one option, named by enableOtherSelection, turns on a free-text
 * description. Equality and hashing use only selected and otherDescription, so the enabling option
 * does not affect comparison.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ExtensibleChoiceStringAnswer implements Serializable{

	private String selected;
	private String otherDescription;
	/**
	 * Holds the option value that enables otherDescription; it is compared against selected.
	 */
	private String enableOtherSelection;

	@Override
	public int hashCode() {
		return new HashCodeBuilder()
				.append(selected)
				.append(otherDescription)
				.toHashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false;
		
		if( !(obj instanceof ExtensibleChoiceStringAnswer))
			return false;
		
		if( this == obj )
			return true;
		
	    final ExtensibleChoiceStringAnswer other = (ExtensibleChoiceStringAnswer) obj;
	    
	    return new EqualsBuilder()
	    	.append(this.selected, other.selected)
	    	.append(this.otherDescription, other.otherDescription)
	    	.isEquals();
	}

	/**
	 * No-argument constructor; it leaves all fields null, so enableOtherSelection must be set
	 * before isOtherDescriptionEnabled is called.
	 */
	public ExtensibleChoiceStringAnswer(){ }
	
	/**
	 * Leaves otherDescription null.
	 */
	public ExtensibleChoiceStringAnswer(String selected, String enableOtherSelection){
		this.selected = selected;
		this.enableOtherSelection = enableOtherSelection;
	}
	
	public ExtensibleChoiceStringAnswer(String selected, String otherDescription, String enableOtherSelection){
		this.selected = selected;
		this.otherDescription = otherDescription;
		this.enableOtherSelection = enableOtherSelection;
	}
	
	/**
	 * Calls equals on enableOtherSelection, so that field must be non-null, while selected may be
	 * null. With enableOtherSelection "OTHER", selected "OTHER" gives true and selected null gives
	 * false.
	 */
	public boolean isOtherDescriptionEnabled(){
		return enableOtherSelection.equals(selected);
	}
	
	public String getSelected() {
		return selected;
	}
	
	public void setSelected(String answer) {
		this.selected = answer;
	}
	
	public String getOtherDescription() {
		return otherDescription;
	}
	
	public void setOtherDescription(String otherDescription) {
		this.otherDescription = otherDescription;
	}

	public String getEnableOtherSelection() {
		return enableOtherSelection;
	}

	public void setEnableOtherSelection(String enableOtherSelection) {
		this.enableOtherSelection = enableOtherSelection;
	}

}
