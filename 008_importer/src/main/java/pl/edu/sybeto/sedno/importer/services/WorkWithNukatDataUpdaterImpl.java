/*
 * Copies bibliographic data from a NUKAT record onto a book already in the system, changing
 * originalBook in place. updateWithNukat picks the steps from the book's classification and the
 * match quality. The fill step sets only fields that are still empty. The overwrite step replaces
 * year, original language and title with NUKAT's values. The title step strips what
 * IsbnIssnUtils.removeAllRedactorPrefixSuffixFromTitle removes from the book's own title. The
 * private helpers return the same Book they receive.
 */
package pl.edu.sybeto.sedno.importer.services;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;
import pl.edu.sybeto.sedno.importer.api.PbnWorksUpdaterConstants;
import pl.edu.sybeto.sedno.importer.api.WorkWithNukatDataUpdater;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;
import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;

public class WorkWithNukatDataUpdaterImpl implements WorkWithNukatDataUpdater {
	
	private Logger logger = LoggerFactory.getLogger(WorkWithNukatDataUpdaterImpl.class);
	
	@Override
	public void updateWithNukat(Book originalBook, Book nukatBook, PbnWorksUpdaterConstants.BookType bookType, PbnWorksUpdaterConstants.MatchingType matchingType) {
		
		// NORMAL or REVIEWED with PERFERCT get fill, then overwrite. NORMAL with HEURISTIC gets
		// fill, then the title step. REVIEWED with HEURISTIC and SENSITIVE with PERFERCT get fill
		// only. Every other combination changes nothing. Fill runs first, so a year or language it
		// copied already equals NUKAT's when the overwrite compares them.
		if(bookType.equals(PbnWorksUpdaterConstants.BookType.NORMAL) && matchingType.equals(PbnWorksUpdaterConstants.MatchingType.PERFERCT)){
			// The reassignment only changes the local variable. The caller sees the updates
			// because the same Book object is mutated.
			originalBook = updateWithNukatAllEmptyData(originalBook, nukatBook);
			originalBook = updateWithNukatTitleDateAndLanguage(originalBook, nukatBook);
		}else if(bookType.equals(PbnWorksUpdaterConstants.BookType.NORMAL) && matchingType.equals(PbnWorksUpdaterConstants.MatchingType.HEURISTIC)){
			originalBook = updateWithNukatAllEmptyData(originalBook, nukatBook);
			originalBook = updateWithNukatTitle(originalBook, nukatBook);
		}else if(bookType.equals(PbnWorksUpdaterConstants.BookType.REVIEWED) && matchingType.equals(PbnWorksUpdaterConstants.MatchingType.PERFERCT)){
			originalBook = updateWithNukatAllEmptyData(originalBook, nukatBook);
			originalBook = updateWithNukatTitleDateAndLanguage(originalBook, nukatBook);
		}else if(bookType.equals(PbnWorksUpdaterConstants.BookType.REVIEWED) && matchingType.equals(PbnWorksUpdaterConstants.MatchingType.HEURISTIC)){	
			originalBook = updateWithNukatAllEmptyData(originalBook, nukatBook);
		}else if(bookType.equals(PbnWorksUpdaterConstants.BookType.SENSITIVE) && matchingType.equals(PbnWorksUpdaterConstants.MatchingType.PERFERCT)){
			originalBook = updateWithNukatAllEmptyData(originalBook, nukatBook);	
		}else if(bookType.equals(PbnWorksUpdaterConstants.BookType.SENSITIVE) && matchingType.equals(PbnWorksUpdaterConstants.MatchingType.HEURISTIC)){
		}
	}
	
	private Book updateWithNukatAllEmptyData(Book originalBook, Book nukatBook){
		/*
		 *  Nukat id
		 */
		WorkIdentifier nukatId = nukatBook.getIdentifier(WorkIdentifierType.NUKAT_ID);
		// The NUKAT id is added whenever the record has one, with no check for an id the book
		// already holds.
		if(nukatId!=null){
			originalBook.addIdentifier(WorkIdentifierType.NUKAT_ID, nukatId.getValue());
		}
		/*
		 * ISBN
		 */
		if(originalBook.getIsbn() == null){
			originalBook.setIsbn(nukatBook.getIsbn());
		}
		
		/*
		 * Contributions
		 */
		if(originalBook.getContributions().size()==0){
			originalBook.addAllContributors(nukatBook.getContributions());
		}
		
		/*
		 * Original language
		 */
		WorkMetadata meta = originalBook.getMetadata();
		// Metadata is created even when NUKAT has no language, so after this step the book always
		// has a WorkMetadata object.
		if(meta==null){
			meta=new WorkMetadata();
			originalBook.setMetadata(meta);
		}
		
		if(meta.getOriginalLanguage()==null && nukatBook.getMetadata()!=null){
			meta.setOriginalLanguage(nukatBook.getMetadata().getOriginalLanguage());
		}
		
		/*
		 * dates
		 */
		if(originalBook.getYear()==null && nukatBook.getYear()!=null){
			// Only the year is carried over, since the new SednoDate is built from the year number
			// alone.
			originalBook.setPublicationDate(new SednoDate(nukatBook.getYear().intValue()));
		}
		
		/*
		 * place of publishing
		 */
		if(originalBook.getPlaceOfPublishing()==null){
			originalBook.setPlaceOfPublishing(nukatBook.getPlaceOfPublishing());
		}
		
		/*
		 * publisher
		 */
		if(originalBook.getPublisherName()==null && nukatBook.getPublisherName()!=null){
			// A non-null NUKAT publisher name is passed through
			// removeQuotsFromNukatTitleOrPublisher before it is stored.
			originalBook.setPublisherName(IsbnIssnUtils.removeQuotsFromNukatTitleOrPublisher(nukatBook.getPublisherName()));
		}
		
		/*
		 * volume
		 */
		if(originalBook.getVolume()==null){
			originalBook.setVolume(nukatBook.getVolume());
		}

		return originalBook;
	}
	
