/*
 * Looks up a survey Book in NUKAT through the injected searcher and decides whether a returned
 * record is the same book. The ISBN is tried first; then the original title is searched with an
 * AND query, falling back to OR. Each candidate is loaded by id and checked with
 * checkMatchingBook, which computes a set of title, author, ISBN, year and editor tests and then
 * applies ordered accept or reject rules. The accepted NUKAT record is tagged with its NUKAT_ID;
 * otherwise the result carries a state saying which lookups returned records that failed the
 * check. setSearcher must be called before any lookup, because every search goes through that
 * field.
 */
package pl.edu.sybeto.sedno.importer.services;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;
import pl.edu.sybeto.sedno.importer.api.ImporterConstants;
import pl.edu.sybeto.sedno.importer.api.PublicationNUKATSearcher;
import pl.edu.sybeto.sedno.importer.api.WorkToNUKATWorkMatcher;
import pl.edu.sybeto.sedno.importer.utils.ContributionFullnamePrinter;
import pl.edu.sybeto.sedno.importer.utils.PolishSurnamesConverter;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;
import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;

/**
 * 
 * Implementacja odpowiedzialna za wyszukanie w bazie Nukatowskiej rekordu opowiadaj±cego rekordowi polskiej bazy PBN
 * 
 *
 *
 */
public class WorkToNUKATWorkMatcherImpl implements WorkToNUKATWorkMatcher {

    private static Logger log = LoggerFactory.getLogger(WorkToNUKATWorkMatcherImpl.class);
    /**
     * Maksymalna odleglosc Levenshteina miêdzy tytu³ami potrzebna by stwierdziæ ze znalez³a siê ksi±¿ka
     */
    public static final int MAX_LEV_DISTANCE_BETWEEN_TITLES = 2;

    /**
     * Source of NUKAT ids and records. It is set only through setSearcher and is read on every
     * lookup without a null check.
     */
    private PublicationNUKATSearcher searcher;
    
    public void setSearcher(PublicationNUKATSearcher searcherImpl){
        this.searcher = searcherImpl;
    }
    
    public PublicationNUKATSearcher getSearcher(){
        return searcher;
    }

    /**
     * Wyszukuje w bazie Nukatowskiej ksiazke odpowiadajaca podanej pracy
     * (najpierw po isbn, potem po tytule)
     * @param work - zestaw danych ktore maja zostac wyszukane w bazie Nukat
     * @return para: znaleziona ksiazka z bazy Nukatowskiej (null jesli nie znaleziono) oraz stan koncowy wyszukiwania
     */
    @Override
    public ImmutablePair<Work,ImporterConstants.FinalState> findWorkInNukatAndCheckMatching(Work work) {
        // A non-Book comes back unchanged as the left element with NOT_A_BOOK, so here the left
        // value is the input itself and not a NUKAT record.
        if(!(work instanceof Book)){
            log.debug("w NUKACIE wyszukujemy tylko ksiazki");
            return new ImmutablePair(work,ImporterConstants.FinalState.NOT_A_BOOK);
        }
        Book book = (Book) work;
        // These flags record which search paths returned a loaded record that failed the check.
        // They choose the final state when no record is accepted.
        boolean isbnFoundButNotMatched = false;
        boolean titleFoundButNotMatched = false;
        boolean onlyOneRecordFound = false;
        String isbn = book.getIsbn();
        if(isbn!=null){
            // An id with no loadable record leaves isbnFoundButNotMatched false, so that case is
            // reported as if the ISBN had not been found.
            String nukatId = searcher.getBookNukatTIdByISBN(isbn);
            if(nukatId!=null){
                Book nukatBook = searcher.getBookByNukatId(nukatId);
                if(nukatBook!=null){
                    // The third argument is true, so checkMatchingYear accepts any pair of years
                    // for an ISBN hit. Only the other tests can reject it.
                    if(checkMatchingBook(book, nukatBook, true)){
                        // The id is stored on the NUKAT record itself. enrichWorkWithNukatId later
                        // reads NUKAT_ID from that record and copies it to the survey work.
                        nukatBook.addIdentifier(WorkIdentifierType.NUKAT_ID, 
                                nukatId);
                        return new ImmutablePair(nukatBook, ImporterConstants.FinalState.ISBN_FOUND_AND_MATCHED);
                    }
                    else{
                        isbnFoundButNotMatched = true;
                    }
                }
            }
        }

        String title = book.getOriginalTitle();
        if(title!=null){
            // OR is tried only when the AND search returns null. An empty array counts as a
            // result: the loop runs zero times and the title is still marked found but not
            // matched.
            String[] nukatIds = searcher.getBookNukatIdByTitle(title, SearchOperator.AND);
            if(nukatIds==null){
                nukatIds = searcher.getBookNukatIdByTitle(title, SearchOperator.OR);
            }
            if(nukatIds!=null){
                for(int i=0; i<nukatIds.length; i++){
                    Book nukatBook = searcher.getBookByNukatId(nukatIds[i]);
                    if(nukatBook!=null){
                        // When exactly one id comes back, onlyOneRecordFound makes the year test
                        // pass regardless of the years. With several candidates the years must be
                        // equal when both are known.
                        if(nukatIds.length==1){
                            onlyOneRecordFound = true;
                        }
                        if(checkMatchingBook(book, nukatBook, onlyOneRecordFound)){
                            nukatBook.addIdentifier(WorkIdentifierType.NUKAT_ID, 
                                    nukatIds[i]);
                            return new ImmutablePair(nukatBook, ImporterConstants.FinalState.TITLE_FOUND_AND_MATCHED);
                        }
                    }
                }
                // The flag is set whenever the searcher returned an id array, even if none of the
                // ids loaded a record.
                titleFoundButNotMatched = true;
            }
        }
        // Example: the ISBN record loaded and was rejected, and the title search returned ids that
        // were all rejected, giving ISBN_AND_TITLE_FOUND_BUT_NOT_MATCHED. With no ISBN and a null
        // title result the state is BOOK_NOT_FOUND.
        ImporterConstants.FinalState state;
        if(isbnFoundButNotMatched){
            if(titleFoundButNotMatched){
                state = ImporterConstants.FinalState.ISBN_AND_TITLE_FOUND_BUT_NOT_MATCHED;
            }
            else{
                state = ImporterConstants.FinalState.ISBN_FOUND_BUT_NOT_MATCHED;
            }
        }
        else{
            if(titleFoundButNotMatched){
                state = ImporterConstants.FinalState.TITLE_FOUND_BUT_NOT_MATCHED;
            }
            else{
                state = ImporterConstants.FinalState.BOOK_NOT_FOUND;
            }
        }
        log.debug("nie udalo sie wyszukac w nukat ksiazki "+book.getIsbn()+" tytul: "+book.getOriginalTitle());
        return new ImmutablePair(null,state);
    }

