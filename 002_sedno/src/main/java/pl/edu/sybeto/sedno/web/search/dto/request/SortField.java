/*
 * Sort options for search requests, each of which records whether an ascending or descending
 * choice applies to it.
 */
package pl.edu.sybeto.sedno.web.search.dto.request;

public enum SortField {
	
	/**
	 * Only RELEVANCE passes false. The other constants use the no-argument constructor and keep
	 * the initializer's true.
	 */
	RELEVANCE(false),
	
	TITLE,	
	
	PUBLICATION_DATE,
	
	LAST_NAME,
	
	FIRST_NAME,
	
	NAME;
	
	
	private boolean sortDirectionEligible = true;
	
	
	private SortField(boolean sortDirectionEligible) {
		this.sortDirectionEligible = sortDirectionEligible;
	}
	
	private SortField() {
	}
	
	public boolean isSortDirectionEligible(){
		return sortDirectionEligible;
	}
}
