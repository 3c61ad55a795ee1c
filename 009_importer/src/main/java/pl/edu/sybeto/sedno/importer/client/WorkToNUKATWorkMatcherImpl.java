/*
 * Looks up a survey book in NUKAT, first by ISBN and then by title, and accepts a fetched record
 * only when checkMatchingBook agrees. A title search uses the AND operator first and falls back to
 * OR. An accepted record is tagged with its NUKAT id and a BWMETA_ID of "isbn" or "title" naming
 * the route that found it. Otherwise null is returned with a state telling which lookups found a
 * record that was then rejected.
 */
package pl.edu.sybeto.sedno.importer.client;

import org.apache.commons.lang3.tuple.ImmutablePair;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;
import pl.edu.sybeto.sedno.importer.utils.ContributionFullnamePrinter;
import pl.edu.sybeto.sedno.importer.api.ImporterConstants;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;

public class WorkToNUKATWorkMatcherImpl implements WorkToNUKATWorkMatcher{

	private static Logger log = LoggerFactory.getLogger(WorkToNUKATWorkMatcherImpl.class);

	/**
	 * Titles pass the distance test only when the lenient distance is strictly below this, so 1
	 * passes and 2 fails; ISBNs use their own inclusive limit of 2.
	 */
	private static final int MAX_LEV_DISTANCE_BETWEEN_TITLES = 2;
    private PublicationNUKATSearcher searcher;

    public void setSearcher(PublicationNUKATSearcher searcherImpl){
    	searcher = searcherImpl;
    }

    public PublicationNUKATSearcher getSearcher(){
    	return searcher;
    }

	/**
	 * Returns the record with ISBN_FOUND_AND_MATCHED or TITLE_FOUND_AND_MATCHED on success; a
	 * non-Book input comes back unchanged with NOT_A_BOOK.
	 */
	public ImmutablePair<Work, ImporterConstants.FinalState> findWorkInNukatAndCheckMatching(Work work) {

		if(!(work instanceof Book)){
			log.debug("w NUKACIE wyszukujemy tylko ksiazki");
			return new ImmutablePair<Work, ImporterConstants.FinalState>(work, ImporterConstants.FinalState.NOT_A_BOOK);
		}

		Book book = (Book)work;

		boolean isbnFoundButNotMatched = false;
		boolean titleFoundButNotMatched = false;

		String isbn = book.getIsbn();

		if(isbn != null){

			// TODO: kontrola poprawnosci isbn w wielu => alternatywne isbn!!!

			String nukatId = searcher.getBookNukatTIdByISBN(isbn);

			// A null id or a null fetched record counts as not found and leaves
			// isbnFoundButNotMatched false.
			if(nukatId != null){

				Book nukatBook = searcher.getBookByNukatId(nukatId);

				if(nukatBook != null){

					if(checkMatchingBook(book, nukatBook)){
						nukatBook.addIdentifier(WorkIdentifierType.NUKAT_ID, nukatId);
						nukatBook.addIdentifier(WorkIdentifierType.BWMETA_ID, "isbn");
						return new ImmutablePair<Work, ImporterConstants.FinalState>(nukatBook, ImporterConstants.FinalState.ISBN_FOUND_AND_MATCHED);
					}

					// The title search still runs after an ISBN hit has been rejected.
					isbnFoundButNotMatched = true;
				}

			}
		}

		String title = book.getOriginalTitle();

		if(title != null){

			// TODO: takze obsluga bledu => blad w tytule!!!!

			String nukatId = searcher.getBookNukatIdByTitle(title, SearchOperator.AND);
			// Only one candidate id is checked per book: the AND result if there is one, otherwise
			// the OR result.
			if(nukatId == null){
				nukatId = searcher.getBookNukatIdByTitle(title, SearchOperator.OR);
			}

			if(nukatId != null){

				Book nukatBook = searcher.getBookByNukatId(nukatId);

				if(nukatBook != null){

					if(checkMatchingBook(book, nukatBook)){
						nukatBook.addIdentifier(WorkIdentifierType.NUKAT_ID, nukatId);
						nukatBook.addIdentifier(WorkIdentifierType.BWMETA_ID, "title");
						return new ImmutablePair<Work, ImporterConstants.FinalState>(nukatBook, ImporterConstants.FinalState.TITLE_FOUND_AND_MATCHED);
					}

					titleFoundButNotMatched = true;
				}

			}
		}

		// Example: an ISBN record that was rejected and no title record gives
		// ISBN_FOUND_BUT_NOT_MATCHED; no record from either search gives BOOK_NOT_FOUND.
		ImporterConstants.FinalState state;

		if(isbnFoundButNotMatched){
			if(titleFoundButNotMatched){
				state = ImporterConstants.FinalState.ISBN_AND_TITLE_FOUND_BUT_NOT_MATCHED;
			}else{
				state = ImporterConstants.FinalState.ISBN_FOUND_BUT_NOT_MATCHED;
			}
		}else{
			if(titleFoundButNotMatched){
				state = ImporterConstants.FinalState.TITLE_FOUND_BUT_NOT_MATCHED;
			}else{
				state = ImporterConstants.FinalState.BOOK_NOT_FOUND;
			}
		}

		log.info("nie udalo sie wyszukac w nukat ksiazki "+book.getIsbn()+" tytul: "+book.getOriginalTitle());

		return new ImmutablePair<Work, ImporterConstants.FinalState>(null, state);
	}

