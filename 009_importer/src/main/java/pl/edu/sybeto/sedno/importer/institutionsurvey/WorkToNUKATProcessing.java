/*
 * Sorts survey works into the set imported to PBN and the set exported through the Coansys
 * exporter, adding NUKAT data to books on the way. processBook fills importedBooks and
 * notImportedBooks, keyed by the internal id in the first "xmlExtIds" entry. It also groups
 * imported books by NUKAT id in duplicatedBooks. processChapter finds a chapter's parent only
 * among books already processed, so books go first. deduplication then turns each NUKAT group into
 * one chosen id in deduplicatedBooks. printWorks appends the kept books and chapters as XML to
 * files that it rolls over through importerUtils. All of this state lives in the instance and is
 * never cleared.
 */
package pl.edu.sybeto.sedno.importer.institutionsurvey;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;
import pl.edu.sybeto.sedno.importer.api.DuplicatesMerger;
import pl.edu.sybeto.sedno.importer.api.ImporterConstants.FinalState;
import pl.edu.sybeto.sedno.importer.api.WorkToNUKATWorkMatcher;
import pl.edu.sybeto.sedno.importer.api.WorkWithNUKATDataEnricher;
import pl.edu.sybeto.sedno.importer.coansys.WorkToExportToCoansys;
import pl.edu.sybeto.sedno.importer.utils.ImportPackageUtils;
import pl.edu.sybeto.sedno.importer.utils.IncorrectArticlesDumper;
import pl.edu.sybeto.sedno.importer.utils.NukatDataCorrector;
import pl.edu.sybeto.sedno.importer.utils.SpecialDataDumper;
import pl.edu.sybeto.sedno.importer.utils.WorkToXmlConverter;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;

/**
 *poprawia ksiazki o lewe ISBN, poprawia oraz wypelnia brakujace identyfikatory NUKAT
 * 
 */
public class WorkToNUKATProcessing {
	
	private static final Logger log = LoggerFactory.getLogger(WorkToNUKATProcessing.class);
	
	/**
	 * The matcher, enricher, Coansys exporter, merger and importerUtils are set only through
	 * setters, so each must be set before the method that uses it runs.
	 */
	private WorkToNUKATWorkMatcher matcher;
	
	private WorkWithNUKATDataEnricher enricher;
	
	private WorkToExportToCoansys coansysExporter;
	
	private DuplicatesMerger duplicatesMerger;
	
	private IncorrectArticlesDumper incorrectArticlesDumper = new IncorrectArticlesDumper();
	
	/**
	 * Maps each NUKAT id to the internal ids of imported books that carry it, in processing order.
	 * processBook fills it; for example, books a and b that share NUKAT id N give N -> [a, b].
	 */
	private Map<String, List<String>> duplicatedBooks = new HashMap <String, List<String>>();
	/**
	 * Maps an internal book id to the id chosen for its NUKAT group. A group of one maps to
	 * itself, and a book without a NUKAT id has no entry.
	 */
	private Map<String, String> deduplicatedBooks = new HashMap<String, String>();
	private Map<String, Book> importedBooks = new HashMap<String, Book>();
	private Map<String, Book> notImportedBooks = new HashMap<String, Book>();
	/**
	 * Holds single-contributor chapters whose book was imported, keyed by the chapter's own
	 * internal id; only printWorks reads it.
	 */
	private Map<String, Chapter> importedChapters = new HashMap<String, Chapter>();
	private SpecialDataDumper dumper = new SpecialDataDumper();
	private ImportPackageUtils importerUtils;
	
	/**
	 * Running total of what convertWork returned for the current file, reset to 0 when a new file
	 * starts. It begins at ImportPackageUtils.MAX_FILE_SIZE (1048576), not 0, and currentFilename
	 * stays "" until printWork opens the first file.
	 */
	private int offset = ImportPackageUtils.MAX_FILE_SIZE;
	/**
	 * An empty name means no output file is open yet, so printWork writes no closing tag before
	 * the first file.
	 */
	private String currentFilename = "";

