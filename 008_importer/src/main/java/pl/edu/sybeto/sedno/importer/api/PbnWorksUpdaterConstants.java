/*
 * Maps the two enums used by the NUKAT update to fixed display labels, one string per constant.
 * Any value not listed falls through to an empty string, and MatchingType.NONE also maps to an
 * empty string.
 */
package pl.edu.sybeto.sedno.importer.api;

public class PbnWorksUpdaterConstants {

	/**
	 * Classification of a book for the NUKAT update. WorkWithNukatDataUpdaterImpl acts only on
	 * NORMAL, REVIEWED and SENSITIVE, and every other constant leaves the book unchanged there.
	 */
	public enum BookType{
		SENSITIVE,
		REVIEWED,
		NORMAL,
		FROZEN,
		ALREADY_UPDATED,
		DUPLICATE,
		ISBN_AND_AUTHORS,
		ONLY_AUTHORS,
		ONLY_TITLE,
		REDACTORS_IN_TITLE,
		SKIPPED
	}
	
	/**
	 * How closely a NUKAT record matched. In WorkWithNukatDataUpdaterImpl, PERFERCT lets more
	 * fields be overwritten than HEURISTIC, and NONE changes nothing.
	 */
	public enum MatchingType{
		PERFERCT,
		HEURISTIC,
		NONE
	}
	
	public static String getBookTypeToString(BookType type){
		if(type.equals(BookType.SENSITIVE)){
			return "POTWIERDZONA";
		}else if(type.equals(BookType.REVIEWED)){
			return "EDYTOWANA";
		}else if(type.equals(BookType.NORMAL)){
			return "NORMALNA";
		}else if(type.equals(BookType.FROZEN)){
			return "ZAMROZONA";
		}else if(type.equals(BookType.ALREADY_UPDATED)){
			return "MA JUZ NUKAT ID";
		}else if(type.equals(BookType.DUPLICATE)){
			return "DUPLIKAT";
		}else if(type.equals(BookType.ISBN_AND_AUTHORS)){
			return "ISBN I AUTORZY";
		}else if(type.equals(BookType.ONLY_AUTHORS)){
			return "TYLKO AUTORZY";
		}else if(type.equals(BookType.ONLY_TITLE)){
			return "TYLKO TYTUL";
		}else if(type.equals(BookType.REDACTORS_IN_TITLE)){
			return "REDAKTORZY W TYTULE";
		}else if(type.equals(BookType.SKIPPED)){
			return "POMINIĘTE";
		}else return "";
	}
	
	public static String getMatchingTypeToString(MatchingType type){
		if(type.equals(MatchingType.PERFERCT)){
			return "DOPASOWANIE PEŁNE";
		}else if(type.equals(MatchingType.HEURISTIC)){
			return "DOPASOWANIE PRAWDOPODOBNE";
		}else if(type.equals(MatchingType.NONE)){
			return "";
		}else return "";
	}
	
}
