/*
 * A deprecated value object for a review-procedure answer: whether a procedure exists and a
 * website string. Equality and hashing both use exactly these two fields, so equal objects share a
 * hash code. Both fields may be null, and EqualsBuilder treats two nulls as equal.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Deprecated
public class ReviewProcedureAnswer implements Serializable{
	
	private Boolean hasProcedure;
	private String publishedOnWebsite;
	
	/**
	 * No no-argument constructor is declared, so every instance is created with both values given,
	 * even if they are null.
	 */
	public ReviewProcedureAnswer(Boolean hasProcedure,String publishedOnWebsite){
		this.hasProcedure=hasProcedure;
		this.publishedOnWebsite=publishedOnWebsite;
	}
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
		.append(hasProcedure)
		.append(publishedOnWebsite)
		.toHashCode();
	}
	/**
	 * Returns false before casting when the argument is null or of another type; an identical
	 * reference returns true.
	 */
	@Override
	public boolean equals(Object obj) {
		if ((obj==null)||(!(obj instanceof ReviewProcedureAnswer)))return false;
		if(this==obj) return true;
		final ReviewProcedureAnswer other=(ReviewProcedureAnswer) obj;
		return new EqualsBuilder()
		.append(hasProcedure, other.hasProcedure)
		.append(publishedOnWebsite, other.publishedOnWebsite)
		.isEquals();
	}
	public Boolean getHasProcedure() {
		return hasProcedure;
	}
	public String getPublishedOnWebsite() {
		return publishedOnWebsite;
	}
	public void setHasProcedure(Boolean hasProcedure) {
		this.hasProcedure = hasProcedure;
	}
	public void setPublishedOnWebsite(String publishedOnWebsite) {
		this.publishedOnWebsite = publishedOnWebsite;
	}
	
}
