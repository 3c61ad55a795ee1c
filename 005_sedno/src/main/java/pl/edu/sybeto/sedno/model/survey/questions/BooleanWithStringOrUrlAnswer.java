/*
 * A tri-state yes/no value with details given as a URL, free text or both. The url field carries
 * the UrlFormat validation constraint. Equality and hashing use value, url and text and ignore
 * enableDetailsAnswer.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.edu.sybeto.sedno.model.format.UrlFormat;

public class BooleanWithStringOrUrlAnswer implements Serializable {
	private Boolean value;
	@UrlFormat
	private String url;
	private String text;
	private Boolean enableDetailsAnswer;
	
	/**
	 * Parameter order differs from the field order: the enabling value comes first and the answer
	 * value second.
	 */
	public BooleanWithStringOrUrlAnswer(Boolean enableDetailsAnswer, Boolean value, String url, String text){
		this.enableDetailsAnswer=enableDetailsAnswer;
		this.value=value;
		this.url=url;
		this.text=text;
	}
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
		.append(value)
		.append(url)
		.append(text)
		.toHashCode();
	}
	@Override
	public boolean equals(Object obj) {
		if ((obj==null)||(!(obj instanceof BooleanWithStringOrUrlAnswer)))return false;
		if(this==obj) return true;
		final BooleanWithStringOrUrlAnswer other=(BooleanWithStringOrUrlAnswer) obj;
		return new EqualsBuilder()
		.append(value, other.value)
		.append(url, other.url)
		.append(text, other.text)
		.isEquals();
	}
	/**
	 * The check is null-safe on both sides. A null enableDetailsAnswer gives false, and a null
	 * value also gives false because Boolean.equals(null) is false. With enable true, only value
	 * true gives true.
	 */
	public boolean isDetailsEnabled(){
		return enableDetailsAnswer != null && enableDetailsAnswer.equals(value);
	}
	public Boolean getValue() {
		return value;
	}
	public String getText() {
		return text;
	}
	public String getUrl() {
		return url;
	}	


	public Boolean getEnableDetailsAnswer() {
		return enableDetailsAnswer;
	}
	public void setValue(Boolean value) {
		this.value = value;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setEnableDetailsAnswer(Boolean enableDetailsAnswer) {
		this.enableDetailsAnswer = enableDetailsAnswer;
	}


}