	/**
	 * Every helper runs first, then the rules are tried in order. Two present ISBNs that do not
	 * match reject the pair outright. Matching ISBNs plus titles where one contains the other or
	 * nearly equals it accept. Authors on both sides plus a prefix-or-near title and one shared
	 * author accept. When either side has no authors, nearly equal titles alone accept. Example:
	 * both books have authors, one has no ISBN, and the title prefix matches but no author is
	 * shared, so the pair is rejected.
	 */
	public boolean checkMatchingBook(Book surveyBook, Book storageBook){

		if(checkMatchingType(surveyBook, storageBook) == false){
			return false;
		}

		boolean isbnMatched = checkMatchingISBN(surveyBook, storageBook);
		boolean bothIsbnNotNull = checkBothISBNNotNull(surveyBook, storageBook);
		boolean titlePrefixMatched = checkMatchingTitle(surveyBook, storageBook);
		boolean titlePrefixSuffixMatched = checkMatchingPrefixSuffixTitle(surveyBook, storageBook);
		boolean titleDistanceMatched = checkMatchingTitleOnlyDistance(surveyBook, storageBook);
		boolean nonZeroAuthors = checkNonZeroAuthors(surveyBook, storageBook);
		boolean authorsMatched = checkMatchingAuthors(surveyBook, storageBook);

		if(bothIsbnNotNull && !isbnMatched){
			return false;
		}

		if(isbnMatched && titlePrefixSuffixMatched){
			return true;
		}

		if(nonZeroAuthors && titlePrefixMatched && authorsMatched){
			return true;
		}

		if(!nonZeroAuthors && titleDistanceMatched){
			return true;
		}

		return false;
	}

	/**
	 * True only when both books have at least one contribution.
	 */
	private boolean checkNonZeroAuthors(Book surveyBook, Book storageBook){

		if(surveyBook.getContributions().size() == 0){
			return false;
		}

		if(storageBook.getContributions().size() == 0){
			return false;
		}

		return true;
	}

	private boolean checkMatchingType(Book surveyBook, Book storageBook){
		if(surveyBook == null || storageBook == null){
			return false;
		}

		// The exact class comparison rejects subclasses of Book, and null on either side is
		// rejected above.
		if(!surveyBook.getClass().equals(Book.class) || !storageBook.getClass().equals(Book.class)){
			return false;
		}

		return true;
	}

	private boolean checkBothISBNNotNull(Book surveyBook, Book storageBook){
		if(surveyBook.getIsbn() == null || storageBook.getIsbn() == null){
			return false;
		}

		return true;
	}

	private boolean checkMatchingISBN(Book surveyBook, Book storageBook){
		String isbn1 = surveyBook.getIsbn();
		String isbn2 = storageBook.getIsbn();

		if(isbn1 == null || isbn2 == null){
			return false;
		}

		if(isbn1.equals(isbn2)){
			return true;
		}

		// A near match is allowed only when the survey ISBN fails the validity check, so a valid
		// survey ISBN must equal NUKAT's exactly, while an invalid one at lenient distance 2 still
		// matches.
		if(!IsbnIssnUtils.checkIsbnCorrectness(isbn1) && (LenientLevenshteinDistance.lenientDistance(isbn1, isbn2) <= 2)){
			return true;
		}

		return false;
	}

