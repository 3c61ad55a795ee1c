package pl.edu.sybeto.sedno.importer.institutionsurvey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.importer.api.ImporterConstants.FinalState;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;

/**
 * This class contains various statistical methods which take into account the state of article-book objects
 * during import process and gather it for final display.
 *
 */
public class InstSurveyStats {
	/**
	 * Counters are floats so that the ratios printed below use float division instead of integer
	 * division. Floats count exactly only up to 16,777,216; past that, increments can be lost.
	 */
	private static final int PERCENT = 100;
	private static float totalNumberOfWorks = 0;
	private static float totalNumberOfArticles = 0;
	private static float totalNumberOfBooks = 0;
	private static float totalNumberOfChapters = 0;
	
	private static float totalNumberOfArticlesWithOneAuthor = 0;
	private static float totalNumberOfBooksWithOneAuthor = 0;
	private static float totalNumberOfChaptersWithOneAuthor = 0;

	private static float totalNumberOfWorksWithOneAuthor = 0;
	private static float totalNumberOfWorksWithUnsortedAuthors = 0;
	private static float totalNumberOfWorkWithMissingAuthors = 0;
	private static float totalNumberOfWorksWithPolonId = 0;
	private static float totalNumberOfBooksWithIsbn = 0;
	private static float totalNumberOfObjectsWithDoi = 0;
	private static float totalNumberOfObjectsWithUrl = 0;
	
	private static float totalNumberOfImportedPublications = 0;
	private static float totalNumberOfFoundByOneAuthor = 0;
	private static float totalNumberOfFoundByIsbn = 0;
	private static float totalNumberOfFoundByTitle = 0;
	private static float totalNumberOfNotFound = 0;
	private static float totalNumberOfFoundByIsbnButNotMatched = 0;
	private static float totalNumberOfFoundByTitleButNotMatched = 0;
	
	private static float totalNumberOfFoundByIsbnAndTitleButNotMatched = 0;
	private static float totalNumberOfForeignLang = 0;
	private static float totalNumberOfBooksWithZeroAuthors = 0;
	private static float totalNumberOfBooksWithIncorrectIsbn = 0;
	private static float totalNumberOfBooksWithCorrectedTitle = 0;
	private static float totalNumberOfBooksWithEmptyIsbn = 0;
	private static float totalNumberOfBooksWithImprovedIsbn = 0;
	private static float totalNumberOfDuplicatedBooks = 0;
	private static float totalNumberOfBooksWithErrorDuringExportToXMl = 0;
	
	private static float totalNumberOfArticlesExportedToCoansys = 0;
	private static float totalNumberOfChaptersExportedToCoansys = 0;
	private static float totalNumberOfBooksExportedToCoansys = 0;
	
	/**
	 * Publication year mapped to how many processed works have that year. Works with a null year
	 * are not counted here.
	 */
	private static Map<Integer, Integer> totalNumberOfWorkInEachYears = new HashMap<Integer, Integer>();

	private static final Logger logger = LoggerFactory
			.getLogger(InstSurveyStats.class);
	
