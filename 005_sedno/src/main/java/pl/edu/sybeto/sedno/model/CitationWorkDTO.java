/*
 * Holds one Work together with exported metadata strings (journal title and ISSN, book title and
 * ISBN, abstract) and a keyword list. It adds no validation or derived values: each field starts
 * null and changes only through its plain getter and setter.
 */
package pl.edu.sybeto.sedno.model;

import java.io.Serializable;
import java.util.List;

/**
 * Klasa wrapująca pracę w celu wyeksportowania jej metadanych (w tym danych
 * zależnych jak tytuł czasopisma albo ISBN ksiązki zawierającej rozdział)
 */
public class CitationWorkDTO implements Serializable {
	/**
	 * Fixed at 1, so serialized instances stay readable only while this value is left unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private Work work;
	private String journalTitle;
	private String journalISSN;
	private String bookTitle;
	private String abstractPub;
	private String bookISBN;
	/**
	 * The setter stores the caller's list itself, so later changes to that list show through the
	 * getter.
	 */
	private List<String> workLangKeywords;

	public Work getWork() {
		return work;
	}

	public void setWork(Work work) {
		this.work = work;
	}

	public String getJournalTitle() {
		return journalTitle;
	}

	public void setJournalTitle(String journalTitle) {
		this.journalTitle = journalTitle;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public String getJournalISSN() {
		return journalISSN;
	}

	public void setJournalISSN(String journalISSN) {
		this.journalISSN = journalISSN;
	}

	public String getAbstractPub() {
		return abstractPub;
	}

	public void setAbstractPub(String abstractPub) {
		this.abstractPub = abstractPub;
	}

	public String getBookISBN() {
		return bookISBN;
	}

	public void setBookISBN(String bookISBN) {
		this.bookISBN = bookISBN;
	}

	public List<String> getWorkLangKeywords() {
		return workLangKeywords;
	}

	public void setWorkLangKeywords(List<String> workLangKeywords) {
		this.workLangKeywords = workLangKeywords;
	}

}
