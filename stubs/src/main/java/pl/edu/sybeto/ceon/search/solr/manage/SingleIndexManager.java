// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search.solr.manage.SingleIndexManager, also named yadda.search.solr.manage):
// keeps the search indexes under one directory (indexPath/<index name>), here as embedded Lucene indexes instead of Solr cores.
package pl.edu.sybeto.ceon.search.solr.manage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.miscellaneous.ASCIIFoldingFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.SortedSetDocValuesField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.SortedSetSortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.BytesRef;

import pl.edu.sybeto.ceon.search.model.SearchException;
import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.ceon.search.model.query.Order;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;

public class SingleIndexManager {
    /** Field holding the document id. */
    static final String ID_FIELD = "_id";
    /** Prefix of the untokenized lower-case copy of each field, used by range criteria. */
    static final String EXACT_PREFIX = "_exact_";
    /** Sort keys are cut to this many characters. */
    private static final int SORT_KEY_LENGTH = 200;

    private String indexPath = new File(System.getProperty("java.io.tmpdir"), "sedno-search-index").getPath();
    private final Map<String, Index> indexes = new HashMap<String, Index>();
    private final Analyzer analyzer = new SearchAnalyzer();

    public String getIndexPath() {
        return indexPath;
    }

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath;
    }

    /**
     * Applies the changes of one session to the index and commits them at once: deletes by id, deletes by field criterion
     * (pairs field, value; "*", "*" deletes everything), then adds (a document replaces the one with the same id).
     */
    public void update(String indexId, List<String> deleteIds, List<String[]> deleteCriteria, List<IndexDocument> adds)
            throws IOException, SearchException {
        Index index = index(indexId);
        synchronized (index) {
            for (String id : deleteIds) {
                index.writer.deleteDocuments(new Term(ID_FIELD, id));
            }
            for (String[] c : deleteCriteria) {
                if ("*".equals(c[0]) && "*".equals(c[1])) {
                    index.writer.deleteAll();
                } else {
                    index.writer.deleteDocuments(new LuceneQueryBuilder(analyzer).fieldQuery(c[0], c[1], true));
                }
            }
            for (IndexDocument d : adds) {
                index.writer.updateDocument(new Term(ID_FIELD, d.getId()), toLucene(d));
            }
            index.writer.commit();
            index.searchers.maybeRefreshBlocking();
        }
    }

    /** Runs the query; requestedFields null means all stored fields. Scores are relative to the best hit (1.0). */
    public SearchResults search(String indexId, SearchQuery query, String[] requestedFields) throws IOException, SearchException {
        Index index = index(indexId);
        Query q = new LuceneQueryBuilder(analyzer).toQuery(query);
        IndexSearcher searcher = index.searchers.acquire();
        try {
            int first = Math.max(query.getFirst(), 0);
            int size = Math.max(query.getSize(), 0);
            int count = searcher.count(q);
            List<SearchResult> results = new ArrayList<SearchResult>();
            if (size > 0 && first < count) {
                TopDocs top = searcher.search(q, first + size, sort(query), true);
                float max = 0;
                for (ScoreDoc sd : top.scoreDocs) {
                    max = Math.max(max, sd.score);
                }
                for (int i = first; i < top.scoreDocs.length; i++) {
                    ScoreDoc sd = top.scoreDocs[i];
                    Document doc = searcher.doc(sd.doc);
                    results.add(new SearchResult(doc.get(ID_FIELD), max > 0 ? sd.score / max : 0f, fields(doc, requestedFields)));
                }
            }
            return new SearchResults(count, first, size, results);
        } finally {
            index.searchers.release(searcher);
        }
    }

    /** Closes all open indexes (Spring destroy-method). */
    public synchronized void close() throws IOException {
        for (Index index : indexes.values()) {
            index.searchers.close();
            index.writer.close();
        }
        indexes.clear();
    }

    private synchronized Index index(String indexId) throws IOException {
        Index index = indexes.get(indexId);
        if (index == null) {
            File dir = new File(indexPath, indexId);
            dir.mkdirs();
            IndexWriter writer = new IndexWriter(FSDirectory.open(dir.toPath()), new IndexWriterConfig(analyzer));
            index = new Index(writer, new SearcherManager(writer, null));
            indexes.put(indexId, index);
        }
        return index;
    }

    private Sort sort(SearchQuery query) {
        if (query.getOrders().isEmpty()) {
            return Sort.RELEVANCE;
        }
        List<SortField> fields = new ArrayList<SortField>();
        for (Order o : query.getOrders()) {
            if ("score".equals(o.getField())) {
                fields.add(new SortField(null, SortField.Type.SCORE, o.isAscending()));
            } else {
                fields.add(new SortedSetSortField(o.getField(), !o.isAscending()));
            }
        }
        fields.add(SortField.FIELD_SCORE);
        return new Sort(fields.toArray(new SortField[fields.size()]));
    }

    private static Document toLucene(IndexDocument d) {
        Document doc = new Document();
        doc.add(new StringField(ID_FIELD, d.getId(), Field.Store.YES));
        for (Map.Entry<String, List<String>> f : d.getFields().entrySet()) {
            for (String value : f.getValue()) {
                if (value == null) {
                    continue;
                }
                String lower = value.toLowerCase(Locale.ROOT);
                doc.add(new TextField(f.getKey(), value, Field.Store.YES));
                doc.add(new StringField(EXACT_PREFIX + f.getKey(), lower.length() > 8000 ? lower.substring(0, 8000) : lower, Field.Store.NO));
                String sortKey = sortKey(lower);
                doc.add(new SortedSetDocValuesField(f.getKey(),
                        new BytesRef(sortKey.length() > SORT_KEY_LENGTH ? sortKey.substring(0, SORT_KEY_LENGTH) : sortKey)));
            }
        }
        return doc;
    }

    /** Leading digits are zero-padded to 20 places, so that numbers (scores, years) sort by value: "9" before "10". */
    private static String sortKey(String lower) {
        int digits = 0;
        while (digits < lower.length() && Character.isDigit(lower.charAt(digits))) {
            digits++;
        }
        if (digits == 0 || digits >= 20) {
            return lower;
        }
        return "00000000000000000000".substring(digits) + lower;
    }

    private static List<ResultField> fields(Document doc, String[] requested) {
        Map<String, List<String>> values = new java.util.LinkedHashMap<String, List<String>>();
        for (IndexableField f : doc.getFields()) {
            if (ID_FIELD.equals(f.name()) || f.stringValue() == null) {
                continue;
            }
            List<String> v = values.get(f.name());
            if (v == null) {
                v = new ArrayList<String>();
                values.put(f.name(), v);
            }
            v.add(f.stringValue());
        }
        List<ResultField> result = new ArrayList<ResultField>();
        for (Map.Entry<String, List<String>> e : values.entrySet()) {
            if (requested != null && !java.util.Arrays.asList(requested).contains(e.getKey())) {
                continue;
            }
            result.add(new ResultField(e.getKey(), e.getValue().toArray(new String[0]), new String[0]));
        }
        return result;
    }

    private static final class Index {
        final IndexWriter writer;
        final SearcherManager searchers;

        Index(IndexWriter writer, SearcherManager searchers) {
            this.writer = writer;
            this.searchers = searchers;
        }
    }

    /** Words as the standard tokenizer cuts them, lower-cased, accents folded (so "Łódź" matches "lodz"). */
    static final class SearchAnalyzer extends Analyzer {
        @Override
        protected TokenStreamComponents createComponents(String fieldName) {
            Tokenizer source = new StandardTokenizer();
            return new TokenStreamComponents(source, new ASCIIFoldingFilter(new LowerCaseFilter(source)));
        }

        @Override
        protected TokenStream normalize(String fieldName, TokenStream in) {
            return new ASCIIFoldingFilter(new LowerCaseFilter(in));
        }
    }
}