	/**
	 * Accepts book for statistical consideration. Method checks possible ways in which
	 * book's properties can modify its status.
	 * @param work Book to perform checks on.
	 * @param states One of book properties - its final state during import.
	 */
	public static void processOneWork(Work work, List<FinalState> states) {
		
		// check if book was imported correctly to Sedno
		if(states.contains(FinalState.CORRECTLY_IMPORTED))
			totalNumberOfImportedPublications++;
		
		// check if this book was found by ISBN
		if(states.contains(FinalState.ISBN_FOUND_AND_MATCHED))
			totalNumberOfFoundByIsbn++;
		
		// check if this book was found by TITLE
		if(states.contains(FinalState.TITLE_FOUND_AND_MATCHED))
			totalNumberOfFoundByTitle++;
		
		// check if this book was not found
		if(states.contains(FinalState.BOOK_NOT_FOUND))
			totalNumberOfNotFound++;
		
		// check if this book was found by ISBN but not matched
		if(states.contains(FinalState.ISBN_FOUND_BUT_NOT_MATCHED))
			totalNumberOfFoundByIsbnButNotMatched++;
		
		// check if this book was found by TITLE but not matched
		if(states.contains(FinalState.TITLE_FOUND_BUT_NOT_MATCHED))
			totalNumberOfFoundByTitleButNotMatched++;
		
		// check if this book was found by TITLE and/or ISBN but not matched
		if(states.contains(FinalState.ISBN_AND_TITLE_FOUND_BUT_NOT_MATCHED))
			totalNumberOfFoundByIsbnAndTitleButNotMatched++;

		// check number of authors of this work
		if(states.contains(FinalState.ONE_AUTHOR)) 
			totalNumberOfFoundByOneAuthor++;
		
		// incorrect isbn
		if(states.contains(FinalState.INCORRECT_ISBN)) 
			totalNumberOfBooksWithIncorrectIsbn++;
		
		// corrected title
		if(states.contains(FinalState.CORRECTED_TITLE)) 
			totalNumberOfBooksWithCorrectedTitle++;
		
		// empty isbn
		if(states.contains(FinalState.EMPTY_ISBN)) 
			totalNumberOfBooksWithEmptyIsbn++;
		
		// improved isbn
		if(states.contains(FinalState.IMPROVED_ISBN)) 
			totalNumberOfBooksWithImprovedIsbn++;

		// error during exporting to xmls
		if(states.contains(FinalState.ERROR_DURING_PRINTING_TO_XML)) 
			totalNumberOfBooksWithErrorDuringExportToXMl++;
		
		// check if this work not the duplicate of another
		if(states.contains(FinalState.ALREADY_CHECKED)) 
			totalNumberOfDuplicatedBooks++;
		
		// general numbers with checks
		
		totalNumberOfWorks++;
		// check if the work has Polon ID
		if(work.getIdWork() != 0)
			totalNumberOfWorksWithPolonId++;
		
		// authors - count how many authors this work has and print coressponding statistics
		List<Contribution> listAuth = work.getContributions(ContributorRole.AUTHOR);
		// Each work lands in exactly one branch: zero authors, exactly one author, or several
		// authors.
		int numberOfAuthors = listAuth.size();
		// This counts only books with no authors.
		if(numberOfAuthors == 0) {
			if(work instanceof Book)
				totalNumberOfBooksWithZeroAuthors++;
		}
		else if(numberOfAuthors == 1) {
			// The per-type one-author counters below add up to this one only when every work is an
			// Article, Book or Chapter.
			totalNumberOfWorksWithOneAuthor++;
			// check which object is this one with one author
			if(work instanceof Article)
				totalNumberOfArticlesWithOneAuthor++;
			else if(work instanceof Book)
				totalNumberOfBooksWithOneAuthor++;
			else if(work instanceof Chapter)
				totalNumberOfChaptersWithOneAuthor++;
		}
		else {
			// if more authors
			boolean missingAuthors = false;
			// check if there already exist authors with name "UNKNOWN"
			for (Contribution author : listAuth) {
				// Exact, case-sensitive match on "UNKNOWN". It is checked only for works with two
				// or more authors, so a single "UNKNOWN" author still counts as one-author.
				if (author.getName().equals("UNKNOWN"))
					missingAuthors = true;
			}
			// Each multi-author work goes to exactly one of these two counters.
			if(missingAuthors)
				totalNumberOfWorkWithMissingAuthors++;
			else
				totalNumberOfWorksWithUnsortedAuthors++;
		}

		// A work that is none of the three types still counts in totalNumberOfWorks but in none of
		// the per-type totals.
		if(work instanceof Article)
			totalNumberOfArticles++;
		else if(work instanceof Book) {
			totalNumberOfBooks++;
			Book book = (Book)work;
			// Any non-null ISBN counts, including an empty or invalid one.
			if(book.getIsbn() != null)
				totalNumberOfBooksWithIsbn++;
		}
		else if(work instanceof Chapter)
			totalNumberOfChapters++;
		
		List<WorkIdentifier> ids = work.getIdentifiers();
		// Counts DOI identifiers, not works. A work carrying two DOIs adds 2, so this total can
		// exceed totalNumberOfWorks.
		for(WorkIdentifier id: ids) {
			if(id.getType() != null && id.getType().equals(WorkIdentifierType.DOI))
				totalNumberOfObjectsWithDoi++;
		}
		
		WorkMetadata meta = work.getMetadata();
		// Without metadata, a work is counted neither for URL nor for language.
		if(meta != null) {
			String url = meta.getContentUrl();
			if(url != null)
				totalNumberOfObjectsWithUrl++;
			
			//check if work's language is not polish
			Language lang = meta.getOriginalLanguage();
			// Only books are counted. A null language counts as neither Polish nor foreign. Otherwise it is foreign unless
			// item is "pl", "PL" or "Pl", or labelPl is "pl".
			if(lang != null && work instanceof Book)
				if(!("pl".equals(lang.getItem()) || "PL".equals(lang.getItem()) ||
					"Pl".equals(lang.getItem()) || "pl".equals(lang.getLabelPl())))
					totalNumberOfForeignLang++;
		}
		
		// check in which year was this publication written
		Integer year = work.getYear();
		if(year != null) {
			int value = 0;
			// Starts at 0 for a year not yet seen. Example: the second work from 2010 stores 2.
			if(totalNumberOfWorkInEachYears.containsKey(year))
				value = totalNumberOfWorkInEachYears.get(year);
			totalNumberOfWorkInEachYears.put(year, ++value);
		}
		
		// These counters rely only on the reported states. They do not check the work's actual
		// type.
		if(states.contains(FinalState.ARTICLE_EXPORTED_TO_COANSYS_HBASE))
			totalNumberOfArticlesExportedToCoansys++;
		if(states.contains(FinalState.CHAPTER_EXPORTED_TO_COANSYS_HBASE))
			totalNumberOfChaptersExportedToCoansys++;
		if(states.contains(FinalState.BOOK_EXPORTED_TO_COANSYS_HBASE))
			totalNumberOfBooksExportedToCoansys++;
	}
	
