/*
 * Immutable holder for one journal row; title, ISSN and publisher may each be null after parsing.
 */
package pl.edu.sybeto.sedno.tools.importjournals;

public class JournalRecord {
	public final String title; 
	public final String issn; 
	public final String publisher;
	
	public JournalRecord(String title, 
			String issn, 
			String publisher){
		this.title = title;
		this.issn = issn;
		this.publisher = publisher;
	}

}