	/**
	 * For each NUKAT group larger than one, the merger picks one id, and every id in the group,
	 * the chosen one included, maps to it. Each member book is merged into the chosen book. For
	 * example, if [a, b] yields b, both a -> b and b -> b are stored.
	 */
	public void deduplication()
	{
		for(String nukatId : duplicatedBooks.keySet())
		{
			List<String> ids = duplicatedBooks.get(nukatId);
			if(ids.size() > 1)
			{
				String mappedId = duplicatesMerger.selectTheBestSingleton(ids, importedBooks);
				for(String id : ids)
				{
					deduplicatedBooks.put(id, mappedId);
					duplicatesMerger.mergeDuplicatedBooks(importedBooks.get(id), importedBooks.get(mappedId));
				}
			} else if (ids.size() == 1)
			{
				deduplicatedBooks.put(ids.get(0), ids.get(0));
			}
		}
	}
	
	/**
	 * Books are written only under their own mapped id, so merged duplicates appear once; all
	 * chapters follow. The first IOException ends the whole run with an IllegalStateException that
	 * names the id being written at that moment.
	 */
	public void printWorks()
	{
		// Holds the key in progress, so the error message names the record that failed.
		String id = "";
		try {
			
			for(String bookId : importedBooks.keySet())
			{
				id = bookId;
				// A book that has no mapping, or that maps to itself, is printed; a book mapped to
				// another id is covered by that id's print.
				String mappedBookId = getMappedBookId(bookId);
				if(mappedBookId.equals(bookId))
				{
					printWork(importedBooks.get(mappedBookId));
				}
			}
			
			for(String chapterId : importedChapters.keySet())
			{
				id = chapterId;
				printWork(importedChapters.get(chapterId));
			}
			
		} catch (IOException e) {
			log.debug("nie udalo sie zapisac do pliku uzupelnionego rekordu o nukatId: "+ id);
			throw new IllegalStateException("nie udalo sie zapisac do pliku uzupelnionego rekordu o nukatId: "+ id, e);
		}
	}

