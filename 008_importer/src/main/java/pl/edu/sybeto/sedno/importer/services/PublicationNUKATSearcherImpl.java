/*
 * Resolves NUKAT catalogue identifiers for books and journals against the Synat full-text indexes
 * and Store, and loads the matching records as Book, Journal, Person or Institution model objects.
 * Lookups that start from an ISBN, ISSN or title query an index narrowed by the bwmeta level and
 * pick one hit by count, score or title match. The chosen record is then fetched from Store and
 * its first nukat.id attribute is returned. Lookups that start from a nukat id either build the
 * record id directly from a fixed prefix or search the index by the nukat id attribute and accept
 * only a single hit. Every record read goes through storeClient and recordBwmetaExtractor, which
 * initialize() builds from the injected store, so initialize() or the setters must run before any
 * lookup.
 */
package pl.edu.sybeto.sedno.importer.services;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.api.PublicationNUKATSearcher;
import pl.edu.sybeto.sedno.importer.utils.BWMetaJournalConverter;
import pl.edu.sybeto.sedno.importer.utils.BWMetaWorkConverter;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;
import pl.edu.sybeto.synat.api.services.SynatServiceRef;
import pl.edu.sybeto.synat.api.services.index.fulltext.FulltextIndexService;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.FulltextSearchQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.FieldCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.format.FieldRequest;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.format.ResultsFormat;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResult;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResults;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.ResultField;
import pl.edu.sybeto.synat.api.services.index.people.PeopleIndexService;
import pl.edu.sybeto.synat.api.services.store.StatelessStore;
import pl.edu.sybeto.synat.api.services.store.StoreClient;
import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.synat.api.services.store.model.batch.impl.DefaultStoreClient;
import pl.edu.sybeto.synat.application.model.bwmeta.utils.BWMetaDeserializerImpl;
import pl.edu.sybeto.synat.logic.model.utils.RecordBwmetaExtractor;
import pl.edu.sybeto.synat.logic.model.utils.impl.RecordBwmetaExtractorImpl;

/**
 * nukatId:
 * in bwmeta - element has id="bwmeta1.element.nukat-" + nukatId
 * in bwmeta - nukat id is also mapped to attribute element with key="nukat.id" and value is nukatId
 *
 * Searches publications in Store by their nukatID.
 *
 */
public class PublicationNUKATSearcherImpl implements PublicationNUKATSearcher {
    private static Logger log = LoggerFactory.getLogger(PublicationNUKATSearcherImpl.class);

    /**
     * Passed with a start of 0 to every FulltextSearchQuery built here, so the score, title and
     * Levenshtein selection loops only ever see hits within this limit.
     */
    private static final int BATCH_SIZE = 20;

    /**
     * Prefix joined to a nukat id to form a record id, e.g. nukat id 123 becomes
     * bwmeta1.element.nukat-123; both the book and the journal mapping use it.
     */
    private static final String BWMETA_NUKAT_PREFIX = "bwmeta1.element.nukat-";
    /**
     * Index field and values that narrow a search to book or journal hierarchy records; each ISBN,
     * ISSN, title and _old lookup adds one as a second AND criterion.
     */
    private static final String BWMETA_LEVEL = "level";
    private static final String BWMETA_BOOK_LEVEL = "bwmeta1.level.hierarchy_Book_Book";
    private static final String BWMETA_JOURNAL_LEVEL = "bwmeta1.level.hierarchy_Journal_Journal";

    /**
     * Index field names: the nukat id attribute searched by the _old, person and institution
     * lookups, the title field that title searches match and request back, and the ISBN and ISSN
     * external identifiers.
     */
    private static final String ATTRIBUTE_NUKAT_ID = "attribute_#_nukat.id";
    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_ISBN = "externalIdentifier_#_bwmeta1.id-class.ISBN";
    private static final String ATTRIBUTE_ISSN = "externalIdentifier_#_bwmeta1.id-class.ISSN";

