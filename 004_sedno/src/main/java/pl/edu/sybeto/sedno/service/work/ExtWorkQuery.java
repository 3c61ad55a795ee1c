/*
 * Immutable search criteria for an external work repository: a title, a work type and an optional
 * journal ISSN.
 */
package pl.edu.sybeto.sedno.service.work;

import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.WorkType;

public class ExtWorkQuery {
	private final WorkType workType;
	private final String title;
	private final String journalIssn;
	public ExtWorkQuery(String title, WorkType workType, String journalIssn) {
		this.workType = workType;
		this.title = title;
		this.journalIssn = journalIssn;
	}
	public ExtWorkQuery(Work work) {
		workType = WorkType.getWorkType(work.getWrappedClass());
		title = work.getOriginalTitle();
		// Only an article with a journal supplies getIssnOrEissn; any other work, or an article
		// without a journal, leaves the ISSN null.
		if((work instanceof Article) && (((Article)work).getJournal()!=null)){
			journalIssn = ((Article)work).getJournal().getIssnOrEissn();
		}else{
			journalIssn = null;
		}
	}
	
	public WorkType getWorkType() {
		return workType;
	}
	public String getTitle() {
		return title;
	}
	public String getJournalIssn() {
		return journalIssn;
	}
}