	private String getMappedBookId(String bookId) {
		String mappedBookId = bookId;
		if(deduplicatedBooks.containsKey(bookId))
		{
			mappedBookId = deduplicatedBooks.get(bookId);
		}
		return mappedBookId;
	}
	
	
	/**
	 * @param work
	 * @return	FinalState.ARTICLE_EXPORTED_TO_COANSYS_HBASE - gdy artykul ma dziennik,
	 * 			FinalState.ERROR -  gdy artykul nie ma dziennik
	 */
	public List<FinalState> processArticle(Work work)
	{
		List<FinalState> resultStates = new ArrayList<FinalState>();
		
		if(!(work instanceof Article))
		{
			log.error("to nie jest artykul!");
			resultStates.add(FinalState.ERROR);
			return resultStates;
		}
			
		Article article = (Article)work;
		
		// Only an article whose journal has a title goes to Coansys; any other article is dumped
		// through incorrectArticlesDumper and reported as ERROR.
		if(article.getJournal() != null &&
		   article.getJournal().getTitle() != null)
		{
			coansysExporter.exportWork(work);
			resultStates.add(FinalState.ARTICLE_EXPORTED_TO_COANSYS_HBASE);
		} else
		{
			incorrectArticlesDumper.dumpArticle((Article)work);
			log.error("ten artykul nie ma czasopisma");
			resultStates.add(FinalState.ERROR);
		}
		
		return resultStates;
	}
	
	
	public List<FinalState> processChapter(Work work)
	{
		List<FinalState> resultStates = new ArrayList<FinalState>();
		
		if(!(work instanceof Chapter))
		{
			log.error("to nie jest rozdzial!");
			resultStates.add(FinalState.ERROR);
			return resultStates;
		}
		
		
		/**
		 * chcemy zaimportowac do PBN tylko te rozdzialy, ktore
			- maja jednego autora oraz
			- ich ksiazka zostala poprawnie zaimportowana do PBN
		 */
		
		if(work.getIdWork() != 0)
		{
			// A nonzero work id means the chapter is already stored, so it is neither kept nor
			// exported.
			resultStates.add(FinalState.ALREADY_IMPORTED_TO_PBN);
			return resultStates;
		}
		
		Chapter chapter = (Chapter)work;

		// The first identifier holds the internal id of the parent book; a chapter without
		// identifiers has no book. All identifiers are then dropped before export or printing.
		String bookId = chapter.getIdentifiers().isEmpty() ? null : chapter.getIdentifiers().get(0).getValue();
		chapter.removeAllIdentifiers();
		
		// A single-contributor chapter of an imported book is kept for printing, and its parent is
		// the deduplicated book. It returns an empty list. The inner check repeats this condition.
		// A null bookId is never a key here, so it falls through.
		if(chapter.getContributions().size() == 1 &&
		   importedBooks.containsKey(bookId))	//dwie listy!
		{
			@SuppressWarnings("unchecked")
			List<ExternalIdentifierDTO> ids = (List<ExternalIdentifierDTO>) work.getVirtualProperty("xmlExtIds");
			// Needs "xmlExtIds" to hold at least one entry; its first value becomes the chapter's
			// key.
			String opiInternalId = ids.get(0).getValue();
			
			if(importedBooks.containsKey(bookId))
			{
				chapter.setParentWork(importedBooks.get(getMappedBookId(bookId)));
				importedChapters.put(opiInternalId, chapter);
				log.warn("KSIAZKA: " + chapter.getParentWork().getOriginalTitle() + " DOPASOWANA DO ROZDZIALU: " + chapter.getOriginalTitle());
			}
		
			return resultStates;
		}
			
		// Every other chapter gets its parent from the imported books (through the mapping) or the
		// not-imported ones, and is exported. Without a parent it ends as ERROR and is not
		// exported.
		if(importedBooks.containsKey(bookId))
		{
			chapter.setParentWork(importedBooks.get(getMappedBookId(bookId)));
		} else if(notImportedBooks.containsKey(bookId))
		{
			chapter.setParentWork(notImportedBooks.get(bookId));
		} else
		{
			log.error("nie dopasowano ksiazki do trego rozdzialu: " + chapter.getOriginalTitle());
			resultStates.add(FinalState.ERROR);
			return resultStates;
		}
		
		coansysExporter.exportWork(chapter);
		resultStates.add(FinalState.CHAPTER_EXPORTED_TO_COANSYS_HBASE);		
		return resultStates;
	}
	
	
	public List<FinalState> processBook(Work work)
	{
		List<FinalState> resultStates = new ArrayList<FinalState>();
		boolean readyToImport = false;
		String title = work.getOriginalTitle();
		
		@SuppressWarnings("unchecked")
		List<ExternalIdentifierDTO> ids = (List<ExternalIdentifierDTO>) work.getVirtualProperty("xmlExtIds");
		// This internal id is the book's key in every map. A repeated id is reported as
		// ALREADY_CHECKED before any other check.
		String opiInternalId = ids.get(0).getValue();
		
		if(importedBooks.containsKey(opiInternalId))
		{
			resultStates.add(FinalState.ALREADY_CHECKED);
			return resultStates;
		}
		Book book = (Book)work;
		// isbn keeps the value as received, for the checks before enrichment.
		String isbn = book.getIsbn();
		
		if(work.getIdWork() != 0)	//dzieki temu mamy gwarancje, ze dany rekord nie pojawi sie na liscie importedBooks, notImportedBooks ani importedChapters
		{
			resultStates.add(FinalState.ALREADY_IMPORTED_TO_PBN);
			return resultStates;
		}
			
			
		/**
		 * do PBN importujemy ksiazki, ktore:
		 * - maja jednego autora, albo
		 * - dopasowaly sie do bazy NUKAT i maja zgodna z nia liczbe autorow;
		 * bledny ISBN bliski temu z NUKAT jest zastepowany ISBN z NUKAT
		 */
		if(work.getContributions().size() == 1 &&
		   work.getContributions().get(0).getRole().equals(ContributorRole.AUTHOR))
		{
			readyToImport = true;
			resultStates.add(FinalState.ONE_AUTHOR);
		}
			
		// A book that is not a single-author work goes through NUKAT matching; it is imported only
		// if the author counts agree.
		if(!readyToImport)
		{
			if(work instanceof Book)
			{
				// The pair holds the NUKAT book, which may be null, and the state of the match,
				// which is always recorded.
				ImmutablePair<Work, FinalState> result = matcher.findWorkInNukatAndCheckMatching(book);
				resultStates.add(result.getRight());
				Book nukatBook = (Book)result.getLeft();
				
				// Checks the ISBN as received. A malformed one adds INCORRECT_ISBN, which later
				// allows replacement by the NUKAT ISBN.
				if(isbn != null)
				{
					if(!IsbnIssnUtils.checkIsbnCorrectness(isbn))
					{
						log.error("ICCORECT_ISBN: " + isbn);
						resultStates.add(FinalState.INCORRECT_ISBN);
					}
				} else
				{
					resultStates.add(FinalState.EMPTY_ISBN);	
				}
				
				if(title != null && IsbnIssnUtils.checkContainsRedactorOrOtherAdditionalWordsInTitle(title))
				{
					book.setOriginalTitle(IsbnIssnUtils.removeAllRedactorPrefixSuffixFromTitle(title));
					resultStates.add(FinalState.CORRECTED_TITLE);
				}
				
				if(nukatBook != null)
				{
					nukatBook = NukatDataCorrector.correctBookFromNukat(nukatBook);
					
					// If the author counts disagree, the book stays not ready and goes to Coansys.
					// The dump and log below run in both cases.
					if(!enricher.checkNumberOfAuthorsCorrectness(book.getContributions(), nukatBook.getContributions()))
					{
						readyToImport = false;
					} else
					{
						book = (Book) enricher.enrichWorkWithNukatId(book, nukatBook);
						book = (Book) enricher.enrichWorkWithMissingAuthors(book, nukatBook);
						book = (Book) enricher.enrichWorkWithMissingIsbn(book, nukatBook);
						
						// Compares the enriched ISBN with NUKAT's. A lenient distance of 2 or less
						// takes NUKAT's ISBN; a distance of 3 keeps the book's own.
						if(resultStates.contains(FinalState.INCORRECT_ISBN) &&
						   LenientLevenshteinDistance.lenientDistance(book.getIsbn(), nukatBook.getIsbn()) <= 2)
						{
							book.setIsbn(nukatBook.getIsbn());
							resultStates.add(FinalState.IMPROVED_ISBN);
						}
						
						work = book;
						
						readyToImport = true;
					}
					
					dumper.dump(book, nukatBook);
					log.info("NAJNOWSZE\n NAME1: \t" + book.getOriginalTitle() + "\t" +
							 "NAME2: \t" + nukatBook.getOriginalTitle() + "\t" +
							 "ISBN1: \t." + book.getIsbn() + "\t" + 
							 "ISBN2: \t." + nukatBook.getIsbn());
					
				} else
				{
					// An unmatched book's title is recorded as NOT_IMPORTED; the book itself
					// continues to the not-ready path.
					SurveyPublicationDeduplication.addTitle(title, SurveyPublicationDeduplication.PublicationState.NOT_IMPORTED);
					log.info("nie udalo sie odszukac rekordu w bazie nukat NUKAT: \n" + book.getOriginalTitle());
				}

			} 
		}
		
		if(readyToImport)
		{
			// Uses the book's ISBN as NUKAT may have corrected it; a malformed one is also cleared
			// for single-author books, which skipped the checks above.
			if(book.getIsbn() != null &&
			   !IsbnIssnUtils.checkIsbnCorrectness(book.getIsbn()))
			{
				book.setIsbn(null);
				resultStates.add(FinalState.INCORRECT_ISBN);
			}
			
			// Only imported books that carry a NUKAT id join a duplicate group; the others are
			// never passed to deduplication.
			WorkIdentifier ident = book.getIdentifier(WorkIdentifierType.NUKAT_ID);
			if(ident != null)
			{
				String nukatId = ident.getValue();
				if(nukatId != null)
				{
					List<String> duplicatedIds;
					if(duplicatedBooks.containsKey(nukatId))
					{
						duplicatedIds = duplicatedBooks.get(nukatId);
					} else
					{
						duplicatedIds = new ArrayList<String>();
					}
					duplicatedIds.add(opiInternalId);
					duplicatedBooks.put(nukatId, duplicatedIds);
				}
			}
			
			importedBooks.put(opiInternalId, book);
			resultStates.add(FinalState.CORRECTLY_IMPORTED);
		} else
		{
			// Books that are not ready stay available as chapter parents and are exported to
			// Coansys at once.
			notImportedBooks.put(opiInternalId, book);
			coansysExporter.exportWork(book);
			resultStates.add(FinalState.BOOK_EXPORTED_TO_COANSYS_HBASE);
		}
		return resultStates;
	}
	
