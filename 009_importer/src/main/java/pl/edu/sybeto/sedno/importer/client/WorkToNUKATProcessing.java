/*
 * Drives the survey-to-NUKAT book import. processBook checks each survey book, matches it against
 * NUKAT through the matcher, enriches and re-keys it through the enricher and importer, and stores
 * accepted books in importedBooks by their OPI internal id, recording NUKAT ids in
 * duplicatedBooks. processChapter attaches single-contributor chapters to a parent book that was
 * already accepted. deduplication then picks one book per NUKAT id and folds the other books'
 * institutions into it, and printWorks writes the kept books and all chapters as XML into
 * size-limited files. Books must be processed before their chapters, and deduplication must run
 * before printWorks, or every duplicate is printed.
 */
package pl.edu.sybeto.sedno.importer.client;

import org.apache.commons.lang3.tuple.ImmutablePair;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;
import pl.edu.sybeto.sedno.importer.institutionsurvey.SurveyPublicationDeduplication;
import pl.edu.sybeto.sedno.importer.utils.ImportPackageUtils;
import pl.edu.sybeto.sedno.importer.api.ImporterConstants;
import pl.edu.sybeto.sedno.importer.utils.SpecialDataDumper;
import pl.edu.sybeto.sedno.importer.utils.WorkToXmlConverter;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;

public class WorkToNUKATProcessing {

	private static final Logger log = LoggerFactory.getLogger(WorkToNUKATProcessing.class);
	private String outputFolderName;
	private WorkToNUKATWorkMatcher matcher;
	private WorkWithNUKATDataEnricher enricher;
	private WorkWithNUKATIdImporter importer;
	/**
	 * Maps a NUKAT id to the OPI internal ids of every accepted book matched to it, in processing
	 * order; processBook fills it and deduplication reads it.
	 */
	private Map<String, List<String>> duplicatedBooks = new HashMap<String, List<String>>();
    /**
     * Maps each OPI id in a NUKAT group to the id of the group's selected book; a book absent here
     * stands for itself, as getMappedBookId shows.
     */
    private Map<String, String> deduplicatedBooks = new HashMap<String, String>();

	/**
	 * Accepted books and chapters, keyed by the OPI internal id taken from the first xmlExtIds
	 * entry of each work.
	 */
	private Map<String, Book> importedBooks = new HashMap<String, Book>();
	private Map<String, Chapter> importedChapters = new HashMap<String, Chapter>();


	private SpecialDataDumper dumper = new SpecialDataDumper();

	private ImportPackageUtils importerUtils;

	/**
	 * Bytes written to currentFilename so far, summed from convertWork results; it starts at
	 * MAX_FILE_SIZE and is reset to 0 whenever printWork starts a new file.
	 */
	private int offset = ImportPackageUtils.MAX_FILE_SIZE;

    /**
     * Stays empty until printWork opens the first output file, which tells printWork there is no
     * earlier file to close.
     */
    private String currentFilename = "";

    /**
     * Only groups with two or more books are merged, and a single book maps to itself. The
     * selected id also maps to itself, which is how printWorks recognises the one book to print:
     * group [A, B] with B chosen gives A→B and B→B, so only B is written. mergeDuplicatedBooks is
     * also called with id equal to mappedId.
     */
    public void deduplication(){

        for(String nukatId : duplicatedBooks.keySet()){

            List<String> ids = duplicatedBooks.get(nukatId);

            if(ids.size() > 1){

                String mappedId = selectTheBestSingleton(ids);

                for(String id : ids){
                    deduplicatedBooks.put(id, mappedId);
                    mergeDuplicatedBooks(id, mappedId);
                }

            } else if (ids.size() == 1){
                deduplicatedBooks.put(ids.get(0), ids.get(0));

            }

        }
    }

    /**
     * Walks the ids in order and moves the choice whenever a book beats the current best on either
     * the contribution count or the count of contributions with a person id, so the two counts are
     * never combined. Example: A(2 contributions, 0 with id), B(1, 1), C(3, 0) selects A, then B
     * (1 with id > 0), then C (3 > 1), and returns C. Needs a non-empty list whose ids are all
     * keys of importedBooks.
     */
    public String selectTheBestSingleton(List<String> ids){

        int numberOfContribs = 0;
        int numberOfContribsWithId = 0;
        String selectedId = ids.get(0);

        for(String id : ids){

            Book book = importedBooks.get(id);

            if(book.getContributions().size() > numberOfContribs || getNumberOfContribsWithId(book.getContributions()) > numberOfContribsWithId){

                numberOfContribs = book.getContributions().size();
                numberOfContribsWithId = getNumberOfContribsWithId(book.getContributions());

                selectedId = id;
            }
        }

        return selectedId;
    }

