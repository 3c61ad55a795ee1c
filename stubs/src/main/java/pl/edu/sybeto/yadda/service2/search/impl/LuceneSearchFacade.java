// Stand-in for the maker's Yadda service layer (the Solr search facade behind pl.edu.sybeto.yadda.service2.search.ISearchFacade):
// searches the embedded indexes of a SingleIndexManager.
package pl.edu.sybeto.yadda.service2.search.impl;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.ceon.search.solr.manage.SingleIndexManager;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.search.ISearchFacade;

public class LuceneSearchFacade implements ISearchFacade {
    private SingleIndexManager singleIndexManager;

    public void setSingleIndexManager(SingleIndexManager singleIndexManager) {
        this.singleIndexManager = singleIndexManager;
    }

    @Override
    public SearchResults search(String indexId, SearchQuery query, String[] requestedFields) throws ServiceException {
        try {
            return singleIndexManager.search(indexId, query, requestedFields);
        } catch (Exception e) {
            throw new ServiceException("search in " + indexId + " failed: " + e.getMessage(), e);
        }
    }
}
