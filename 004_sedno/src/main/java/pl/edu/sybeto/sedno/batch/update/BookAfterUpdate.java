/*
 * Holds one book together with the outcome of its update run: whether it was found and updated,
 * its book type and matching type, and the titles it had before processing and in NUKAT. The data
 * dumper reads it to build report rows.
 */
package pl.edu.sybeto.sedno.batch.update;

import pl.edu.sybeto.sedno.importer.api.PbnWorksUpdaterConstants;
import pl.edu.sybeto.sedno.model.Book;

/**
 * Rozszerzenie klasy Book
 */
public class BookAfterUpdate {
	private Book book;
	private boolean wasFound;       // czy ZNALEZIONO w PBNPL
	private boolean wasUpdated;     // czy ZAKTUALIZOWANO
	
	private PbnWorksUpdaterConstants.BookType bookType;
	private PbnWorksUpdaterConstants.MatchingType matchingType;
	
	/**
	 * Stays null until setDuplicateId is called.
	 */
	private String duplicateId;

	/**
	 * Kept apart from the book's own title, which may have been changed by the update.
	 */
	private String originalTitle;
	private String nukatTitle;
	
	
	public BookAfterUpdate(Book updatedBook, boolean found, boolean updated, PbnWorksUpdaterConstants.BookType bookType, PbnWorksUpdaterConstants.MatchingType matchingType, 
			String originalTitle, String nukatTitle  ){
		this.book = updatedBook;
		this.wasFound = found;
		this.wasUpdated = updated;
		this.bookType = bookType;
		this.matchingType = matchingType;
		
		this.originalTitle = originalTitle;
		this.nukatTitle = nukatTitle;
	}
	
	public Book getBook(){
		return this.book;
	}
	
	public boolean wasFound(){
		return this.wasFound;
	}
	
	public boolean wasUpdated(){
		return this.wasUpdated;
	}
	/**
	 * The only flag that can change after construction; wasFound is fixed.
	 */
	public void setWasUpdated(boolean wu){
		this.wasUpdated = wu;
	}
	public PbnWorksUpdaterConstants.BookType getBookType(){
		return this.bookType;
	}
	public PbnWorksUpdaterConstants.MatchingType getMatchingType(){
		return this.matchingType;
	}
	/**
	 * Replaces whatever book type was given to the constructor, after which isDuplicate returns
	 * true.
	 */
	public void setDuplicate(){
		this.bookType = PbnWorksUpdaterConstants.BookType.DUPLICATE;
	}
	public boolean isDuplicate(){
		return PbnWorksUpdaterConstants.BookType.DUPLICATE.equals(this.bookType);
	}
	
	public void setDuplicateId(String id){
		this.duplicateId = id;
	}
	public String getDuplicateId(){
		return this.duplicateId;
	}
	
	public String getOriginalTitle(){
		return this.originalTitle;
	}
	
	public String getNukatTitle(){
		return this.nukatTitle;
	}

}
