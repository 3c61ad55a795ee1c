// Stand-in for the maker's Yadda service layer (the Solr index facade behind pl.edu.sybeto.yadda.service2.index.IIndexFacade): indexing
// sessions on the embedded indexes of a SingleIndexManager.
package pl.edu.sybeto.yadda.service2.index.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.ceon.search.solr.manage.SingleIndexManager;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.index.IIndexFacade;
import pl.edu.sybeto.yadda.service2.index.IIndexSessionFacade;

public class LuceneIndexFacade implements IIndexFacade {
    private SingleIndexManager singleIndexManager;

    public void setSingleIndexManager(SingleIndexManager singleIndexManager) {
        this.singleIndexManager = singleIndexManager;
    }

    @Override
    public IIndexSessionFacade connect(String indexId, Serializable... params) throws ServiceException {
        return new Session(indexId);
    }

    private class Session implements IIndexSessionFacade {
        private final String indexId;
        private final List<IndexDocument> adds = new ArrayList<IndexDocument>();
        private final List<String> deleteIds = new ArrayList<String>();
        private final List<String[]> deleteCriteria = new ArrayList<String[]>();

        Session(String indexId) {
            this.indexId = indexId;
        }

        @Override
        public void add(List<IndexDocument> documents) {
            adds.addAll(documents);
        }

        @Override
        public void delete(List<String> ids) {
            deleteIds.addAll(ids);
        }

        @Override
        public void delete(String field, String value) {
            deleteCriteria.add(new String[] { field, value });
        }

        @Override
        public void commit() throws ServiceException {
            try {
                singleIndexManager.update(indexId, deleteIds, deleteCriteria, adds);
            } catch (Exception e) {
                throw new ServiceException("cannot update index " + indexId + ": " + e.getMessage(), e);
            } finally {
                rollback();
            }
        }

        @Override
        public void rollback() {
            adds.clear();
            deleteIds.clear();
            deleteCriteria.clear();
        }
    }
}