	/**
	 * Logs all checked statistics.
	 */
	public static void printResultsFinal() {
		// Each percentage is (count / denominator) * 100 in float. Example: 25 of 200 works gives
		// 12.5. A zero denominator gives NaN, or Infinity when the count is non-zero.
		logger.info("Statystyki ankiet jednostek.");
		logger.info("Liczba wszystkich publikacji: " + totalNumberOfWorks);
		logger.info("Liczba artykułów: " + totalNumberOfArticles);
		// The counters are never reset in this class, so the totals cover every work processed
		// since the class was loaded.
		logger.info("% artykulow w stosunku do wszystkich publikacji: " + (totalNumberOfArticles / totalNumberOfWorks) * PERCENT);
		logger.info("Liczba monografii: " + totalNumberOfBooks);
		logger.info("% monografii w stosunku do wszystkich publikacji: " + (totalNumberOfBooks / totalNumberOfWorks) * PERCENT);
		logger.info("Liczba rozdziałów: " + totalNumberOfChapters);
		logger.info("% rozdziałów w stosunku do wszystkich publikacji: " + (totalNumberOfChapters / totalNumberOfWorks) * PERCENT);
		logger.info("% publikacji gotowych do importu (z jednym autorem): " + (totalNumberOfWorksWithOneAuthor / totalNumberOfWorks) * PERCENT);
		logger.info("% publikacji bez braków w autorach (są wszyscy, choć może pomieszani): " + (totalNumberOfWorksWithUnsortedAuthors / totalNumberOfWorks) * PERCENT);
		logger.info("% publikacji z brakującymi autorami (check dwoch powyzszych): " + (totalNumberOfWorkWithMissingAuthors / totalNumberOfWorks) * PERCENT);
		logger.info("% publikacji z naszym ID: " + (totalNumberOfWorksWithPolonId / totalNumberOfWorks) * PERCENT);
		// Unlike the lines above, this and the book ratios below divide by the number of books.
		logger.info("% monografii z ISBN-em: " + (totalNumberOfBooksWithIsbn / totalNumberOfBooks) * PERCENT);
		logger.info("% obiektów z DOI: " + (totalNumberOfObjectsWithDoi / totalNumberOfWorks) * PERCENT);
		logger.info("% obiektów z URL-em: " + (totalNumberOfObjectsWithUrl / totalNumberOfWorks) * PERCENT);
		// ARTICLES
		logger.info("% artykułów z jednym autorem: " + (totalNumberOfArticlesWithOneAuthor / totalNumberOfWorksWithOneAuthor) * PERCENT);
		// CHAPTERS 
		logger.info("% rozdziałów z jednym autorem: " + (totalNumberOfChaptersWithOneAuthor / totalNumberOfWorksWithOneAuthor) * PERCENT);
		// BOOKS
		logger.info("% monografii z jednym autorem: " + (totalNumberOfBooksWithOneAuthor / totalNumberOfWorksWithOneAuthor) * PERCENT);
		// print statistics about number of works from each year
		for(Integer year: totalNumberOfWorkInEachYears.keySet())
			logger.info("Liczba obiektów z roku " + year + ": " + totalNumberOfWorkInEachYears.get(year));
		logger.info("% zaimportowanych: " + (totalNumberOfImportedPublications / totalNumberOfWorks) * PERCENT);
		logger.info("% zaimportowanych z jendym autorem: " + (totalNumberOfFoundByOneAuthor / totalNumberOfWorks) * PERCENT);
		logger.info("% zaimportowanych ksiazek po isbnie: " + (totalNumberOfFoundByIsbn / totalNumberOfBooks) * PERCENT);
		logger.info("% zaimportowanych ksiazek po tytule: " + (totalNumberOfFoundByTitle / totalNumberOfBooks) * PERCENT);
		logger.info("% nie znalezionych ksiazek: " + (totalNumberOfNotFound / totalNumberOfBooks) * PERCENT);
		logger.info("% ksiazek znalezionych tylko po isbn, ale niedopasowanych: " + (totalNumberOfFoundByIsbnButNotMatched / totalNumberOfBooks) * PERCENT);
		logger.info("% ksiazek znalezionych tylko po tytule, ale niedopasowanych: " + (totalNumberOfFoundByTitleButNotMatched / totalNumberOfBooks) * PERCENT);
		logger.info("% ksiazek znalezionych po isbn i tytule, ale niedopasowanych: " + (totalNumberOfFoundByIsbnAndTitleButNotMatched / totalNumberOfBooks) * PERCENT);
		logger.info("% lang inny niz polski dla ksiazek: " + (totalNumberOfForeignLang / totalNumberOfBooks) * PERCENT);
		logger.info("% ksiazek z 0 liczba autorow: " + (totalNumberOfBooksWithZeroAuthors / totalNumberOfBooks) * PERCENT);
		logger.info("% ksiazek z nieprawidlowym numerem ISBN: " + (totalNumberOfBooksWithIncorrectIsbn / totalNumberOfBooks) * PERCENT);
		logger.info("% ksiazek zaimportowanych z poprawionym tytulem (bez redaktorow): " + (totalNumberOfBooksWithCorrectedTitle / totalNumberOfBooks) * PERCENT);

		logger.info("% ksiazek, ktore w ankietach nie mialy numeru ISBN: " + (totalNumberOfBooksWithEmptyIsbn / totalNumberOfBooks) * PERCENT);
		logger.info("% ksiazek, dla ktorych ISBN zostal poprawiony z NUKAT: " + (totalNumberOfBooksWithImprovedIsbn / totalNumberOfBooks) * PERCENT);
		logger.info("% bledow podczas importu do XMLa: " + (totalNumberOfBooksWithErrorDuringExportToXMl / totalNumberOfBooks) * PERCENT);
		logger.info("Liczba rekordow w ankietach, ktore wystepuja nadmiarowo (powtarzaja sie): " + totalNumberOfDuplicatedBooks);
		
		logger.info("Liczba artykulow wyeksportowanych do COANSYS: " + totalNumberOfArticlesExportedToCoansys);
		logger.info("Liczba rozdzialow wyeksportowanych do COANSYS: " + totalNumberOfChaptersExportedToCoansys);
		logger.info("Liczba ksiazek wyeksportowanych do COANSYS: " + totalNumberOfBooksExportedToCoansys);
	}

