/*
 * A tri-state yes/no answer with a free-text details field. enableDetailsAnswer records which
 * answer makes the details relevant. Equality and hashing use only answer and details, so two
 * answers that differ only in enableDetailsAnswer compare equal.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class BooleanWithStringAnswer implements Serializable{

	private Boolean answer;
	private String details;
	private Boolean enableDetailsAnswer;
	
	public BooleanWithStringAnswer(){ }
	
	/**
	 * The primitive enableDetailsAnswer is boxed, so this constructor can never set it to null.
	 */
	public BooleanWithStringAnswer(Boolean answer, String details, boolean enableDetailsAnswer){
		this.answer=answer;
		this.details=details;
		this.enableDetailsAnswer = enableDetailsAnswer;
		
	}
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
		.append(answer)
		.append(details)
		.toHashCode();
	}
	@Override
	public boolean equals(Object obj) {
		if ((obj==null)||(!(obj instanceof BooleanWithStringAnswer)))return false;
		if(this==obj) return true;
		final BooleanWithStringAnswer other=(BooleanWithStringAnswer) obj;
		return new EqualsBuilder()
		.append(answer, other.answer)
		.append(details, other.details)
		.isEquals();
	}
	
	/**
	 * True only when the given answer matches the enabling value. With enableDetailsAnswer true:
	 * answer true gives true, while answer false or null gives false.
	 */
	public boolean isDetailsEnabled(){
		return answer != null && answer.equals(enableDetailsAnswer);
	}
	
	public Boolean getAnswer() {
		return answer;
	}
	public void setAnswer(Boolean answer) {
		this.answer = answer;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	
	public Boolean getEnableDetailsAnswer() {
		return enableDetailsAnswer;
	}

	public void setEnableDetailsAnswer(Boolean enableDetailsAnswer) {
		this.enableDetailsAnswer = enableDetailsAnswer;
	}


}