	/**
	 * Matches when either cleaned title contains the other anywhere, and otherwise when their
	 * lenient distance is below 2.
	 */
	private boolean checkMatchingPrefixSuffixTitle(Work surveyWork, Work storageWork){
		String title1 = IsbnIssnUtils.removeAPWC(surveyWork.getOriginalTitle());
		String title2 = IsbnIssnUtils.removeAPWC(storageWork.getOriginalTitle());


		if(!title1.contains(title2)){
			if(!title2.contains(title1)){
				if(LenientLevenshteinDistance.lenientDistance(title1, title2) < MAX_LEV_DISTANCE_BETWEEN_TITLES){
					return true;
				}
				return false;
			}
		}

		return true;
	}

	/**
	 * Same as checkMatchingPrefixSuffixTitle, except that one title must start with the other
	 * instead of merely containing it.
	 */
	private boolean checkMatchingTitle(Work surveyWork, Work storageWork){
		String title1 = IsbnIssnUtils.removeAPWC(surveyWork.getOriginalTitle());
		String title2 = IsbnIssnUtils.removeAPWC(storageWork.getOriginalTitle());


		if(!title1.startsWith(title2)){
			if(!title2.startsWith(title1)){
				if(LenientLevenshteinDistance.lenientDistance(title1, title2) < MAX_LEV_DISTANCE_BETWEEN_TITLES){
					return true;
				}
				return false;
			}
		}

		return true;
	}


	/**
	 * Also strips the redactor suffix from both titles and ignores containment, so only the
	 * distance decides.
	 */
	private boolean checkMatchingTitleOnlyDistance(Work surveyWork, Work storageWork){
		String title1 = IsbnIssnUtils.removeAPWC(IsbnIssnUtils.removeRedactorSuffixFromTitle(surveyWork.getOriginalTitle()));
		String title2 = IsbnIssnUtils.removeAPWC(IsbnIssnUtils.removeRedactorSuffixFromTitle(storageWork.getOriginalTitle()));

		if(LenientLevenshteinDistance.lenientDistance(title1, title2) < MAX_LEV_DISTANCE_BETWEEN_TITLES){
			return true;
		}
		return false;
	}

	/**
	 * Survey authors with the last name UNKNOWN are skipped, so a survey list made only of them
	 * gives false, while an empty survey list gives true. One pair accepted by
	 * compareShortAndLongFullname is enough.
	 */
	private boolean checkMatchingAuthors(Work surveyWork, Work storageWork){

		boolean atLeastOneAuthorIsMatched = false;

		// jesli liczba autorow w opi wynosi 0 to nie patrzymy na autorow i uznajemy, ze sa okej

		if(surveyWork.getContributions().size() == 0){
			atLeastOneAuthorIsMatched = true;
		}

		// w przeciwnych wypadkach sprawdzamy, czy sa tacy sami

		for(Contribution contribution : surveyWork.getContributions()){

			if(!"UNKNOWN".equals(contribution.getContributorLastName())){

				for (Contribution contribution2 : storageWork.getContributions()) {

					if(ContributionFullnamePrinter.compareShortAndLongFullname(contribution, contribution2)){
						atLeastOneAuthorIsMatched = true;
					}
				}
			}
		}

		return atLeastOneAuthorIsMatched;
	}

	/**
	 * A missing year on either side counts as a match; otherwise the years must be equal.
	 */
	private boolean checkMatchingYear(Work surveyWork, Work storageWork){
		Integer year1 = surveyWork.getYear();
		Integer year2 = storageWork.getYear();

		if(year1 == null || year2 == null){
			return true;
		}

		if(year1.equals(year2)){
			return true;
		}

		return false;
	}


	/**
	 * A null cleaned publisher on either side counts as a match; otherwise one publisher must
	 * contain the other.
	 */
	private boolean checkMatchingPublisher(Book surveyBook, Book storageBook){
		String publisher1 = IsbnIssnUtils.removeAPWC(surveyBook.getPublisherName());
		String publisher2 = IsbnIssnUtils.removeAPWC(storageBook.getPublisherName());

		if(publisher1 == null || publisher2 == null){
			return true;
		}

		if(!publisher1.contains(publisher2)){
			if(!publisher2.contains(publisher1)){
				return false;
			}
		}

		return true;
	}
}