    /**
     * Counts contributions linked to a person whose idPerson is non-zero.
     */
    private int getNumberOfContribsWithId(List<Contribution> contribs){
        int i = 0;

        for(Contribution contrib : contribs){
            if(contrib.getPerson() != null && contrib.getPerson().getIdPerson() != 0){
                i++;
            }
        }

        return i;
    }

    /**
     * Copies only the duplicate's first institution onto the selected book, and only if no
     * institution with the same id is already listed, so each institution appears once on the kept
     * record.
     */
    public void mergeDuplicatedBooks(String id, String selectedId){

        Book book = importedBooks.get(id);
        Book selectedBook = importedBooks.get(selectedId);

        WorkInstitution inst = book.getFirstInstitution();

        List<WorkInstitution> selectedInsts = selectedBook.getWorkInstitutions();
        boolean isOnTheList = false;
        for(WorkInstitution selectedInst : selectedInsts){
            if(inst.getInstitution().getId() == selectedInst.getInstitution().getId()){
                isOnTheList = true;
            }
        }

        if(isOnTheList == false){
            selectedBook.addWorkInstitution(inst);
        }

    }

	/**
	 * Prints only books that represent their group or were never grouped, then every chapter. Any
	 * IOException ends the whole run with an IllegalStateException that names the id being written.
	 */
	public void printWorks(){

		String id = "";

		try{

			for(String bookId : importedBooks.keySet()){

				id = bookId;

				String mappedBookId = getMappedBookId(bookId);

				// Books mapped to another id are skipped because their institutions were merged
				// into the kept book; a book with no NUKAT id is absent from deduplicatedBooks and
				// is printed as is.
				if(mappedBookId.equals(bookId)){
					printWork(importedBooks.get(mappedBookId));
				}

			}

			// Chapters are written after all books, each with the parent set by processChapter.
			for(String chapterId : importedChapters.keySet()){
				id = chapterId;
				printWork(importedChapters.get(chapterId));
			}

		}catch (IOException e) {
			log.debug("nie udalo sie zapisac do pliku uzupelnionego rekordu o nukatId: "+id);
			throw new IllegalStateException("nie udalo sie zapisac do pliku uzupelnionego rekordu o nukatId: "+id, e);
		}
	}

	private String getMappedBookId(String bookId){

		String mappedBookId = bookId;

		if(deduplicatedBooks.containsKey(bookId)){
			mappedBookId = deduplicatedBooks.get(bookId);
		}

		return mappedBookId;
	}

	/**
	 * Accepts only new chapters with exactly one contribution. The result list is also empty when
	 * the chapter is stored, when its book was never accepted and when the work is not a Chapter,
	 * so the list alone cannot tell these cases apart.
	 */
	public List<ImporterConstants.FinalState> processChapter(Work work){

		List<ImporterConstants.FinalState> resultStates = new ArrayList<ImporterConstants.FinalState>();

		if(work.getIdWork() != 0){
			resultStates.add(ImporterConstants.FinalState.ALREADY_IMPORTED_TO_PBN);
			return resultStates;
		}

		if(work.getContributions().size() != 1){
			resultStates.add(ImporterConstants.FinalState.CHAPTER_WITH_MORE_THAN_ONE_AUTHOR);
			return resultStates;
		}

		// The first xmlExtIds entry is the chapter's own OPI id and becomes its key in
		// importedChapters.
		List<ExternalIdentifierDTO> ids = (List<ExternalIdentifierDTO>) work.getVirtualProperty("xmlExtIds");
		String opiInternalId = ids.get(0).getValue();

		if(work instanceof Chapter){

			Chapter chapter = (Chapter)work;
			// The chapter's first identifier holds the OPI id of its book; all identifiers are
			// then removed from the chapter.
			String bookId = chapter.getIdentifiers().get(0).getValue();

			chapter.removeAllIdentifiers();

			log.warn("NOWY ROZDZIAL: "+chapter.getOriginalTitle());

			importedBooks.keySet();

			if(importedBooks.containsKey(bookId)){

				// Points the chapter at the group's kept book if deduplication has already run;
				// otherwise the map is empty and the chapter keeps its own book.
				String mappedBookId = getMappedBookId(bookId);

				Book parentBook = importedBooks.get(mappedBookId);
				chapter.setParentWork(parentBook);
				importedChapters.put(opiInternalId, chapter);

				log.warn("KSIAZKA: "+chapter.getParentWork().getOriginalTitle()+" DOPASOWANA DO ROZDZIALU: "+chapter.getOriginalTitle());
			}

		}else{
			log.error("to nie jest rozdzial!");
		}

		return resultStates;
	}

