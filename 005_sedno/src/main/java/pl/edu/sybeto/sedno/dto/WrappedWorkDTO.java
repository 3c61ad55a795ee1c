/*
 * Bundles a Work with display data that is not read from the entity itself: journal title and
 * ISSN, book title and ISBN, and an optional PBN work id. Every extra field starts as null and is
 * filled through setters by whoever builds the DTO.
 */
package pl.edu.sybeto.sedno.dto;

import java.io.Serializable;

import pl.edu.sybeto.sedno.model.Work;

/**
 * DTO: work + related data (journal title + issn etc).
 *
 *
 */
public class WrappedWorkDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Work work;
	
	private String journalTitle;
	private String journalIssn;
	
	private String bookTitle;
	private String bookIsbn;
	
	private Integer pbnWorkId;
	
	public WrappedWorkDTO (Work work) {
		this.work = work;
	}
	
	public Work getWork() {
		return work;
	}

	public String getJournalTitle() {
		return journalTitle;
	}
	
	public String getBookTitle() {
		return bookTitle;
	}

	public String getJournalIssn() {
		return journalIssn;
	}
	
	public String getBookIsbn() {
		return bookIsbn;
	}
	
	public Integer getPbnWorkId() {
		return pbnWorkId;
	}
	
	/**
	 * A work counts as a PBN work exactly when a PBN work id has been set; the id value itself is
	 * not checked.
	 */
	public boolean isPbnWork() {
		return getPbnWorkId()!=null;
	}

	public void setJournalTitle(String journalTitle) {
		this.journalTitle = journalTitle;
	}
	
	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public void setJournalIssn(String journalIssn) {
		this.journalIssn = journalIssn;
	}
	
	public void setBookIsbn(String bookIsbn) {
		this.bookIsbn = bookIsbn;
	}

	public void setWork(Work work) {
		this.work = work;
	}

	public void setPbnWorkId(Integer pbnWorkId) {
		this.pbnWorkId = pbnWorkId;
	}


}
