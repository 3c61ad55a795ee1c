/*
 * Immutable holder for one converted ministry list row: list letter, title, ISSN and points.
 */
package pl.edu.sybeto.sedno.tools.updatelist;

public class UpdateRecord {
	public final String list;
	public final String title;
	public final String issn;
	public final int points;
	
	public UpdateRecord(String list, String title, String issn, int points) {
		
		this.list = list;
		this.title = title;
		this.issn = issn;
		this.points = points;
	}

	
}
