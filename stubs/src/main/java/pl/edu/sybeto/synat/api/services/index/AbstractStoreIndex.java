// Stand-in for the SYNAT index services' indexing side: keeps a Lucene index (through ceon.search's SingleIndexManager) up to date with
// the elements of the store's records; before each search, records stored since the last search are (re)indexed.
package pl.edu.sybeto.synat.api.services.index;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.ceon.search.solr.manage.SingleIndexManager;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.FieldCriterion;
import pl.edu.sybeto.synat.api.services.store.StatelessStore;
import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordConditions;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.synat.application.model.bwmeta.utils.BWMetaDeserializerImpl;
import pl.edu.sybeto.synat.logic.model.utils.RecordBwmetaExtractor;
import pl.edu.sybeto.synat.logic.model.utils.impl.RecordBwmetaExtractorImpl;

public abstract class AbstractStoreIndex {
    private StatelessStore store;
    private SingleIndexManager singleIndexManager;
    private String indexName;
    private final RecordBwmetaExtractor extractor = new RecordBwmetaExtractorImpl(new BWMetaDeserializerImpl());
    private Date lastSync;

    public void setStore(StatelessStore store) {
        this.store = store;
    }

    public void setSingleIndexManager(SingleIndexManager singleIndexManager) {
        this.singleIndexManager = singleIndexManager;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    /** The index documents for one element. */
    protected abstract List<IndexDocument> documents(YElement element);

    protected SearchResults search(SearchCriterion[] criteria, int first, int size, String[] fields) {
        try {
            sync();
            SearchQuery q = new SearchQuery();
            for (SearchCriterion c : criteria) {
                q.addCriterion(toSearch(c));
            }
            q.setFirst(first);
            q.setSize(size);
            return singleIndexManager.search(indexName, q, fields);
        } catch (Exception e) {
            throw new IllegalStateException("search in " + indexName + " failed: " + e.getMessage(), e);
        }
    }

    private synchronized void sync() throws Exception {
        Date now = new Date();
        List<IndexDocument> docs = new ArrayList<IndexDocument>();
        for (RecordId id : store.listRecordIds(new RecordConditions().withTimestampFrom(lastSync))) {
            Record r = store.fetchRecord(id);
            YElement element = r == null ? null : extractor.extractElement(r);
            if (element != null) {
                docs.addAll(documents(element));
            }
        }
        if (!docs.isEmpty()) {
            singleIndexManager.update(indexName, Collections.<String>emptyList(), Collections.<String[]>emptyList(), docs);
        }
        lastSync = now;
    }

    private static pl.edu.sybeto.ceon.search.model.query.SearchCriterion toSearch(SearchCriterion c) {
        if (!(c instanceof FieldCriterion)) {
            throw new IllegalArgumentException("unsupported criterion " + c.getClass().getName());
        }
        FieldCriterion fc = (FieldCriterion) c;
        pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion sc = new pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion(
                fc.getField(), fc.getValue(), SearchOperator.valueOf(fc.getOperator().name()));
        sc.setParserOperator(SearchOperator.valueOf(fc.getParserOperator().name()));
        return sc;
    }
}