    /**
     * Journal searches (ISSN, title and the _old journal lookup) go to this index, while book,
     * person and institution searches use fulltextIndex.
     */
    @SynatServiceRef(serviceId = "CollectionIndex")
    private FulltextIndexService collectionIndex;

    @SynatServiceRef(serviceId = "people-index-service")
    private PeopleIndexService peopleIndexService;

    /**
     * Not read by the lookups directly; initialize() wraps it in storeClient.
     */
    @SynatServiceRef(serviceId = "Store")
    private StatelessStore store;

    @SynatServiceRef(serviceId = "Index")
    private FulltextIndexService fulltextIndex;

    /**
     * Null until initialize() or setStoreClient runs; every Store fetch in this class goes through
     * it, so a lookup made before then throws NullPointerException.
     */
    private StoreClient storeClient;

    /**
     * Like storeClient, null until initialize() or its setter runs; it turns each fetched Record
     * into the YElement that the converters and nukat.id mappings read.
     */
    private RecordBwmetaExtractor recordBwmetaExtractor;

    /**
     * Created eagerly, unlike the two fields above, and replaceable through its setter; it turns a
     * YElement into a Work, which the book lookups cast to Book.
     */
    private BWMetaWorkConverter bwmetaWorkConverter = new BWMetaWorkConverter();

    //~ Methods ========================================================================================================

    public void initialize() {
        // Calling initialize() after setStoreClient or setRecordBwmetaExtractor replaces what
        // those setters installed, so replacements must be set after this call to survive it.
        storeClient = new DefaultStoreClient(store);

        recordBwmetaExtractor = new RecordBwmetaExtractorImpl(new BWMetaDeserializerImpl());
    }