    /**
     * Wyszukuje w bazie Nukatowskiej ksiazke odpowiadajaca podanej ksiazce
     * @param book - zestaw danych ktore maja zostac wyszukane w bazie Nukat
     * @return znaleziona ksiazka z bazy Nukatowskiej, null jesli nie znaleziono
     */
    @Override
    public Book findWorkInNukatAndCheckIsMatched(Book book) {
        // The cast holds because the left element is either a NUKAT Book or null for a Book
        // argument. Null means no record was accepted.
        return (Book)findWorkInNukatAndCheckMatching(book).getLeft();

    }

    /**
     * Sprawdza czy zestaw danych z polskiego rekordu pasuje
     * do zestawu danych z rekordu z bazy NUKAT
     * 
     * mozliwe strategie: 
     * - jesli obie ksiazki maja niepuste isbn i isbn nie pasuja, to ksiazki nie pasuja
     * - isbn pasuja i tytuly zawieraja sie w sobie lub roznia sie o mniej niz 2 znaki
     * - obie ksiazki maja autorow, tytuly pasuja prefiksem i conajmniej jeden autor pasuje
     * - obie ksiazki maja autorow, tytuly zawieraja sie w sobie, conajmniej jeden autor pasuje i rok wydania pasuje
     * - w tytule z ankiety sa redaktorzy, lewa strona nie ma autorow, prawa ma, ktorys z nich wystepuje w tytule,
     *   tytul (lub tytul z tomem) i rok wydania pasuja
     * - brak autorow po ktorejs stronie, tytuly prawie takie same i rok wydania pasuje
     * 
     * @param surveyBook ksiazka z ankiety
     * @param storageBook ksiazka z bazy NUKAT
     * @param onlyOneResult czy wyszukiwanie zwrocilo tylko jeden rekord
     * @return prawda jezeli ksiazki pasuja oraz falsz w przeciwnym przypadku
     */
    @Override
    public boolean checkMatchingBook(Book surveyBook, Book storageBook, boolean onlyOneResult) {
        // Only objects whose runtime class is exactly Book pass, so a subclass on either side is
        // rejected before any other test runs.
        if(!checkMatchingType(surveyBook, storageBook)){
            return false;
        }
        // All tests are evaluated up front, even those a later rule never reads. Each helper calls
        // getAllTitles or reads the contribution lists, so both books need non-null metadata and
        // contributions.
        boolean isbnMatched = checkMatchingISBN(surveyBook, storageBook);
        boolean bothIsbnNotNull = checkBothISBNNotNull(surveyBook, storageBook);
        boolean titlePrefixMatched = checkMatchingTitle(surveyBook, storageBook);
        boolean titlePrefixSuffixMatched = checkMatchingPrefixSuffixTitle(surveyBook, storageBook);
        boolean titleDistanceMatched = checkMatchingTitleOnlyDistance(surveyBook, storageBook);
        boolean nonZeroAuthors = checkNonZeroAuthors(surveyBook, storageBook);
        boolean authorsMatched = checkMatchingAuthors(surveyBook, storageBook);
        boolean yearMatched = checkMatchingYear(surveyBook, storageBook,onlyOneResult);
        boolean zeroPbnAuthorsAndNonZeroNukatAuthors = checkZeroPbnAuthorsAndNonZeroNukatAuthors(surveyBook, storageBook);
        boolean redactorsInTitle = surveyBook.getOriginalTitle()!=null && IsbnIssnUtils.checkContainsRedactorInTitle(surveyBook.getOriginalTitle());
        boolean redactorsInTitleMatched = checkMatchingRedactorsInTitle(surveyBook, storageBook);
        boolean volumeAndTitleMatched = checkMatchingTitleAndVolumeInTitle(surveyBook, storageBook);
        // A conflicting ISBN on both sides vetoes the match before any title or author rule can
        // accept it.
        if(bothIsbnNotNull && !isbnMatched){
            return false;
        }
        if(isbnMatched && titlePrefixSuffixMatched){// ta silna nawet przy niezgodnym wydyawcy
            return true;
        }
        // Title prefix match plus one shared author is enough without the year. The containment
        // rule below needs the year as well, because containment is looser than a prefix.
        if(nonZeroAuthors && titlePrefixMatched && authorsMatched){
            return true;
        }   
        if(nonZeroAuthors && titlePrefixSuffixMatched && authorsMatched && yearMatched){
            return true;
        }
        // Editor rules apply when the survey title holds an editor marker, the survey has no
        // contributors, and a NUKAT contributor's surname appears in that title. The title must
        // match by prefix, or by a translation joined with the series, and the year must match.
        if(redactorsInTitle && zeroPbnAuthorsAndNonZeroNukatAuthors && redactorsInTitleMatched && titlePrefixMatched && yearMatched){
            return true;
        }
        if(redactorsInTitle && zeroPbnAuthorsAndNonZeroNukatAuthors && redactorsInTitleMatched && volumeAndTitleMatched && yearMatched){
            return true;
        }
        // This reject comes after the two editor accepts, so a record whose surnames are absent
        // from the survey title is refused only once those accepts have failed.
        if(redactorsInTitle && zeroPbnAuthorsAndNonZeroNukatAuthors && !redactorsInTitleMatched){
            return false;
        }
        // With no contributors on either side, only a near-identical title (distance 0 or 1) plus
        // a matching year can accept.
        if(!nonZeroAuthors && titleDistanceMatched && yearMatched){
            return true;
        }
        
        return false;
    }
    
