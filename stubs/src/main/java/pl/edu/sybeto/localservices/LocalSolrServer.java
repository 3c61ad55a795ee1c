// Stand-in for the Solr server of the CoAnSys (comac) indexes (the web application's comacWorkSearchService and
// comacContributionSearchService, an HttpSolrServer at ${comacSolrServerUrl}/<core>): one Lucene index per core under a
// directory. /solr/<core>/select takes q (the standard Lucene query syntax), start, rows and sort ("field asc|desc"),
// and answers in javabin (wt=javabin, as SolrJ asks) or else in Solr's XML form; /solr/<core>/update takes Solr's XML
// update messages (<add><doc><field name="..">..</field></doc></add>, <delete><id>..</id><query>..</query></delete>)
// and commits at once. Every field is text (tokenized, stored, sortable by its first value). Runs under /solr of
// LocalServices.
package pl.edu.sybeto.localservices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.SortedSetDocValuesField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.SortedSetSortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.BytesRef;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.util.JavaBinCodec;
import org.apache.solr.common.util.NamedList;
import org.apache.solr.common.util.SimpleOrderedMap;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class LocalSolrServer implements HttpHandler {

    public static final String CONTEXT = "/solr/";
    private static final String ID = "id";
    private static final String ID_KEY = "_id";

    private final File directory;
    private final Analyzer analyzer = new StandardAnalyzer();
    private final Map<String, Core> cores = new HashMap<String, Core>();

    private static class Core {
        IndexWriter writer;
        SearcherManager searchers;
    }

    public LocalSolrServer(File directory) {
        this.directory = directory;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring(CONTEXT.length()).split("/");
        try {
            if (path.length == 2 && path[1].equals("select")) {
                Map<String, String> p = Http.params(ex);
                respond(ex, p, select(core(path[0]), p));
            } else if (path.length == 2 && path[1].equals("update")) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                boolean xml = type != null && type.contains("xml");
                Map<String, String> p = xml ? new HashMap<String, String>() : Http.params(ex);
                Http.parse(xml ? ex.getRequestURI().getRawQuery() : null, p);
                update(core(path[0]), xml ? Http.read(ex.getRequestBody()) : new byte[0]);
                respond(ex, p, null);
            } else {
                Http.send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            Http.send(ex, 400, "text/plain", String.valueOf(e));
        }
    }

    /**
     * An unknown core name makes a new Lucene index in a subdirectory of the same name, and opens
     * it if it already exists there, so any name matching the pattern works. Real Solr answers a
     * request for a core it has not loaded with an error instead.
     */
    private synchronized Core core(String name) throws IOException {
        Core c = cores.get(name);
        if (c == null) {
            if (!name.matches("[A-Za-z0-9_.-]+")) {
                throw new IOException("bad core name " + name);
            }
            c = new Core();
            c.writer = new IndexWriter(FSDirectory.open(new File(directory, name).toPath()), new IndexWriterConfig(analyzer));
            c.writer.commit();
            c.searchers = new SearcherManager(c.writer, null);
            cores.put(name, c);
        }
        return c;
    }

    private SolrDocumentList select(Core core, Map<String, String> p) throws Exception {
        String q = p.get("q");
        QueryParser parser = new QueryParser("text", analyzer);
        parser.setAllowLeadingWildcard(true);
        Query query = q == null || q.trim().isEmpty() ? new MatchAllDocsQuery() : parser.parse(q);
        int start = p.containsKey("start") ? Integer.parseInt(p.get("start")) : 0;
        int rows = p.containsKey("rows") ? Integer.parseInt(p.get("rows")) : 10;
        IndexSearcher searcher = core.searchers.acquire();
        try {
            TopDocs top = searcher.search(query, Math.max(start + rows, 1), sort(p.get("sort")), true);
            SolrDocumentList docs = new SolrDocumentList();
            docs.setNumFound(top.totalHits.value);
            docs.setStart(start);
            for (int i = start; i < top.scoreDocs.length; i++) {
                ScoreDoc sd = top.scoreDocs[i];
                SolrDocument d = new SolrDocument();
                // The fl parameter is never read, so every stored field except the internal id key
                // is returned and score is always added. Real Solr returns only the fields that fl
                // asks for, and returns score only when fl names it.
                for (IndexableField f : searcher.doc(sd.doc).getFields()) {
                    if (!f.name().equals(ID_KEY)) {
                        d.addField(f.name(), f.stringValue());
                    }
                }
                d.addField("score", sd.score);
                docs.add(d);
            }
            return docs;
        } finally {
            core.searchers.release(searcher);
        }
    }

    private static Sort sort(String spec) {
        if (spec == null || spec.trim().isEmpty()) {
            return Sort.RELEVANCE;
        }
        List<SortField> fields = new ArrayList<SortField>();
        for (String part : spec.split(",")) {
            String[] fd = part.trim().split("\\s+");
            boolean desc = fd.length > 1 && fd[1].equalsIgnoreCase("desc");
            fields.add(fd[0].equals("score") ? new SortField(null, SortField.Type.SCORE, !desc)
                    : new SortedSetSortField(fd[0], desc));
        }
        return new Sort(fields.toArray(new SortField[fields.size()]));
    }

    private void update(Core core, byte[] body) throws Exception {
        if (body.length > 0) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)).getDocumentElement();
            // Only add and delete commands act; others, such as commit, optimize or rollback, are
            // skipped without an error. Real Solr carries them out, and a rollback in particular
            // does nothing here.
            List<Element> commands = root.getTagName().equals("update") ? children(root, null) : java.util.Collections.singletonList(root);
            for (Element command : commands) {
                if (command.getTagName().equals("add")) {
                    for (Element doc : children(command, "doc")) {
                        Document d = new Document();
                        String id = null;
                        for (Element field : children(doc, "field")) {
                            String name = field.getAttribute("name");
                            String value = field.getTextContent();
                            if (name.equals(ID)) {
                                id = value;
                                d.add(new StringField(ID_KEY, value, Field.Store.NO));
                            }
                            d.add(new TextField(name, value, Field.Store.YES));
                            BytesRef bytes = new BytesRef(value);
                            if (bytes.length < 32000) {
                                d.add(new SortedSetDocValuesField(name, bytes));
                            }
                        }
                        if (id == null) {
                            throw new IllegalArgumentException("document without id");
                        }
                        core.writer.updateDocument(new Term(ID_KEY, id), d);
                    }
                } else if (command.getTagName().equals("delete")) {
                    for (Element e : children(command, "id")) {
                        core.writer.deleteDocuments(new Term(ID_KEY, e.getTextContent()));
                    }
                    for (Element e : children(command, "query")) {
                        QueryParser parser = new QueryParser("text", analyzer);
                        core.writer.deleteDocuments(parser.parse(e.getTextContent()));
                    }
                }
            }
        }
        // Every update ends in a commit and a searcher refresh, even when the body is empty, so
        // added and deleted documents are visible at once. Real Solr keeps them hidden from
        // searches until a commit is made, either explicitly or automatically.
        core.writer.commit();
        core.searchers.maybeRefreshBlocking();
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag))) {
                result.add((Element) n);
            }
        }
        return result;
    }

    private static void respond(HttpExchange ex, Map<String, String> p, SolrDocumentList docs) throws IOException {
        SimpleOrderedMap<Object> params = new SimpleOrderedMap<Object>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            params.add(e.getKey(), e.getValue());
        }
        SimpleOrderedMap<Object> header = new SimpleOrderedMap<Object>();
        header.add("status", 0);
        // QTime is always 0 here, whereas real Solr reports the time the request took in
        // milliseconds.
        header.add("QTime", 0);
        header.add("params", params);
        if ("javabin".equals(p.get("wt"))) {
            NamedList<Object> response = new NamedList<Object>();
            response.add("responseHeader", header);
            if (docs != null) {
                response.add("response", docs);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new JavaBinCodec().marshal(response, out);
            Http.send(ex, 200, "application/octet-stream", out.toByteArray());
            return;
        }
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>"
                + "<lst name=\"responseHeader\"><int name=\"status\">0</int></lst>");
        if (docs != null) {
            b.append("<result name=\"response\" numFound=\"").append(docs.getNumFound()).append("\" start=\"")
                    .append(docs.getStart()).append("\">");
            for (SolrDocument d : docs) {
                b.append("<doc>");
                for (String name : d.getFieldNames()) {
                    for (Object v : d.getFieldValues(name)) {
                        b.append("<str name=\"").append(Http.esc(name)).append("\">").append(Http.esc(String.valueOf(v))).append("</str>");
                    }
                }
                b.append("</doc>");
            }
            b.append("</result>");
        }
        Http.send(ex, 200, "application/xml; charset=UTF-8", b.append("</response>").toString());
    }

    public synchronized void close() throws IOException {
        for (Core c : cores.values()) {
            c.searchers.close();
            c.writer.close();
        }
    }
}