	/**
	 * Each call reopens the current file in append mode. When importerUtils reports no room at the
	 * current offset, it closes the file with "</works>", takes the next filename and writes the
	 * opening element with its namespace. It then appends the work and adds convertWork's return
	 * value to offset.
	 */
	private void printWork(Work work) throws IOException
	{
		if(importerUtils.checkFreeSpaceInFile(offset) == false)
		{
			// Resets the counter so it measures only the new file.
			offset = 0;
			
			if(!currentFilename.equals(""))
			{
				FileOutputStream output = new FileOutputStream(currentFilename, true);
				output.write(WorkToXmlConverter.encode("</works>\n"));
				output.close();
			}
			
			currentFilename = importerUtils.getNextFilenameCreateArchiveAndCleanDirectory();
			
			FileOutputStream output = new FileOutputStream(currentFilename, true);
			output.write(WorkToXmlConverter.encode("<works xmlns='http://pbn.nauka.gov.pl/-/ns/bibliography'>\n"));
			output.close();
		}
		FileOutputStream output = new FileOutputStream(currentFilename, true);
		try {
			offset += WorkToXmlConverter.convertWork(work, output);
		} finally {
			output.close();
		}
	}
	
	public void setCoansysExporter(WorkToExportToCoansys exporter)
	{
		this.coansysExporter = exporter;
	}
	
	public WorkToExportToCoansys getCoansysExporter()
	{
		return this.coansysExporter;
	}
	
	public void setMatcher(WorkToNUKATWorkMatcher m)
	{
		this.matcher = m;
	}
	
	public WorkToNUKATWorkMatcher getMatcher()
	{
		return this.matcher;
	}
	
	
	public void setEnricher(WorkWithNUKATDataEnricher e)
	{
		this.enricher = e;
	}
	
	public WorkWithNUKATDataEnricher getEnricher()
	{
		return this.enricher;
	}
	
	/**
	 * The merger is used only by deduplication.
	 */
	public void setDuplicatesMerger(DuplicatesMerger merger)
	{
		this.duplicatesMerger = merger;
	}

	/**
	 * importerUtils is used only by printWork, for the free-space check and the next filename.
	 */
	public void setImporterUtils(ImportPackageUtils utils)
	{
		this.importerUtils = utils;
	}
	
	public ImportPackageUtils getImporterUtils()
	{
		return this.importerUtils;
	}

}
