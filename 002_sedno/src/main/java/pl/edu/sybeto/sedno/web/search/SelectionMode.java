/*
 * Serializable holder for the callback URL passed to selection searches; SearchController keeps it
 * in the HTTP session between requests through @SessionAttributes.
 */
package pl.edu.sybeto.sedno.web.search;

import java.io.Serializable;

public class SelectionMode implements Serializable {

	private String onSelectRedirectUrl;

	public SelectionMode(String onSelectRedirectUrl) {
		super();
		this.onSelectRedirectUrl = onSelectRedirectUrl;
	}

	public String getOnSelectRedirectUrl() {
		return onSelectRedirectUrl;
	}

	public void setOnSelectRedirectUrl(String onSelectRedirectUrl) {
		this.onSelectRedirectUrl = onSelectRedirectUrl;
	}
		
}