    /**
     * The storage title list starts with the cleaned original title. Each translation is then
     * added twice, joined directly to getSeries() with no separator, once after it and once before
     * it, so a volume written into the survey title can still match.
     */
    private List<String> getAllTitlesAndVolumeCombinations(Book book){
        List<String> allTitles = new ArrayList<String>();
        WorkMetadata metadata = book.getMetadata();
        Map<Language,String> titleTranslations = metadata.getTitleTranslations();
        allTitles.add(IsbnIssnUtils.removeAPWC(IsbnIssnUtils.removeAllRedactorPrefixSuffixFromTitle(book.getOriginalTitle())));
        for(String titleTranslation: titleTranslations.values()){
            String titleAndVolume  = titleTranslation + book.getSeries();
            String volumeAndTitle  = book.getSeries() + titleTranslation;
            allTitles.add(IsbnIssnUtils.removeAPWC(IsbnIssnUtils.removeAllRedactorPrefixSuffixFromTitle(titleAndVolume)));
            allTitles.add(IsbnIssnUtils.removeAPWC(IsbnIssnUtils.removeAllRedactorPrefixSuffixFromTitle(volumeAndTitle)));
        }
        return allTitles;
    }
    
    private boolean checkMatchingTitleAndVolumeInTitle(Book surveyBook, Book storageBook){
        List<String> titles1 = getAllTitles(surveyBook);
        List<String> titles2 = getAllTitlesAndVolumeCombinations(storageBook);
        for(String title1: titles1){
            for(String title2: titles2){
                // Containment is checked before edit distance. Example: "historia polski" contains
                // "historia", which is enough here without any distance check.
                if(title1.contains(title2) || title2.contains(title1)){
                    return true;                    
                }
                if(LenientLevenshteinDistance.lenientDistance(title1, title2)<MAX_LEV_DISTANCE_BETWEEN_TITLES){
                    return true;
                }
            }
        }
        return false;
    }
    
