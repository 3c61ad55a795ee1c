/*
 * Renders a BookAfterUpdateInformation as one semicolon-separated line ending in a newline, in one
 * of two layouts. DUPLICATE books get 8 columns and all other book types get 15. generateHeaders
 * returns the header line for each layout, and the column order there matches apply. Titles have
 * their semicolons removed so that they cannot shift columns.
 */
package pl.edu.sybeto.sedno.batch.update;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;
import pl.edu.sybeto.sedno.importer.api.PbnWorksUpdaterConstants;

public class BookAfterUpdateInformationToString implements MapFunction<BookAfterUpdateInformation, String>  {

	/**
	 * Must stay in step with apply: the DUPLICATE header has 8 columns and the other header has
	 * 15.
	 */
	public String generateHeaders(PbnWorksUpdaterConstants.BookType bookType){
		if(bookType.equals(PbnWorksUpdaterConstants.BookType.DUPLICATE)){
			return "Rekord oryginalny;Duplikat podstawowy poprawiony;Duplikat podstawowy w oryginale;NUKAT id;ISBN;Tytul;Rodzaj ksiazki;Rodzaj dopasowania\n";
		} else {
			return "Rekord PRZED aktualizacja;Rekord PO aktualizacji;Rekord w Infonie;Bwmeta;Marcxml;NUKAT id;ISBN;Tytul oryginalny; Tytul w NUKAT;"
					+ "Tytul po poprawce;Tytul po mojej obrobce;Czy zosta\u0142 znaleziony?;Czy zosta\u0142 zaktualizowany?;Rodzaj ksiazki;Rodzaj dopasowania\n";
		}
	}

	@Override
	public String apply(BookAfterUpdateInformation info) {
		// In the duplicate layout the updated duplicate link comes before the original duplicate
		// link, matching the header order.
		if(PbnWorksUpdaterConstants.BookType.DUPLICATE.equals(info.getBookType())){
			return info.getLinkToOriginalRecord()+";"+info.getLinkToUpdatedDuplicateRecord()+";"+info.getLinkToDuplicateRecord()+";"+info.getNukatId()+";"
					+info.getIsbn()+";"+removeSemicolons(info.getOriginalTitle())+";"+getBookType(info.getBookType())+";"+getMatchingType(info.getMatchingType())+"\n";
		} else {
			return info.getLinkToOriginalRecord()+";"+info.getLinkToUpdatedRecord()
					+";"+info.getLinkToNukatRecord()
					+";"+info.getLinkToNukatConsoleBwmeta()
					+";"+info.getLinkToNukatConsoleMarcxml()					
					+";"+info.getNukatId()
					+";"+info.getIsbn()
					+";"+removeSemicolons(info.getOriginalTitle())
					+";"+removeSemicolons(info.getNukatTitle())
					+";"+removeSemicolons(info.getUpdatedTitle())
					+";"+removeSemicolons(IsbnIssnUtils.removeAllRedactorPrefixSuffixFromTitle(info.getOriginalTitle()))
					+";"+wasFoundToString(info.getWasFound())
					+";"+wasUpdatedToString(info.getWasUpdated())
					+";"+getBookType(info.getBookType())
					+";"+getMatchingType(info.getMatchingType())
					+"\n";
		}
	}
	
	/**
	 * Pozbywamy sie miejsca przecinkowego aby nie popsuc formatu pliku
	 */
	private String removeSemicolons(String s){
		// Null becomes an empty column, and each semicolon is dropped; for example, "A;B" becomes
		// "AB".
		if(s==null) return "";
		return s.replaceAll("[;]", "");
	}
	
	/**
	 * Znalazl sie w bazie juz umieszczony zaaktualizowany rekord w pbnpl
	 */
	private String wasFoundToString(boolean wasFound) {
		// Renders the flag in the report's language: TAK for true, NIE for false.
		if(wasFound) return "TAK";
		else return "NIE";
	}

	/**
	 * Rekord w bazie zostal podmieniony na pobrany z pbnpl
	 */
	private String wasUpdatedToString(boolean wasUpdated) {
		if(wasUpdated) return "TAK";
		else return "NIE";
	}

	private String getBookType(PbnWorksUpdaterConstants.BookType type){
		return PbnWorksUpdaterConstants.getBookTypeToString(type);
	}
	
	private String getMatchingType(PbnWorksUpdaterConstants.MatchingType type){
		return PbnWorksUpdaterConstants.getMatchingTypeToString(type);
	}

}
