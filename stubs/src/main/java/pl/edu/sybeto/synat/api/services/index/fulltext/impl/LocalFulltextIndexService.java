// Stand-in for the SYNAT fulltext index services ("Index", "CollectionIndex" behind FulltextIndexService): indexes the elements of the
// local store's records, one document per element with the fields id, name, level, externalIdentifier_#_<scheme>, attribute_#_<key>,
// contributor, and searches them.
package pl.edu.sybeto.synat.api.services.index.fulltext.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.ceon.search.model.indexing.impl.IndexDocumentImpl;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.synat.api.services.index.AbstractStoreIndex;
import pl.edu.sybeto.synat.api.services.index.fulltext.FulltextIndexService;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.FulltextSearchQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.format.FieldRequest;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResult;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResults;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.ResultField;

public class LocalFulltextIndexService extends AbstractStoreIndex implements FulltextIndexService {

    @Override
    public FulltextSearchResults performSearch(FulltextSearchQuery query) {
        String[] fields = null;
        if (query.getFormat() != null) {
            List<String> names = new ArrayList<String>();
            for (FieldRequest r : query.getFormat().getFields()) {
                names.add(r.getField());
            }
            fields = names.toArray(new String[names.size()]);
        }
        SearchResults found = search(query.getCriteria(), query.getFirst(), query.getSize(), fields);
        List<FulltextSearchResult> results = new ArrayList<FulltextSearchResult>();
        for (SearchResult r : found.getResults()) {
            List<ResultField> resultFields = new ArrayList<ResultField>();
            for (pl.edu.sybeto.ceon.search.model.searching.ResultField f : r.getFields()) {
                resultFields.add(new ResultField(f.getName(), f.getValues()));
            }
            results.add(new FulltextSearchResult(r.getDocId(), r.getScore(), resultFields));
        }
        return new FulltextSearchResults(found.getCount(), results);
    }

    @Override
    protected List<IndexDocument> documents(YElement e) {
        IndexDocument d = new IndexDocumentImpl();
        d.setId(e.getId());
        d.addField("id", e.getId());
        for (YName n : e.getNames()) {
            d.addField("name", n.getText());
        }
        for (YStructure s : e.getStructures()) {
            if (s.getCurrent() != null && s.getCurrent().getLevel() != null) {
                d.addField("level", s.getCurrent().getLevel());
            }
        }
        for (YId id : e.getIds()) {
            d.addField("externalIdentifier_#_" + id.getScheme(), id.getValue());
        }
        for (YAttribute a : e.getAttributes()) {
            d.addField("attribute_#_" + a.getKey(), a.getValue());
        }
        for (YContributor c : e.getContributors()) {
            YName n = c.getDefaultName();
            if (n != null) {
                d.addField("contributor", n.getText());
            }
        }
        return Collections.singletonList(d);
    }
}