    private boolean checkMatchingRedactorsInTitle(Book surveyBook, Book storageBook){
        boolean atLeastOneRedactorPresentInTitle = false;
        if(surveyBook.getOriginalTitle()==null){
            return false;
        }
        for(Contribution contributor: storageBook.getContributions()){
            // Both sides are lower-cased, so "Nowak" matches "red. nowak". The loop goes through
            // all contributors, and any single hit sets the result.
            if(  surveyBook.getOriginalTitle().toLowerCase().contains(contributor.getContributorLastName().toLowerCase())  ){
                atLeastOneRedactorPresentInTitle = true;
            }
            else if( surveyBook.getOriginalTitle().toLowerCase().contains(
                    PolishSurnamesConverter.convertSurname(contributor.getContributorLastName()).toLowerCase() ) ){
                atLeastOneRedactorPresentInTitle = true;
            }
        }
        return atLeastOneRedactorPresentInTitle;
    }

    private boolean checkZeroPbnAuthorsAndNonZeroNukatAuthors(Book surveyBook, Book storageBook){
        // True only when the survey has no contributors and the NUKAT record has at least one.
        // This is the editors-in-title case used by checkMatchingBook.
        if(surveyBook.getContributions().size()==0 && storageBook.getContributions().size()!=0){
            return true;
        }
        return false;
    }
    
    private boolean checkNonZeroAuthors(Book surveyBook, Book storageBook){
        //jezeli z jakiegos powodu nie ma autorow w rekordzie uzyskanym z ankiety, to nie porownujemy autorow
        if(surveyBook.getContributions().size()==0){
            return false;
        }
        //powod ten sam co wyzej
        if(storageBook.getContributions().size()==0){
            return false;
        }
        return true;
    }

    private boolean checkMatchingType(Book surveyBook, Book storageBook) {
        if(surveyBook != null && storageBook != null){
            // getClass().equals rejects subclasses, unlike instanceof.
            if(surveyBook.getClass().equals(Book.class) && storageBook.getClass().equals(Book.class)){
                return true;
            }
            return false;
        }
        return false;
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
        if(isbn1 != null && isbn2 != null){
            // An exact string match always counts.
            if(isbn1.equals(isbn2)){
                return true;
            }
            else{
                // A near match (lenient distance of 2 or less) is accepted only when the survey
                // ISBN fails checkIsbnCorrectness. Two valid but different ISBNs never match.
                if( !IsbnIssnUtils.checkIsbnCorrectness(isbn1)
                        && LenientLevenshteinDistance.lenientDistance(isbn1, isbn2) <= 2){
                    return true;
                }
                else{
                    return false;
                }
            }
        }
        return false;
    }
    
    private List<String> getAllTitles(Work work){
        List<String> allTitles = new ArrayList<String>();
        WorkMetadata metadata = work.getMetadata();
        Map<Language,String> titleTranslations = metadata.getTitleTranslations();
        // The original title, if any, comes first, then every translation. All of them go through
        // removeAllRedactorPrefixSuffixFromTitle and removeAPWC so those parts are ignored when
        // comparing.
        if(work.getOriginalTitle()!=null){
            allTitles.add(IsbnIssnUtils.removeAPWC(IsbnIssnUtils.removeAllRedactorPrefixSuffixFromTitle(work.getOriginalTitle())));
        }
        for(String titleTranslation: titleTranslations.values()){
            allTitles.add(IsbnIssnUtils.removeAPWC(IsbnIssnUtils.removeAllRedactorPrefixSuffixFromTitle(titleTranslation)));
        }
        return allTitles;
    }

    private boolean checkMatchingPrefixSuffixTitle(Work surveyWork, Work storageWork) {
        List<String> titles1 = getAllTitles(surveyWork);
        List<String> titles2 = getAllTitles(storageWork);

        for(String title1: titles1){
            for(String title2: titles2){
                if(title1.contains(title2) || title2.contains(title1)){
                    return true;                    
                }
                if(LenientLevenshteinDistance.lenientDistance(title1, title2)<MAX_LEV_DISTANCE_BETWEEN_TITLES){
                    return true;
                }
            }
        }
        return false;
    }
    
