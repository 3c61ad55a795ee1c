package pl.edu.sybeto.sedno.model.fulltext;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

/**
 * Extends {@link Fulltext} class with some helper methods
 * @see Fulltext
 *
 */
public class FulltextExt implements Serializable
{

	/** incapsulated Fulltext object */ 
	private Fulltext fulltext;
	
	/**
	 * Constructor 
	 * @param fulltext incapsulated Fulltext object
     */
	public FulltextExt(Fulltext fulltext) {
		
		// Must not be null, since checkIfChanged dereferences it.
		this.fulltext = fulltext;
		
	}
	
	/**
	 * Compares given fulltext with incapsulated fulltext object using following fields:
	 * availableFrom, kind, licenceLink, licenceType, work, files; 
	 * @param otherFulltext
	 * @return true if given fulltext is the same, false otherwise
	 */
	public boolean checkIfChanged(Fulltext otherFulltext)
	{
		if (otherFulltext == null)
			return false;			

		// notEqual treats two nulls as equal and null against a value as different.
		if (ObjectUtils.notEqual(fulltext.getAvailableFrom(), otherFulltext.getAvailableFrom()))
		{
			return false;
		}

		if (ObjectUtils.notEqual(fulltext.getKind(), otherFulltext.getKind()))
		{
			return false;
		}
		
		if (ObjectUtils.notEqual(fulltext.getLicenceLink(), otherFulltext.getLicenceLink()))
		{
			return false;
		}

		if (ObjectUtils.notEqual(fulltext.getLicenceType(), otherFulltext.getLicenceType()))
		{
			return false;
		}

		// Work is compared by reference, so an equal but distinct Work instance yields false.
		if (fulltext.getWork() != otherFulltext.getWork())
		{
			return false;
		}
		
		// Files are compared by reference too; a different collection with the same content yields
		// false.
		if (fulltext.getFiles() != otherFulltext.getFiles())
		{
			return false;
		}

		return true;
	}
	
	
}
