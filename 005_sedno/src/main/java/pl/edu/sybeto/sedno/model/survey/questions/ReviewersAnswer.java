/*
 * Answers questions about reviewers: whether the reviewer list is published annually, the volume
 * it most recently appeared in, and a website. The website field carries the UrlFormat constraint.
 * equals and hashCode use all three fields, which keeps the two consistent when instances are used
 * in hash-based collections.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.edu.sybeto.sedno.model.format.UrlFormat;

public class ReviewersAnswer implements Serializable{
	private Boolean reviewersListPublishedAnnually;
	private String recentlyPublishedInVolume;
	/**
	 * The constraint sits on the field, so validation reads the field value rather than going
	 * through the getter.
	 */
	@UrlFormat
	private String publishedOnWebsite;
	
	/**
	 * All three values may be null; QuestionsAboutReviewers.initializeAnswer creates an instance
	 * this way.
	 */
	public ReviewersAnswer(Boolean reviewersListPublishedAnnually, String recentlyPublishedInVolume, String publishedOnWebsite){
		this.reviewersListPublishedAnnually = reviewersListPublishedAnnually;
		this.recentlyPublishedInVolume = recentlyPublishedInVolume;
		this.publishedOnWebsite = publishedOnWebsite;
	}
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
		.append(reviewersListPublishedAnnually)
		.append(recentlyPublishedInVolume)
		.append(publishedOnWebsite)
		.toHashCode();
			
	}
	@Override
	public boolean equals(Object obj) {
		// The instanceof test also rejects null. Because it is instanceof, an instance of a
		// subclass of ReviewersAnswer can compare equal to a plain one.
		if ((obj==null)||(!(obj instanceof ReviewersAnswer)))return false;
		if(this==obj) return true;
		final ReviewersAnswer other=(ReviewersAnswer) obj;
		// EditorsBuilder is not used here; EqualsBuilder compares each field null-safely, so a
		// field that is null in both objects counts as equal.
		return new EqualsBuilder()
	    .append(reviewersListPublishedAnnually, other.reviewersListPublishedAnnually)
	    .append(recentlyPublishedInVolume, other.recentlyPublishedInVolume)
	    .append(publishedOnWebsite, other.publishedOnWebsite)
	    .isEquals();	
	}
	public Boolean getReviewersListPublishedAnnually() {
		return reviewersListPublishedAnnually;
	}
	public String getRecentlyPublishedInVolume() {
		return recentlyPublishedInVolume;
	}
	
	public String getPublishedOnWebsite() {
		return publishedOnWebsite;
	}
	public void setReviewersListPublishedAnnually(
			Boolean reviewersListPublishedAnnually) {
		this.reviewersListPublishedAnnually = reviewersListPublishedAnnually;
	}
	public void setRecentlyPublishedInVolume(String recentlyPublishedInVolume) {
		this.recentlyPublishedInVolume = recentlyPublishedInVolume;
	}
	
	public void setPublishedOnWebsite(String publishedOnWebsite) {
		this.publishedOnWebsite = publishedOnWebsite;
	}
}
