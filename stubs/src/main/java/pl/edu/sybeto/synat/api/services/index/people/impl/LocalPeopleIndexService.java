// Stand-in for the SYNAT people index service ("people-index-service" behind PeopleIndexService): indexes the persons (contributors that
// are not institutions) of the local store's elements, with the fields name (all their names), forenames, surname, role, element;
// a person's id is its id attribute (bwmeta terms#id) if it has one, else <element id>#<position>.
package pl.edu.sybeto.synat.api.services.index.people.impl;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.ceon.search.model.indexing.impl.IndexDocumentImpl;
import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.synat.api.services.index.AbstractStoreIndex;
import pl.edu.sybeto.synat.api.services.index.people.PeopleIndexService;
import pl.edu.sybeto.synat.api.services.index.people.model.PersonData;
import pl.edu.sybeto.synat.api.services.index.people.query.SearchPeopleQuery;
import pl.edu.sybeto.synat.api.services.index.people.result.SearchPeopleResult;

public class LocalPeopleIndexService extends AbstractStoreIndex implements PeopleIndexService {
    private static final String ID_ATTRIBUTE = "http://yadda.sybeto.edu.pl/-/bwmeta/terms#id";

    @Override
    public SearchPeopleResult performSearch(SearchPeopleQuery query) {
        SearchResults found = search(query.getCriteria(), query.getFirst(), query.getSize(), new String[] { "name" });
        List<PersonData> people = new ArrayList<PersonData>();
        for (SearchResult r : found.getResults()) {
            String name = null;
            for (ResultField f : r.getFields()) {
                name = f.getValues()[0];
            }
            people.add(new PersonData(r.getDocId(), name));
        }
        return new SearchPeopleResult(found.getCount(), people);
    }

    @Override
    protected List<IndexDocument> documents(YElement e) {
        List<IndexDocument> docs = new ArrayList<IndexDocument>();
        int position = 0;
        for (YContributor c : e.getContributors()) {
            position++;
            if (c.isInstitution()) {
                continue;
            }
            String id = c.getOneAttributeSimpleValue(ID_ATTRIBUTE);
            IndexDocument d = new IndexDocumentImpl();
            d.setId(id != null ? id : e.getId() + "#" + position);
            YName canonical = c.getDefaultName();
            if (canonical != null) {
                d.addField("name", canonical.getText());
            }
            for (YName n : c.getNames()) {
                if (n != canonical) {
                    d.addField("name", n.getText());
                }
                if ("forenames".equals(n.getType()) || "surname".equals(n.getType())) {
                    d.addField(n.getType(), n.getText());
                }
            }
            d.addField("role", c.getRole());
            d.addField("element", e.getId());
            docs.add(d);
        }
        return docs;
    }
}
