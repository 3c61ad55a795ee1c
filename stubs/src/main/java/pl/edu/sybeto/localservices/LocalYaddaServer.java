// Stand-in for the Yadda HTTP service (the web application's YaddaAdvancedInterfaceImpl and YaddaInterfaceImpl through
// 001's OpenSearchUtil, setting yadda.baseUrl): serves the BWmeta 2.1 files of a directory (one element per file) as
// <base>/api/bwmeta/{id}/BWMETA2?format=raw, and answers the OpenSearch query <base>/api/search?q=<CQL>&count=&rf=
// in the plain XML form (response/totalResults, results/result with id, title, author "Surname, Forenames", type, issn).
// The elements are indexed (fields id, defName, title, level, type, issn, author) in a Lucene index of the stubs'
// SingleIndexManager, rebuilt when the directory's files change. Runs under /yadda of LocalServices.
package pl.edu.sybeto.localservices;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import pl.edu.sybeto.ceon.search.model.cql.CqlSearchCriterionConverter;
import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.ceon.search.model.indexing.impl.IndexDocumentImpl;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.ceon.search.solr.manage.SingleIndexManager;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.bwmeta.transformers.Bwmeta2_1ToYTransformer;

public class LocalYaddaServer implements HttpHandler {

    public static final String CONTEXT = "/yadda";
    private static final String INDEX = "yadda";
    private static final String ISSN = "bwmeta1.id-class.ISSN";
    private static final String[] RESULT_FIELDS = {"id", "title", "author", "type", "issn"};

    private final File directory;
    private final SingleIndexManager index = new SingleIndexManager();
    private Map<String, File> files = Collections.emptyMap();
    private String indexedState = "";

    public LocalYaddaServer(File directory, File indexDirectory) {
        this.directory = directory;
        index.setIndexPath(indexDirectory.getPath());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
        try {
            refresh();
            if (path.equals("/api/search")) {
                search(ex);
            } else if (path.startsWith("/api/bwmeta/") && path.endsWith("/BWMETA2")) {
                File f = files.get(path.substring("/api/bwmeta/".length(), path.length() - "/BWMETA2".length()));
                if (f == null) {
                    Http.send(ex, 404, "text/plain", "not found");
                } else {
                    Http.send(ex, 200, "text/xml; charset=UTF-8", Files.readAllBytes(f.toPath()));
                }
            } else {
                Http.send(ex, 404, "text/plain", "not found");
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            Http.send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private void search(HttpExchange ex) throws Exception {
        Map<String, String> p = Http.params(ex);
        SearchQuery query = new CqlSearchCriterionConverter("defName").parse(p.get("q"));
        query.setSize(p.containsKey("count") ? Integer.parseInt(p.get("count")) : SearchQuery.DEFAULT_SIZE);
        SearchResults results = index.search(INDEX, query, RESULT_FIELDS);
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><totalResults>")
                .append(results.getCount()).append("</totalResults><results>");
        for (SearchResult r : results.getResults()) {
            b.append("<result>");
            for (ResultField f : r.getFields()) {
                for (String v : f.getValues()) {
                    b.append('<').append(f.getName()).append('>').append(Http.esc(v)).append("</").append(f.getName()).append('>');
                }
            }
            b.append("</result>");
        }
        Http.send(ex, 200, "text/xml; charset=UTF-8", b.append("</results></response>").toString());
    }

    /** Re-indexes the directory when its files (names, sizes, times) changed since the last time. */
    private synchronized void refresh() throws Exception {
        File[] list = directory.listFiles();
        StringBuilder state = new StringBuilder();
        List<File> xml = new ArrayList<File>();
        for (File f : list == null ? new File[0] : list) {
            if (f.isFile() && f.getName().endsWith(".xml")) {
                xml.add(f);
                state.append(f.getName()).append(f.length()).append(f.lastModified()).append('/');
            }
        }
        if (state.toString().equals(indexedState)) {
            return;
        }
        Map<String, File> byId = new HashMap<String, File>();
        List<IndexDocument> docs = new ArrayList<IndexDocument>();
        for (File f : xml) {
            for (YExportable y : new Bwmeta2_1ToYTransformer().read(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))) {
                if (y instanceof YElement) {
                    YElement e = (YElement) y;
                    byId.put(e.getId(), f);
                    docs.add(document(e));
                }
            }
        }
        index.update(INDEX, Collections.<String>emptyList(), Collections.singletonList(new String[] {"*", "*"}), docs);
        files = byId;
        indexedState = state.toString();
    }

    private static IndexDocument document(YElement e) {
        IndexDocumentImpl d = new IndexDocumentImpl();
        d.setId(e.getId());
        d.addField("id", e.getId());
        YName name = e.getDefaultName();
        if (name != null) {
            d.addField("defName", name.getText());
            d.addField("title", name.getText());
        }
        for (YStructure s : e.getStructures()) {
            if (s.getCurrent() != null) {
                d.addField("level", s.getCurrent().getLevel());
                d.addField("type", s.getCurrent().getLevel());
            }
            for (YAncestor a : s.getAncestors()) {
                if (a.getId(ISSN) != null) {
                    d.addField("issn", a.getId(ISSN));
                }
            }
        }
        if (e.getId(ISSN) != null) {
            d.addField("issn", e.getId(ISSN));
        }
        for (YContributor c : e.getContributors()) {
            YName surname = c.getOneName("surname");
            YName forenames = c.getOneName("forenames");
            if (surname != null) {
                d.addField("author", surname.getText() + (forenames != null ? ", " + forenames.getText() : ""));
            } else if (c.getDefaultName() != null) {
                d.addField("author", c.getDefaultName().getText());
            }
        }
        return d;
    }
}
