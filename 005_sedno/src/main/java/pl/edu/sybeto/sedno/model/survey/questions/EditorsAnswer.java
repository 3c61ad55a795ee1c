/*
 * Answers whether a journal has editors of type T and lists them. The hasEditors flag is stored
 * separately from the list, so updateHasAnswerField must be called to bring it back in line with
 * the list. Getting the list through getEditors cascades validation into each editor.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

import java.io.Serializable;
import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class EditorsAnswer<T extends SurveyEditor> implements Serializable{
	private Boolean hasEditors;
	private List<T> editors;
	
	public EditorsAnswer (Boolean hasEditors, List<T> editors){
		this.hasEditors=hasEditors;
		this.editors=editors;
	}
	
	/**
	 * Derives the flag from the list: a null or empty list gives false, and one or more editors
	 * gives true.
	 */
	public void updateHasAnswerField(){
		if(editors!=null && editors.size()>0)
			hasEditors = true;
		else
			hasEditors = false;
	}
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
		.append(hasEditors)
		.append(editors)
		.toHashCode();
	}
	@Override
	public boolean equals(Object obj) {
		// The raw instanceof check ignores the type argument, so answers whose editors are of
		// different subtypes can still compare equal if their lists are equal.
		if ((obj==null)||(!(obj instanceof EditorsAnswer)))return false;
		if(this==obj) return true;
		final EditorsAnswer other=(EditorsAnswer) obj;
		return new EqualsBuilder()
		.append(hasEditors, other.hasEditors)
		.append(editors, other.editors)
		.isEquals();
	}
	
	public Boolean getHasEditors() {
		return hasEditors;
	}
	@Valid
	public List<T> getEditors() {
		return editors;
	}
	public void setHasEditors(Boolean hasEditors) {
		this.hasEditors = hasEditors;
	}
	public void setEditors(List<T> editors) {
		this.editors = editors;
	}
	
}
