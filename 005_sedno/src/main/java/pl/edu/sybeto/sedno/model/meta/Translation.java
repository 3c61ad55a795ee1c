/*
 * Pairs a language with a value of type T. Title, Abstract and Keywords are built on it. Both
 * fields are validated as required under Work's Metadata group and the Default group. Equality and
 * hashing combine language and text.
 */
package pl.edu.sybeto.sedno.model.meta;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.Language;

public class Translation<T> implements Serializable {
	protected Language language;
	protected T text;

	public Translation(Language language, T text) {
		this.language = language;
		this.text = text;
	}
	
	/* GETTERS */

	@NotNull(message="{translation.language.notEmpty}", groups={Work.ValidationGroup.Metadata.class, Default.class})
	public Language getLanguage() {
	   return language;
	}

	@NotNull(groups={Work.ValidationGroup.Metadata.class, Default.class})         
	public T getText() {
	   return text;
	}



	/* OBJECT METHODS */

	@Override
	public int hashCode() {
	   // Hashes the same two fields that equals compares, so equal translations always share a
	   // hash.
	   return new HashCodeBuilder().append(this.language).append(this.text).toHashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
	   // Only Translation is checked, not the exact subclass. A Title and an Abstract with the
	   // same language and text are therefore equal.
	   if (obj == null || ((obj instanceof Translation<?>) == false)) {
	      return false;
	   }
	   if (this == obj) {
	      return true;
	   }    
	   
	   Translation<?> other = (Translation<?>) obj;
	   return new EqualsBuilder()
	         .append(this.language, other.language)
	         .append(this.text, other.text)   
	         .isEquals();
	}
	
	
	@Override
	public String toString() {
	   // Needs a non-null language, otherwise getItem fails. For a language item "en" and text
	   // "Foo" it gives "en:Foo".
	   return getLanguage().getItem() + ":" + getText();
	}
	
	/*
	 * SETTERS
	 */
	public void setLanguage(Language language) {
	   this.language = language;
	}

	public void setText(T text) {
	   this.text = text;
	}
}
