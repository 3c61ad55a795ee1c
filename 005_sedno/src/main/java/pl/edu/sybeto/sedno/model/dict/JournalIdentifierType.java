/*
 * Kinds of journal identifiers; getValues exposes values() to callers needing a getter.
 */
package pl.edu.sybeto.sedno.model.dict;

public enum JournalIdentifierType {
	MINISTRY_ID,
	DOI,
	BWMETA_ID, 
	NUKAT_ID;
	
	public static JournalIdentifierType[] getValues(){
		return values();
	}

}
