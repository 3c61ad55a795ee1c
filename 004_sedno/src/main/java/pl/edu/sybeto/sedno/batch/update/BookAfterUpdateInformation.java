/*
 * Turns a BookAfterUpdate into an immutable set of report values, mostly strings. It builds record
 * links by joining fixed prefixes with the work id, the duplicate id or the NUKAT identifier. Null
 * inputs for ISBN and NUKAT id become empty strings so that report columns stay in place. All
 * values are computed once in the constructor, and the getters only return them.
 */
package pl.edu.sybeto.sedno.batch.update;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.importer.api.PbnWorksUpdaterConstants;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;

public class BookAfterUpdateInformation {
	// linki do ORYGINALNEGO rekordu BLEDNEGO
	private final String linkToOriginalRecord;

	// linki do ZAKTUALIZOWANEGO rekordu w agrafce
	private final String linkToUpdatedRecord;
	
	// linki do ZAKTUALIZOWANEGO rekordu w nukacie 
	private final String linkToNukatRecord;
	
	// linki do rekordu w KONSOLCE w nukacie
	private final String linkToNukatConsoleMarcxml;
	/**
	 * Shares its prefix and NUKAT element id with the MARCXML link and differs only in its suffix.
	 */
	private final String linkToNukatConsoleBwmeta;
	
	private final String originalTitle;
	private final String nukatTitle;
	private final String updatedTitle;
	
	private final String isbn;
	private final String nukatId;
	
	private final boolean wasUpdated;
	private final boolean wasFound;

	private final PbnWorksUpdaterConstants.BookType bookType;
	private final PbnWorksUpdaterConstants.MatchingType matchingType;
	
	private final String duplicateId;

	private final String linkToDuplicateRecord;
	private final String linkToUpdatedDuplicateRecord;
	
	/**
	 * The original-record prefix and the updated-record prefix are each combined with both the
	 * work id and the duplicate id.
	 */
	private static final String ORIGINAL_RECORD_LINK_PREFIX = "https://pbn.nauka.gov.pl/works/";
	private static final String UPDATED_RECORD_LINK_PREFIX = "https://pbn-devel.example/works/";
	private static final String INFONA_RECORD_LINK_PREFIX = "https://203.0.113.52/portal/resource/";
	private static final String NUKAT_CONSOLE_STORE_LINK_PREFIX = "http://pbn-nukat.example/console/store/";
	/**
	 * Put in front of the raw NUKAT identifier value to form the element id used in all three
	 * NUKAT links.
	 */
	private static final String NUKAT_ID_PREFIX = "bwmeta1.element.nukat-";
	private static final String NUKAT_CONSOLE_MARCXML_LINK_SUFFIX = "/partContents/metadata/marcxml";
	private static final String NUKAT_CONSOLE_BWMETA2_LINK_SUFFIX = "/partContents/metadata/BWmeta-2.1.0";
	
	private final static Logger logger = LoggerFactory.getLogger(BookAfterUpdateInformation.class);
	
	public BookAfterUpdateInformation(BookAfterUpdate extBook){
		Book book = extBook.getBook();
	
		this.wasUpdated = extBook.wasUpdated();
		this.wasFound = extBook.wasFound();
		
		this.bookType = extBook.getBookType();
		this.matchingType  = extBook.getMatchingType();

		
		this.duplicateId = extBook.getDuplicateId();
		// Built even when no duplicate id was set; Java string concatenation then appends the text
		// "null" after the prefix.
		this.linkToDuplicateRecord = ORIGINAL_RECORD_LINK_PREFIX + this.duplicateId;
		this.linkToUpdatedDuplicateRecord = UPDATED_RECORD_LINK_PREFIX + this.duplicateId;
		this.originalTitle = extBook.getOriginalTitle(); 
		this.nukatTitle = extBook.getNukatTitle();
		// Read from the book as it stands now, so it can differ from originalTitle, which was
		// captured by the caller.
		this.updatedTitle = book.getOriginalTitle();
		
		// An empty string rather than null keeps the ISBN column blank in the semicolon-separated
		// row.
		if(book.getIsbn()!=null){
			this.isbn = book.getIsbn();
		} else {
			this.isbn = "";
		}
		this.linkToOriginalRecord = ORIGINAL_RECORD_LINK_PREFIX + book.getIdWork();
		this.linkToUpdatedRecord = UPDATED_RECORD_LINK_PREFIX + book.getIdWork(); 
		
		WorkIdentifier nukatIdent =  book.getIdentifier(WorkIdentifierType.NUKAT_ID);
		if(nukatIdent!=null){
			this.nukatId = nukatIdent.getValue();
			// With an identifier value of 123, the path is the console store prefix, then
			// NUKAT_ID_PREFIX followed by 123, then the MARCXML suffix.
			this.linkToNukatConsoleMarcxml = NUKAT_CONSOLE_STORE_LINK_PREFIX+ NUKAT_ID_PREFIX + nukatId + NUKAT_CONSOLE_MARCXML_LINK_SUFFIX;
			this.linkToNukatConsoleBwmeta = NUKAT_CONSOLE_STORE_LINK_PREFIX + NUKAT_ID_PREFIX  + nukatId + NUKAT_CONSOLE_BWMETA2_LINK_SUFFIX;
			this.linkToNukatRecord = INFONA_RECORD_LINK_PREFIX + NUKAT_ID_PREFIX +  nukatId;
		} else {
			// Without a NUKAT identifier, all four NUKAT values are empty, so the row keeps its
			// column count.
			this.nukatId = "";
			this.linkToNukatConsoleMarcxml = "";
			this.linkToNukatConsoleBwmeta = "";
			this.linkToNukatRecord = "";
		}
	}
	
	public String getLinkToNukatRecord(){
		return this.linkToNukatRecord;
	}

	public String getLinkToOriginalRecord(){
		return this.linkToOriginalRecord;
	}
	
	public String getLinkToUpdatedRecord(){
		return this.linkToUpdatedRecord;
	}

	public String getLinkToNukatConsoleMarcxml(){
		return this.linkToNukatConsoleMarcxml;
	}
	
	public String getLinkToNukatConsoleBwmeta(){
		return this.linkToNukatConsoleBwmeta;
	}
	
	public String getLinkToDuplicateRecord(){
		return this.linkToDuplicateRecord;
	}
	public String getLinkToUpdatedDuplicateRecord(){
		return this.linkToUpdatedDuplicateRecord;
	}
	public String getOriginalTitle(){
		return this.originalTitle;
	}
	
	public String getIsbn() {
		return this.isbn;
	}
	
	public String getNukatId(){
		return this.nukatId;
	}
	
	public boolean getWasUpdated(){
		return this.wasUpdated;
	}
	
	public boolean getWasFound(){
		return this.wasFound;
	}
	
	public PbnWorksUpdaterConstants.BookType getBookType(){
		return this.bookType;
	}
	
	public String getDuplicateId(){
		return this.duplicateId;
	}
	
	public PbnWorksUpdaterConstants.MatchingType getMatchingType(){
		return this.matchingType;
	}

	public String getNukatTitle(){
		return this.nukatTitle;
	}
	
	public String getUpdatedTitle(){
		return this.updatedTitle;
	}

}