    @Override
    /**
     * function to invoke when import from ICM and you do not have nukat identificator of the book.
     * @param isbn - isbn of the book
     */
    public String getBookNukatTIdByISBN(String isbn) {

        // Only the id field is requested; the nukat id is not read from the index but obtained by
        // fetching the chosen record from Store in mapBookIcmIdToNukatId.
        ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true));
        SearchCriterion crtiterion = new FieldCriterion(ATTRIBUTE_ISBN, isbn, SearchOperator.AND);
        SearchCriterion criterion2 = new FieldCriterion(BWMETA_LEVEL, BWMETA_BOOK_LEVEL, SearchOperator.AND);

        FulltextSearchQuery searchQuery = new FulltextSearchQuery(0,BATCH_SIZE, resultsFormat,crtiterion,criterion2);

        FulltextSearchResults fulltextSearchResults = fulltextIndex.performSearch(searchQuery);
        List<FulltextSearchResult> results = fulltextSearchResults.getResults();
        // One hit is taken as is, no hits give null, and several hits go to the score loop below.
        if (results.size() == 1) {
            String icmId = results.get(0).getDocId();
            String nukatId = mapBookIcmIdToNukatId(icmId);
            log.debug("for isbn: " + isbn + " nukatId: " + nukatId);
            return nukatId;
        } else if (results.size() == 0) {
            log.debug("no record for isbn: " + isbn);
            return null;
        } else {
            // Starts from the first hit with score 0, and only a strictly higher score replaces
            // it, so among equal top scores the earliest hit wins; e.g. scores 0.4, 0.9, 0.9 pick
            // the second hit, and all scores at 0 keep the first.
            float score = 0.0f;
            String icmId = results.get(0).getDocId();
            for (FulltextSearchResult result: results) {
                if (result.getScore() > score) {
                    score = result.getScore();
                    icmId = result.getDocId();
                }
            }
            String nukatId = mapBookIcmIdToNukatId(icmId);
            log.debug("for isbn: " + isbn + " nukatId: " + nukatId);
            return nukatId;

        }

    }


    @Override
    /**
     * function to invoke when import from ICM and  you do not have nukat identificator of the book.
     * @param title - title of the book
     */
    public String[] getBookNukatIdByTitle(String title, SearchOperator operator) {

        // The title passes through removeAllRedactorPrefixSuffixFromTitle and then normalizeTitle;
        // the resulting normTitle is both the search value and the base of the later prefix test.
        String normTitle = IsbnIssnUtils.normalizeTitle(IsbnIssnUtils.removeAllRedactorPrefixSuffixFromTitle(title));
        log.debug("TYTUL ksiazki, ktorej szukamy: " + normTitle);

        ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true), new FieldRequest("name"));
        FieldCriterion criterion = new FieldCriterion(ATTRIBUTE_NAME, normTitle, SearchOperator.AND);
        // Only the title criterion gets the caller's operator as its parser operator; no parser
        // operator is set on the level criterion.
        criterion.setParserOperator(operator);
        SearchCriterion criterion2 = new FieldCriterion(BWMETA_LEVEL, BWMETA_BOOK_LEVEL, SearchOperator.AND);

        FulltextSearchQuery searchQuery = new FulltextSearchQuery(0,BATCH_SIZE, resultsFormat, criterion, criterion2);

        FulltextSearchResults fulltextSearchResults = fulltextIndex.performSearch(searchQuery);
        List<FulltextSearchResult> results = fulltextSearchResults.getResults();

        // With a single hit, only the first value of its name field decides: a match returns a
        // one-element array, a mismatch returns null. If the hit has no name field, control falls
        // through to the array-building loop below and still returns one mapped id.
        if (results.size() == 1) {
            List<ResultField> fields = results.get(0).getFields();
            for (ResultField field : fields) {
                if (field.getName().equals(ATTRIBUTE_NAME)) {
                    String[] values = field.getValues();
                    for (String value : values) {
                        log.debug("Tutaj powinno wypisac tytul ksiazki: " + value);
                        String normalTitle = IsbnIssnUtils.removeAPWC(normTitle);
                        String normalValue = IsbnIssnUtils.removeAPWC(value);
                        // Both sides pass through removeAPWC first, and a prefix in either
                        // direction counts; e.g. forms ab and abc match, while ab and xb do not.
                        if (normalTitle.startsWith(normalValue) || normalValue.startsWith(normalTitle)) {
                            String[] toReturn = new String[1];
                            toReturn[0] = mapBookIcmIdToNukatId(results.get(0).getDocId());
                            return toReturn;
                        } else {
                            return null;
                        }
                    }
                }
            }
        } else if (results.size() == 0) {
            return null;
        }
        // Several hits are not filtered by title: each is mapped to its nukat id in index order,
        // which costs one Store fetch per hit.
        String[] toReturn = new String[results.size()];
        for (int i = 0; i < results.size(); i++) {
            FulltextSearchResult result = results.get(i);
            toReturn[i] = mapBookIcmIdToNukatId(result.getDocId());
            log.debug("for title: " + title + " nukatId: " + result.getDocId());
        }

        return toReturn;
    }

    /**
     * Older variant of {@link #getBookByNukatId(String)} that searches the index by the nukat id attribute.
     * @param nukatId
     * @return
     */
    public Book getBookByNukatId_old(String nukatId) {
        ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true));
        SearchCriterion criterion = new FieldCriterion(ATTRIBUTE_NUKAT_ID, nukatId, SearchOperator.AND);
        SearchCriterion criterion2 = new FieldCriterion(BWMETA_LEVEL, BWMETA_BOOK_LEVEL, SearchOperator.AND);
        FulltextSearchQuery searchQuery = new FulltextSearchQuery(0,BATCH_SIZE, resultsFormat, criterion, criterion2);

        FulltextSearchResults fulltextSearchResults = fulltextIndex.performSearch(searchQuery);
        List<FulltextSearchResult> results = fulltextSearchResults.getResults();
        // Only a single hit is fetched, by its record id. Zero or several hits return null.
        if (results.size() == 1) {
            String id = results.get(0).getDocId();

            // The doc id from the index is used directly as the Store record id.
            Record record = storeClient.fetchRecord(new RecordId(id));
            log.debug("record: " + record);

            YElement yElement = recordBwmetaExtractor.extractElement(record);
            log.debug("yElement: " + yElement);


            //TODO make a converter from BWMetaBook to Book and use it instead of converter of work
            try {
                // Only ImportException is caught and turned into null; the cast requires the
                // converter to return a Book for a book-level record.
                return (Book) bwmetaWorkConverter.convert(yElement);
            } catch (ImportException e) {
                log.error("cannot convert bwmeta to work for id: " + id);
                return null;
            }
        } else if (results.size() == 0) {
            log.debug("no record with nukatId: " + nukatId);
        } else if (results.size() > 0) {
            log.error("something does wrong - too much records with the same nukatId: " + nukatId);
        }

        return null;
    }
    /**
     * Fetches the book whose record id is built from the given nukat id.
     *
     * @param nukatId
     * @return Book with given nukatId
     */
    @Override
    public Book getBookByNukatId(String nukatId) {
        // The record id comes straight from the prefix, e.g. 123 gives bwmeta1.element.nukat-123,
        // with no index search, so the record's existence is not checked before the fetch.
        String id  = mapBookNukatIdToIcmId(nukatId);
        Record record = storeClient.fetchRecord(new RecordId(id));

        YElement yElement = recordBwmetaExtractor.extractElement(record);
        log.debug("yElement: " + yElement);

        //TODO make a converter from BWMetaBook to Book and use it instead of converter of work
        try {
            // As in the _old variant, only ImportException is caught and the result is cast to
            // Book.
            return (Book) bwmetaWorkConverter.convert(yElement);
        } catch (ImportException e) {
            log.error("cannot convert bwmeta to work for id: " + id);
            return null;
        }

    }


    /**{@link PublicationNUKATSearcher#getJournalNukatIdByISSN(String)}
     */
    @Override
    public String getJournalNukatIdByISSN(String issn) {
        // The normalized ISSN is what the index is searched with; the raw argument appears only in
        // log messages.
        String normIssn = IsbnIssnUtils.normalizeISSN(issn);

        ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true));
        SearchCriterion criterion = new FieldCriterion(ATTRIBUTE_ISSN, normIssn, SearchOperator.AND);
        SearchCriterion criterion2 = new FieldCriterion(BWMETA_LEVEL, BWMETA_JOURNAL_LEVEL, SearchOperator.AND);
        FulltextSearchQuery searchQuery = new FulltextSearchQuery(0,BATCH_SIZE, resultsFormat, criterion, criterion2);

        // The selection below follows the same rules as the ISBN lookup: one hit is taken, none
        // gives null, and several go to the highest strictly greater score, starting from the
        // first hit.
        FulltextSearchResults fulltextSearchResults = collectionIndex.performSearch(searchQuery);
        List<FulltextSearchResult> results = fulltextSearchResults.getResults();
        if (results.size() == 1) {
            log.debug("for issn: " + issn + " nukatId: " + results.get(0).getDocId());
            String journalId = results.get(0).getDocId();
            return mapJournalIcmIdToNukatId(journalId);
        } else if (results.size() == 0) {
            log.debug("no nukat journal for issn: " + issn);
            return null;
        } else {
            float score = 0.0f;
            String journalId = results.get(0).getDocId();
            for (FulltextSearchResult result: results) {
                if (result.getScore() > score) {
                    score = result.getScore();
                    journalId = result.getDocId();
                }
            }
            String nukatId = mapJournalIcmIdToNukatId(journalId);
            log.debug("for issn: " + issn + " nukatId: " + nukatId);
            return nukatId;

        }

    }

    @Override
    public String getJournalNukatIdByTitle(String title) {

        // Unlike the book title lookup, only normalizeTitle is applied and no parser operator is
        // set on the title criterion.
        String normTitle = IsbnIssnUtils.normalizeTitle(title);
        log.error("tytul: " + normTitle);

        ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true), new FieldRequest("name"));
        SearchCriterion criterion = new FieldCriterion(ATTRIBUTE_NAME, normTitle, SearchOperator.AND);
        SearchCriterion criterion2 = new FieldCriterion(BWMETA_LEVEL, BWMETA_JOURNAL_LEVEL, SearchOperator.AND);

        FulltextSearchQuery searchQuery = new FulltextSearchQuery(0,BATCH_SIZE, resultsFormat, criterion, criterion2);

        FulltextSearchResults fulltextSearchResults = collectionIndex.performSearch(searchQuery);
        List<FulltextSearchResult> results = fulltextSearchResults.getResults();
        // Placeholder value; every path that reads icmId assigns it first.
        String icmId = new String();

        // As in the book title lookup, a single hit with no name field falls through to the
        // distance loop below, which then returns that hit's id.
        if (results.size() == 1) {

            List<ResultField> fields = results.get(0).getFields();
            for (ResultField field : fields) {
                if (field.getName().equals(ATTRIBUTE_NAME)) {
                    String[] values = field.getValues();
                    for (String value : values) {
                        log.debug("Tutaj powinno wypisac tytul czasopisma: " + value);
                        // The comparison runs removeAPWC on the raw title argument rather than on
                        // normTitle, and the first name value alone decides between the mapped id
                        // and null.
                        String normalTitle = IsbnIssnUtils.removeAPWC(title);
                        String normalValue = IsbnIssnUtils.removeAPWC(value);

                        if (normalTitle.startsWith(normalValue) || normalValue.startsWith(normalTitle)) {
                            icmId = results.get(0).getDocId();
                            return mapJournalIcmIdToNukatId(icmId);
                        } else {
                            return null;
                        }

                    }
                }
            }
        } else if (results.size() == 0) {
            return null;
        }

        /*
         * W przypadku czasopisma przeszukiwanie pola name za pomoca indeksu moze zwrocic kilka znalezionych rekordow.
         * Sposrod nich wybierany jest ten, ktorego nazwa pasuje poczatkiem do tytulu
         * i ma najmniejsza odleglosc Levenshteina.
         */

        int lastDist = 100;
        // lastDist starts at 100, so a name at distance 100 or more is never picked, and if no
        // name passes both tests, the first hit's id set here is returned. Example: hits A (prefix
        // match, distance 5), B (no prefix match, distance 2) and C (prefix match, distance 3)
        // select A and then C, because B never updates lastDist.
        icmId = results.get(0).getDocId();
        for (FulltextSearchResult result : results) {
            List<ResultField> fields = result.getFields();
            for (ResultField field : fields) {
                if (field.getName().equals(ATTRIBUTE_NAME)) {
                    String[] values = field.getValues();
                    for (String value : values) {
                        log.debug("Tutaj powinno wypisac tytul czasopisma: " + value);
                        String normalTitle = IsbnIssnUtils.removeAPWC(title);
                        String normalValue = IsbnIssnUtils.removeAPWC(value);
                        // The distance and the prefix test below both use the removeAPWC forms.
                        int dist = LenientLevenshteinDistance.lenientDistance(normalTitle, normalValue);
                        // A strict less-than keeps the earlier hit when two prefix-matching names
                        // have equal distance.
                        if (dist < lastDist) {
                            if (normalTitle.startsWith(normalValue) || normalValue.startsWith(normalTitle)) {
                                lastDist = dist;
                                icmId = result.getDocId();
                            }
                        }
                    }
                }
            }
        }
        return mapJournalIcmIdToNukatId(icmId);
    }

    /***
     * Older variant of {@link #getJounalByNukatId(String)} that searches the index by the nukat id attribute.
     *
     * @param nukatId
     * @return
     */
    public Journal getJounalByNukatId_old(String nukatId) {
        // Same pattern as the _old book lookup, but on collectionIndex with the journal level, and
        // BWMetaJournalConverter's result is returned with no exception handling.
        ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true));
        SearchCriterion criterion = new FieldCriterion(ATTRIBUTE_NUKAT_ID, nukatId, SearchOperator.AND);
        SearchCriterion criterion2 = new FieldCriterion(BWMETA_LEVEL, BWMETA_JOURNAL_LEVEL, SearchOperator.AND);
        FulltextSearchQuery searchQuery = new FulltextSearchQuery(0,BATCH_SIZE, resultsFormat, criterion, criterion2);

        FulltextSearchResults fulltextSearchResults = collectionIndex.performSearch(searchQuery);
        List<FulltextSearchResult> results = fulltextSearchResults.getResults();

        if (results.size() == 1) {

            String id = results.get(0).getDocId();
            log.debug("id czasopisma: " + id);
            Record record = storeClient.fetchRecord(new RecordId(id));

            YElement yJournal = recordBwmetaExtractor.extractElement(record);
            return BWMetaJournalConverter.convert(yJournal);




        } else if (results.size() == 0) {
            log.debug("no journal with nukatId: " + nukatId);
        } else if (results.size() > 0) {
            log.error("something does wrong - too much journals with the same nukatId: " + nukatId);
        }

        return null;
    }


    @Override
    public Journal getJounalByNukatId(String nukatId) {

        // Uses the same prefix as the book mapping, so the id alone does not tell a journal record
        // from a book record.
        String id = mapJournalNukatIdToIcmId(nukatId);
        log.debug("id czasopisma: " + id);
        Record record = storeClient.fetchRecord(new RecordId(id));

        YElement yJournal = recordBwmetaExtractor.extractElement(record);
        return BWMetaJournalConverter.convert(yJournal);
    }

    /**
     * Returns the contributors of the record with the given nukat id as a list of persons.
     * @param nukatId
     * @return
     */
    @Override
    public List<Person> getPersonByNukatId(String nukatId) {
        ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true));
        // No level criterion is added, so a record of any kind carrying the nukat id attribute can
        // match; only a single hit is accepted.
        SearchCriterion criterion = new FieldCriterion(ATTRIBUTE_NUKAT_ID, nukatId, SearchOperator.AND);

        FulltextSearchQuery searchQuery = new FulltextSearchQuery(0,BATCH_SIZE, resultsFormat, criterion);

        FulltextSearchResults fulltextSearchResults = fulltextIndex.performSearch(searchQuery);
        List<FulltextSearchResult> results = fulltextSearchResults.getResults();

        if (results.size() == 1) {
            String id = results.get(0).getDocId();
            Record record = storeClient.fetchRecord(new RecordId(id));
            YElement yElement = recordBwmetaExtractor.extractElement(record);

            try {
                Work work = bwmetaWorkConverter.convert(yElement);
                List<Contribution> contribs = work.getContributions();
                // Each contribution becomes a Person built from the contributor's first and last
                // name, with the contribution id turned into a string, e.g. 42 gives "42"; a work
                // with no contributions gives an empty list.
                List<Person> persons = new ArrayList<Person>();
                for (Contribution contrib : contribs) {
                    persons.add(new Person(contrib.getContributorFirstName(), contrib.getContributorLastName(), ""
                            + contrib.getIdContribution()));
                }
                return persons;
            } catch (ImportException e) {
                log.error("cannot convert record Yleemtn to superWork (recordId)" + id);
                return null;
            }
        } else if (results.size() == 0) {
            log.debug("no record with nukatId: " + nukatId);
        } else if (results.size() > 0) {
            log.error("something does wrong - too much records with the same nukatId: " + nukatId);
        }

        return null;
    }

    /**
     * Returns the first institution of the record with the given nukat id.
     * @param nukatId
     * @return
     */
    @Override
    public Institution getInstitutionByNukatId(String nukatId) {
        ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true));
        // Like the person lookup, this search has no level criterion and accepts only a single
        // hit.
        SearchCriterion criterion = new FieldCriterion(ATTRIBUTE_NUKAT_ID, nukatId, SearchOperator.AND);
        FulltextSearchQuery searchQuery = new FulltextSearchQuery(0,BATCH_SIZE, resultsFormat, criterion);

        FulltextSearchResults fulltextSearchResults = fulltextIndex.performSearch(searchQuery);
        List<FulltextSearchResult> results = fulltextSearchResults.getResults();

        if (results.size() == 1) {
            String id = results.get(0).getDocId();
            RecordId recordId = new RecordId(id);
            Record record = storeClient.fetchRecord(recordId);
            YElement yElement = recordBwmetaExtractor.extractElement(record);

            try {
                Work work = bwmetaWorkConverter.convert(yElement);
                // Only the first institution of the converted work is returned, and only
                // ImportException is caught.
                return work.getFirstInstitution().getInstitution();

            } catch (ImportException e) {
                log.error("cannot convert record to YElement and costamcostam");
                return null;
            }

        } else if (results.size() == 0) {
            log.debug("no record with nukatId: " + nukatId);
        } else if (results.size() > 0) {
            log.error("something does wrong - too much records with the same nukatId: " + nukatId);
        }

        return null;
    }

    /**
     * The method for mapping nukat id to bwmeta id {@link PublicationNUKATSearcher}
     */
    private String mapBookNukatIdToIcmId(String nukatId) {
        // Example: nukat id 555 maps to bwmeta1.element.nukat-555.
        return  BWMETA_NUKAT_PREFIX + nukatId;
    }

    /**
     * Builds ids with the same prefix as mapBookNukatIdToIcmId, so a book and a journal with the
     * same nukat id map to the same record id.
     */
    private String mapJournalNukatIdToIcmId(String nukatId) {
        return BWMETA_NUKAT_PREFIX + nukatId;
    }

    private String mapBookIcmIdToNukatId(String icmId) {
        // The reverse mapping is not string work: the record is fetched from Store and the value
        // of its first nukat.id attribute is returned. An empty attribute list makes get(0) throw
        // IndexOutOfBoundsException, which the lookups here do not catch.
        Record record = storeClient.fetchRecord(new RecordId(icmId));
        YElement yElement = recordBwmetaExtractor.extractElement(record);
        List<YAttribute> nukatIds = yElement.getAttributes("nukat.id");
        return nukatIds.get(0).getValue();
    }

    private String mapJournalIcmIdToNukatId(String icmId) {
        // Same steps as the book variant: one Store fetch, then the first nukat.id attribute
        // value, with the same failure on an empty attribute list.
        Record record = storeClient.fetchRecord(new RecordId(icmId));
        YElement yJournal = recordBwmetaExtractor.extractElement(record);
        List<YAttribute> nukatIds  = yJournal.getAttributes("nukat.id");
        return nukatIds.get(0).getValue();
    }

//~ Get/Set ======================================================================================================

    public void setBwmetaWorkConverter(BWMetaWorkConverter converter) {
        // Replaces the converter used by both book lookups and by the person and institution
        // lookups.
        this.bwmetaWorkConverter = converter;
    }

    public BWMetaWorkConverter getBwmetaWorkConverter() {
        return bwmetaWorkConverter;
    }

    public void setRecordBwmetaExtractor(RecordBwmetaExtractor extractor) {
        // initialize() overwrites this field, so a replacement must be set after it runs.
        this.recordBwmetaExtractor = extractor;
    }

    public RecordBwmetaExtractor getRecordBwmetaExtractor() {
        return recordBwmetaExtractor;
    }

    public void setStoreClient(StoreClient storeClient) {
        // initialize() overwrites this field with a new DefaultStoreClient, so a replacement must
        // be set after it runs.
        this.storeClient = storeClient;
    }

    public StoreClient getStoreClient() {
        return storeClient;
    }
}