    private boolean checkMatchingTitle(Work surveyWork, Work storageWork){
        List<String> titles1 = getAllTitles(surveyWork);
        List<String> titles2 = getAllTitles(storageWork);

        for(String title1: titles1){
            for(String title2: titles2){
                // Prefix only, stricter than the containment used in
                // checkMatchingPrefixSuffixTitle. For example, "atlas" matches "atlas ptakow"
                // here, but "ptakow" does not.
                if(title1.startsWith(title2) || title2.startsWith(title1)){
                    return true;                    
                }
                // The distance must be below MAX_LEV_DISTANCE_BETWEEN_TITLES, so 0 or 1 edits. The
                // value 2 is rejected.
                if(LenientLevenshteinDistance.lenientDistance(title1, title2)<MAX_LEV_DISTANCE_BETWEEN_TITLES){
                    return true;
                }
            }
        }
        return false;
    }
    
    private boolean checkMatchingTitleExactly(Work surveyWork, Work storageWork){
        List<String> titles1 = getAllTitles(surveyWork);
        List<String> titles2 = getAllTitles(storageWork);

        for(String title1: titles1){
            for(String title2: titles2){
                // Plain equals after the same cleaning as getAllTitles. There is no distance
                // tolerance, so one differing character fails.
                if(title1.equals(title2)){
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkMatchingTitleOnlyDistance(Work surveyWork, Work storageWork){
        List<String> titles1 = getAllTitles(surveyWork);
        List<String> titles2 = getAllTitles(storageWork);

        for(String title1: titles1){
            for(String title2: titles2){
                if(LenientLevenshteinDistance.lenientDistance(title1, title2)<MAX_LEV_DISTANCE_BETWEEN_TITLES){
                    return true;
                }
            }
        }
        return false;
    }
    
    private boolean checkMatchingAuthors(Work surveyWork, Work storageWork){
        boolean atLeastOneAuthorIsMatched = false;
        // A survey with no contributors counts as matched, so this test only constrains books that
        // list authors.
        if(surveyWork.getContributions().size()==0){
            atLeastOneAuthorIsMatched = true;
        }
        for(Contribution contribution : surveyWork.getContributions()){
           // Survey contributors with the surname "UNKNOWN" are skipped. If every survey
           // contributor is UNKNOWN, the result is false.
           if(!"UNKNOWN".equals(contribution.getContributorLastName())){
               for(Contribution contribution2: storageWork.getContributions()){
                   if(ContributionFullnamePrinter.compareShortAndLongFullname(contribution, contribution2)){
                       atLeastOneAuthorIsMatched = true;
                   }
               }
           }
        }
        return atLeastOneAuthorIsMatched;
    }
    
    private boolean checkMatchingAuthorsExactly(Work surveyWork, Work storageWork){
        // The counts must be equal and non-zero. After that, one matching pair is enough, and the
        // remaining pairs are not compared.
        if(surveyWork.getContributions().size() != storageWork.getContributions().size() ){
            return false;
        }
        if(surveyWork.getContributions().size()==0 || storageWork.getContributions().size()==0){
            return false;
        }
        return checkMatchingAuthors(surveyWork, storageWork);
    }
    
    private boolean checkMatchingYear(Work surveyWork, Work storageWork, boolean onlyOneResult){
        Integer year1 = surveyWork.getYear();
        Integer year2 = storageWork.getYear();
        if(year1 != null && year2 != null){
            // With both years present, a single search result ignores them, so 2001 against 2003
            // passes. Otherwise they must be equal. A missing year on either side always passes.
            if(onlyOneResult){
                return true;
            }
            if(year1.equals(year2)){
                return true;
            }
            return false;
        }
        return true;
    }
    
    private boolean checkMatchingPublisher(Book surveyBook, Book storageBook){
        String publisher1 = IsbnIssnUtils.removeAPWC(surveyBook.getPublisherName());
        String publisher2 = IsbnIssnUtils.removeAPWC(storageBook.getPublisherName());
        if(publisher1 != null && publisher2 != null){
            if(publisher1.contains(publisher2) || publisher2.contains(publisher1)){
                return true;  
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isPerfectMatching(Book book1, Book book2) {
        // Both ISBNs must be present and match under checkMatchingISBN. Otherwise an exact cleaned
        // title plus equal, non-zero author counts with at least one shared author is needed.
        if(checkBothISBNNotNull(book1, book2) && checkMatchingISBN(book1, book2)){
            return true;
        }
        if(checkMatchingTitleExactly(book1, book2) && checkMatchingAuthorsExactly(book1, book2)){
            return true;
        }
        return false;
    }
}