	private Book updateWithNukatTitleDateAndLanguage(Book originalBook, Book nukatBook){
		
		/*
		 * Dates. If the dates are different then replace date with date from Nukat
		 */
		if(originalBook.getYear()!=null && nukatBook.getYear()!=null){
			// NUKAT wins on conflict: a different year replaces the book's date with one built
			// from NUKAT's year. A missing year on either side leaves the date alone.
			if(!originalBook.getYear().equals(nukatBook.getYear())){
				originalBook.setPublicationDate(new SednoDate(nukatBook.getYear().intValue()));
			}
		}
		/*
		 * Original language. If the languages are different then replace language with language from Nukat
		 */
		WorkMetadata meta = originalBook.getMetadata();
		//skipped when the NUKAT originalLanguage is missing
		if(nukatBook.getMetadata()!=null && nukatBook.getMetadata().getOriginalLanguage()!=null){
			// The language is replaced when the book has no metadata, no language, or a different
			// one, and metadata is created when needed.
			if(meta==null || meta.getOriginalLanguage()==null || !meta.getOriginalLanguage().equals(nukatBook.getMetadata().getOriginalLanguage())){
				if(meta==null){
					meta=new WorkMetadata();
					originalBook.setMetadata(meta);
				}
				meta.setOriginalLanguage(nukatBook.getMetadata().getOriginalLanguage());
			}
		}
		/*
		 * Title. If the normalized title in DB starts with the normalized title from NUKAT then replace title in DB with title from NUKAT
		 */
		String orginalTitle = IsbnIssnUtils.normalizeTitle(originalBook.getOriginalTitle());
		String nukatTitle = IsbnIssnUtils.normalizeTitle(nukatBook.getOriginalTitle());
		// For example, a stored title whose normalized form is NUKAT's followed by more words
		// takes NUKAT's shorter title, minus quotes. A stored title that does not start with
		// NUKAT's is kept.
		if(orginalTitle.startsWith(nukatTitle)){
			originalBook.setOriginalTitle(IsbnIssnUtils.removeQuotsFromNukatTitleOrPublisher(nukatBook.getOriginalTitle()));
		}
	
		return originalBook;
	}
	
	private Book updateWithNukatTitle(Book originalBook, Book nukatBook){
		String originalTitle = IsbnIssnUtils.normalizeTitle(IsbnIssnUtils.removeAllRedactorPrefixSuffixFromTitle(originalBook.getOriginalTitle()));
		String nukatTitle = IsbnIssnUtils.normalizeTitle(IsbnIssnUtils.removeAllRedactorPrefixSuffixFromTitle(nukatBook.getOriginalTitle()));
		
		// Nothing changes unless the raw stored title has redactor or other extra words. If it
		// does, and the cleaned NUKAT title is contained in the cleaned stored title or lies
		// within lenient distance 1 of it, the stored title is replaced by its own cleaned form,
		// not by NUKAT's title.
		if(IsbnIssnUtils.checkContainsRedactorOrOtherAdditionalWordsInTitle(originalBook.getOriginalTitle())){
			if(originalTitle.contains(nukatTitle)){
				originalBook.setOriginalTitle(IsbnIssnUtils.removeAllRedactorPrefixSuffixFromTitle(originalBook.getOriginalTitle()));
			}else{
				if(LenientLevenshteinDistance.lenientDistance(originalTitle, nukatTitle) < 2){
					originalBook.setOriginalTitle(IsbnIssnUtils.removeAllRedactorPrefixSuffixFromTitle(originalBook.getOriginalTitle()));
				}
			}
		}
		
		return originalBook;
	}
	
}
