/*
 * Standalone example that starts a Spring context from client-example.xml, takes this bean with
 * its services referenced by @SynatServiceRef service ids, runs one search and logs each hit's
 * document id at debug level. Every find method builds the same query shape: a results format
 * asking only for the "id" field, a window from 0 of BATCH_SIZE hits, and two field criteria
 * combined with AND. One criterion is on an identifier, attribute or name field and the other on
 * "level", limiting hits to books or journals. Book queries go to the "Index" service and journal
 * queries to "CollectionIndex"; main runs only findJournalByName.
 */
package pl.edu.sybeto.sedno.importer.examples;

import java.text.ParseException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Component;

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
import pl.edu.sybeto.synat.api.services.index.people.PeopleIndexService;
import pl.edu.sybeto.synat.api.services.store.StatelessStore;

@Component
public class StandaloneNukatQueryClient {

    /**
     * Passed as the size of the one result window each query asks for; no further window is
     * requested.
     */
    private static final int BATCH_SIZE = 10;

    @SynatServiceRef(serviceId = "CollectionIndex")
    private FulltextIndexService collectionIndex;

    @SynatServiceRef(serviceId = "Index")
    private FulltextIndexService fulltextIndex;

    @SynatServiceRef(serviceId = "people-index-service")
    PeopleIndexService peopleIndexService;

    @SynatServiceRef(serviceId = "Store")
    private StatelessStore store;

    private static final Logger logger = LoggerFactory.getLogger(StandaloneNukatQueryClient.class);

    public void findBookByISBN() {

        // Results carry just the requested id field; the loop below reads only getDocId.
        ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest[] { new FieldRequest("id", true) });
        // Both criteria use AND, so a hit must have this value in the ISBN external identifier
        // field and also the book hierarchy level.
        FulltextSearchQuery searchQuery = new FulltextSearchQuery(0, BATCH_SIZE, resultsFormat, new SearchCriterion[] { new FieldCriterion(
                "externalIdentifier_#_bwmeta1.id-class.ISBN", "83-85116-59-1", SearchOperator.AND), new FieldCriterion("level",
                "bwmeta1.level.hierarchy_Book_Book", SearchOperator.AND) });

        // Book searches use the fulltext "Index" service rather than the collection index.
        FulltextSearchResults fulltextSearchResults = fulltextIndex.performSearch(searchQuery);

        List<FulltextSearchResult> results = fulltextSearchResults.getResults();

        for (FulltextSearchResult result : results) {
            // Logged at debug level, so the ids appear only when debug is enabled for this class's
            // logger.
            logger.debug(result.getDocId());
        }

    }

    public void findBookByNukatId() {

        ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest[] { new FieldRequest("id", true) });
        // Matches the NUKAT id attribute field against the fixed value "jakies_id", restricted to
        // book-level records.
        FulltextSearchQuery searchQuery = new FulltextSearchQuery(0, BATCH_SIZE, resultsFormat, new SearchCriterion[] {
                new FieldCriterion("attribute_#_nukat.id", "jakies_id", SearchOperator.AND), new FieldCriterion("level",
                        "bwmeta1.level.hierarchy_Book_Book", SearchOperator.AND) });

        FulltextSearchResults fulltextSearchResults = fulltextIndex.performSearch(searchQuery);

        List<FulltextSearchResult> results = fulltextSearchResults.getResults();

        for (FulltextSearchResult result : results) {
            logger.debug(result.getDocId());
        }

    }

    public void findBookByName() {

        ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest[] { new FieldRequest("id", true) });
        // Matches the name field against "complexity" among book-level records.
        FulltextSearchQuery searchQuery = new FulltextSearchQuery(0, BATCH_SIZE, resultsFormat, new SearchCriterion[] {
                new FieldCriterion("name", "complexity", SearchOperator.AND), new FieldCriterion("level",
                        "bwmeta1.level.hierarchy_Book_Book", SearchOperator.AND) });

        FulltextSearchResults fulltextSearchResults = fulltextIndex.performSearch(searchQuery);

        List<FulltextSearchResult> results = fulltextSearchResults.getResults();

        for (FulltextSearchResult result : results) {
            logger.debug(result.getDocId());
        }

    }

    public void findJournalByISSN() {

        ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest[] { new FieldRequest("id", true) });
        // Journal counterpart of findBookByISBN: the ISSN identifier field with the journal level,
        // run against "CollectionIndex".
        FulltextSearchQuery searchQuery = new FulltextSearchQuery(0, BATCH_SIZE, resultsFormat, new SearchCriterion[] { new FieldCriterion(
                "externalIdentifier_#_bwmeta1.id-class.ISSN", "83-85116-59-1", SearchOperator.AND), new FieldCriterion("level",
                "bwmeta1.level.hierarchy_Journal_Journal", SearchOperator.AND) });

        FulltextSearchResults fulltextSearchResults = collectionIndex.performSearch(searchQuery);

        List<FulltextSearchResult> results = fulltextSearchResults.getResults();

        for (FulltextSearchResult result : results) {
            logger.debug(result.getDocId());
        }

    }

    public void findJournalByName() {

        ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest[] { new FieldRequest("id", true) });
        // Matches the name field against "journal" among journal-level records.
        FulltextSearchQuery searchQuery = new FulltextSearchQuery(0, BATCH_SIZE, resultsFormat, new SearchCriterion[] {
                new FieldCriterion("name", "journal", SearchOperator.AND), new FieldCriterion("level",
                        "bwmeta1.level.hierarchy_Journal_Journal", SearchOperator.AND) });

        FulltextSearchResults fulltextSearchResults = collectionIndex.performSearch(searchQuery);

        List<FulltextSearchResult> results = fulltextSearchResults.getResults();

        for (FulltextSearchResult result : results) {
            logger.debug(result.getDocId());
        }

    }

    public void findJournalByNukatId() {

        ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest[] { new FieldRequest("id", true) });
        // Same NUKAT id attribute query as findBookByNukatId, but with the journal level and the
        // collection index.
        FulltextSearchQuery searchQuery = new FulltextSearchQuery(0, BATCH_SIZE, resultsFormat, new SearchCriterion[] {
                new FieldCriterion("attribute_#_nukat.id", "jakies_id", SearchOperator.AND), new FieldCriterion("level",
                        "bwmeta1.level.hierarchy_Journal_Journal", SearchOperator.AND) });

        FulltextSearchResults fulltextSearchResults = collectionIndex.performSearch(searchQuery);

        List<FulltextSearchResult> results = fulltextSearchResults.getResults();

        for (FulltextSearchResult result : results) {
            logger.debug(result.getDocId());
        }

    }

    public static void main(String[] args) throws ParseException {
        ClassPathXmlApplicationContext applicationContext = new ClassPathXmlApplicationContext("client-example.xml");

        // The bean is fetched by type, so the context must define exactly one
        // StandaloneNukatQueryClient.
        StandaloneNukatQueryClient client = applicationContext.getBean(StandaloneNukatQueryClient.class);

        // The finally block closes the context whether or not the search throws.
        try {

            client.findJournalByName();

        } finally {
            applicationContext.close();
        }
    }

}
