/*
 * Turns a search Candidate into a serializable row of display strings: work id, title, a
 * comma-joined contributor list, source system name and, for articles and books, volume and issue
 * number.
 */
package pl.edu.sybeto.sedno.web.dto;

import com.google.inject.internal.Lists;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.services.Candidate;

public class CandidateRow implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String workId;
	
	private String title;

	private String contributors;
	
	private boolean isExternal;
	
	private String extWorkId;
	
	private String sourceSystem;
	
	private String volume;
	
	private String issueNumber;

	
	public static CandidateRow createFromCandidate(Candidate candid) {
		CandidateRow row = new CandidateRow();
		
		Work work = candid.getWork();
		
		// Works stored in Sedno are labelled with the PBN item; isExternal is true only when the
		// name differs from it, so an external system reported under the PBN item counts as not
		// external.
		String systemName = candid.isStoredInSedno() ? StandardSourceSystem.PBN.getItem() : candid.getExternalSystemName();
		row.isExternal = !systemName.equals(StandardSourceSystem.PBN.getItem());
		row.sourceSystem = systemName;
		// String concatenation turns a null id into the text "null".
		row.workId = "" + work.getId();
		row.title = work.getOriginalTitle();
		row.contributors = flattenContributions(work.getContributions());
		
		// Volume and issue number are filled only for articles, volume alone for books; other
		// works leave both null.
		if (work.getExt().isArticle()) {
			Article article  = (Article) work;
			row.volume = article.getVolume();
			row.issueNumber = article.getIssueNumber();
		}
		
		if (work.getExt().isBook()) {
			Book book  = (Book) work;
			row.volume = book.getVolume();
		}
		
		return row;
	}


	/**
	 * Null contributions give an empty string; otherwise names are joined in list order, so names
	 * A and B give "A, B".
	 */
	private static String flattenContributions(List<Contribution> contributions) {
		List<String> names = Lists.newArrayList(); 
		if (contributions==null)
			return "";
		for (Contribution contrib: contributions) {
			names.add(contrib.getName());
		}
		return StringUtils.join(names, ", ");
	}


	public String getWorkId() {
		return workId;
	}

	public String getTitle() {
		return title;
	}

	public String getContributors() {
		return contributors;
	}

	public boolean isExternal() {
		return isExternal;
	}

	public String getExtWorkId() {
		return extWorkId;
	}

	public String getSourceSystem() {
		return sourceSystem;
	}


	public String getIssueNumber() {
		return issueNumber;
	}


	public String getVolume() {
		return volume;
	}
	
	
	
}