	/**
	 * Returns every state reached, not just the last one. For example, a multi-author book with no
	 * ISBN and no redactor suffix that is found by title, passes the author check and receives a
	 * valid or no NUKAT ISBN yields TITLE_FOUND_AND_MATCHED, EMPTY_ISBN and CORRECTLY_IMPORTED.
	 */
	public List<ImporterConstants.FinalState> processBook(Work work){

		List<ImporterConstants.FinalState> resultStates = new ArrayList<ImporterConstants.FinalState>();

		boolean readyToImport = false;
		String title = work.getOriginalTitle();

		List<ExternalIdentifierDTO> ids = (List<ExternalIdentifierDTO>) work.getVirtualProperty("xmlExtIds");
		// Storage uses this OPI id, so a book that was accepted earlier is reported as
		// ALREADY_CHECKED.
		String opiInternalId = ids.get(0).getValue();

		if(importedBooks.containsKey(opiInternalId)){
			resultStates.add(ImporterConstants.FinalState.ALREADY_CHECKED);
			return resultStates;
		}

		Book book = (Book)work;
		String isbn = book.getIsbn();


		// jesli posiada juz idWork to znaczy, ze zostal juz zapisany w PBN
		if(work.getIdWork() != 0){
			resultStates.add(ImporterConstants.FinalState.ALREADY_IMPORTED_TO_PBN);
			return resultStates;
		}

		// jesli ksiazka ma tylko 1 autora to bierzemy ją od razu bez sprawdzania czy potrzebna jest korekta w ISBN lub tytule

		if(work.getContributions().size() == 1 && work.getContributions().get(0).getRole().equals(ContributorRole.AUTHOR)){

			readyToImport = true;
			resultStates.add(ImporterConstants.FinalState.ONE_AUTHOR);

		}


		if(!readyToImport && work instanceof Book){
			// In WorkToNUKATWorkMatcherImpl, result.left is the matched NUKAT record or null.
			ImmutablePair<Work, ImporterConstants.FinalState> result = matcher.findWorkInNukatAndCheckMatching(book);
			resultStates.add(result.right);

			Book nukatBook = (Book)result.left;

			if(isbn != null){

				if(!IsbnIssnUtils.checkIsbnCorrectness(isbn)){
					log.error("ICCORECT_ISBN: "+isbn);
					resultStates.add(ImporterConstants.FinalState.INCORRECT_ISBN);
				}

			}else{

				resultStates.add(ImporterConstants.FinalState.EMPTY_ISBN);
			}

			// The variable title keeps the uncorrected text, so the NOT_IMPORTED note below
			// records the title with its redactor suffix.
			if(IsbnIssnUtils.checkContainsRedactorInTitle(title)){
				book.setOriginalTitle(IsbnIssnUtils.removeRedactorSuffixFromTitle(title));
				resultStates.add(ImporterConstants.FinalState.CORRECTED_TITLE);
			}

			if(nukatBook != null){

				// The book is enriched and marked ready only if the author-count check passes; a
				// found record that fails it is still dumped and logged, but the book is not
				// stored.
				nukatBook = NukatDataCorrector.correctBookFromNukat(nukatBook);

				if(enricher.checkNumberOfAuthorsCorrectness(book.getContributions(), nukatBook.getContributions())){
					book = (Book)enricher.enrichWorkWithNukatId(book, nukatBook);
					book = (Book)enricher.enrichWorkWithMissingAuthors(book, nukatBook);
					book = (Book)enricher.enrichWorkWithMissingIsbn(book, nukatBook);

			        book = (Book)importer.changeOPIPersonIdToPBNPersonId(book);
			        book = (Book)importer.changeOPIInstitutionIdToPBNInstitutionId(book);

			        // Replaces an invalid survey ISBN with NUKAT's when the two are within lenient
			        // distance 2; book.getIsbn() here is the value after
			        // enrichWorkWithMissingIsbn.
			        if(resultStates.contains(ImporterConstants.FinalState.INCORRECT_ISBN) && (LenientLevenshteinDistance.lenientDistance(book.getIsbn(), nukatBook.getIsbn()) <= 2)){
			        	book.setIsbn(nukatBook.getIsbn());
			        	resultStates.add(ImporterConstants.FinalState.IMPROVED_ISBN);
			        }

			        // Needed because work, not book, is what gets stored in importedBooks below,
			        // and the enricher and importer calls reassign book.
			        work = book;

			        readyToImport = true;

				}

				dumper.dump(book, nukatBook);


				log.info("NAJNOWSZE\n NAME1: \t"+book.getOriginalTitle()+"\tNAME2: \t"+nukatBook.getOriginalTitle()+"\tISBN1: \t."+book.getIsbn()+"\tISBN2: \t."+nukatBook.getIsbn());

			}else{

				SurveyPublicationDeduplication.addTitle(title, SurveyPublicationDeduplication.PublicationState.NOT_IMPORTED);

				log.info("nie udalo sie odszukac rekordu w bazie nukat NUKAT: \n"+book.getOriginalTitle());
			}
		}

		if(readyToImport){

			// Runs on both the one-author path and the matched path; an ISBN that is still invalid
			// here is dropped rather than stored.
			if(book.getIsbn() != null){

				if(!IsbnIssnUtils.checkIsbnCorrectness(book.getIsbn())){
					book.setIsbn(null);
					resultStates.add(ImporterConstants.FinalState.INCORRECT_ISBN);
				}

			}

			String nukatId = book.getIdentifier(WorkIdentifierType.NUKAT_ID) == null ? null : book.getIdentifier(WorkIdentifierType.NUKAT_ID).getValue();

			// przechowujemy id nukatu zeby deduplikowac
			if(nukatId != null){

                List<String> duplicatedIds;

                // Books sharing a NUKAT id accumulate in one list for deduplication; a book
                // without a NUKAT id is never grouped.
                if(duplicatedBooks.containsKey(nukatId)){
                    duplicatedIds = duplicatedBooks.get(nukatId);
                } else {
                    duplicatedIds = new ArrayList<String>();
                }

                duplicatedIds.add(opiInternalId);
                duplicatedBooks.put(nukatId, duplicatedIds);

            }

			importedBooks.put(opiInternalId, (Book)work);

			resultStates.add(ImporterConstants.FinalState.CORRECTLY_IMPORTED);

		}

		return resultStates;
	}

