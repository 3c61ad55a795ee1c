package pl.edu.sybeto.sedno.importer.api;

import pl.edu.sybeto.sedno.model.Book;

/**
 * Fills in or overwrites fields of an existing book with data from a matching NUKAT record,
 * depending on book type and matching type.
 */
public interface WorkWithNukatDataUpdater {

	/**
	 * Metoda aktualizujaca dane konkretnej ksiazki zamrozonej, edytowanej i zwyklej
	 * @param originalBook obecna ksiazka, z systemu
	 * @param nukatBook ksiazka, z pliku NUKAT
	 * @param bookType typ ksiazki
	 * @param matchingType czy dopasowanie perfect, czy heurystyka
	 */
	public void updateWithNukat(Book originalBook, Book nukatBook, PbnWorksUpdaterConstants.BookType bookType, PbnWorksUpdaterConstants.MatchingType matchingType);
	
}