	/**
	 * Print minimum statistics for debugging.
	 */
	public static void printResults() {
		// Some ratios here use a different denominator than printResultsFinal. ISBN, TITLE,
		// BOOK_NOT_FOUND and OTHER_LANG divide by totalNumberOfWorks instead of
		// totalNumberOfBooks.
		logger.debug("NUMB_IMPORTED: " + totalNumberOfImportedPublications + " IMPORTED: " +  (totalNumberOfImportedPublications / totalNumberOfWorks) * PERCENT + " ERROR_XML: " + (totalNumberOfBooksWithErrorDuringExportToXMl / totalNumberOfBooks) * PERCENT + " ONE_AUTH: " +  (totalNumberOfFoundByOneAuthor / totalNumberOfWorks) * PERCENT + " ISBN: " + (totalNumberOfFoundByIsbn / totalNumberOfWorks) * PERCENT + " TITLE: " + (totalNumberOfFoundByTitle / totalNumberOfWorks) * PERCENT + " ISBN_NOT_MATCHED: " + (totalNumberOfFoundByIsbnButNotMatched / totalNumberOfBooks) * PERCENT + " TITLE_NOT_MATCHED: " + (totalNumberOfFoundByTitleButNotMatched / totalNumberOfBooks) * PERCENT + " ISBN_AND_TITLE_NOT_MATCHED: " + (totalNumberOfFoundByIsbnAndTitleButNotMatched / totalNumberOfBooks) * PERCENT + " BOOK_NOT_FOUND: " + (totalNumberOfNotFound / totalNumberOfWorks) * PERCENT + " OTHER_LANG: " +  (totalNumberOfForeignLang / totalNumberOfWorks) * PERCENT + " ZERO_AUTH: " +  (totalNumberOfBooksWithZeroAuthors / totalNumberOfBooks) * PERCENT + " INCORRECT ISBN: " + (totalNumberOfBooksWithIncorrectIsbn / totalNumberOfBooks) * PERCENT + " IMPROVED ISBN: " + (totalNumberOfBooksWithImprovedIsbn / totalNumberOfBooks) * PERCENT + " EMPTY ISBN: " + (totalNumberOfBooksWithEmptyIsbn / totalNumberOfBooks) * PERCENT + " DUPL: " + totalNumberOfDuplicatedBooks);
	}
	
	/**
	 * Print statistics of languages.
	 * @param languages Map of languages to number of publications.
	 */
	public static void printLanguagesStats(Map<String, Integer> languages) {
		logger.info("Statystyki jezykow.");
		for(String language : languages.keySet())
			logger.info("Jezyk: " + language + ". Liczba publikacji w tym jezyku: " + languages.get(language));
		
		// Appends every language key on its own line after a leading newline, in the map's
		// iteration order.
		String info = "\n";
		for(String language : languages.keySet()) 
			info += language + "\n";
		logger.info(info);
	}
}