	/**
	 * Rolls over to a new file when checkFreeSpaceInFile rejects the current offset: it closes the
	 * previous file's works element (skipped before the first file), gets the next filename from
	 * importerUtils and opens a new works element there. Every write reopens the file in append
	 * mode and closes it, so no stream is held between calls.
	 */
	private void printWork(Work work) throws IOException{

		if(!importerUtils.checkFreeSpaceInFile(offset)){
			offset = 0;
			if(!currentFilename.equals("")){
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
		try{
			// Closing in finally releases the file handle even if conversion throws; offset grows
			// by the count convertWork returns.
			offset += WorkToXmlConverter.convertWork(work, output);
		}finally{
			output.close();
		}
	}

	public void setOutputFolderName(String folderName){
		outputFolderName = folderName;
	}

	public String getOutputFolderName(){
		return outputFolderName;
	}

	/**
	 * None of these collaborators is checked for null, so all of them must be set before
	 * processBook or printWorks runs.
	 */
	public void setMatcher(WorkToNUKATWorkMatcher m){
		matcher = m;
	}

	public WorkToNUKATWorkMatcher getMatcher(){
		return matcher;
	}

	public void setEnricher(WorkWithNUKATDataEnricher e){
		enricher = e;
	}

	public WorkWithNUKATDataEnricher getEnricher(){
		return enricher;
	}

	public void setImporter(WorkWithNUKATIdImporter i){
		importer = i;
	}

	public WorkWithNUKATIdImporter getImporter(){
		return importer;
	}

	public void setImporterUtils(ImportPackageUtils utils){
		importerUtils = utils;
	}

	public ImportPackageUtils getImporterUtils(){
		return importerUtils;
	}
}
