/*
 * Serves work data for callers of WorkDAO. List and count queries go to two helper objects that
 * afterPropertiesSet builds, and single-work lookups go to the injected DataObjectDAO. The helpers
 * exist only after Spring has called afterPropertiesSet, so getWorkList and getWorkCount depend on
 * that call order.
 */
package pl.edu.sybeto.sedno.dao.work;

import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.jpa.JpaTemplate;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.core.dao.PagedResult;
import pl.edu.sybeto.sedno.core.dao.PagingAndSorting;
import pl.edu.sybeto.sedno.model.Work;

public class WorkDAOImpl implements WorkDAO, InitializingBean {
    
    // ----------------- implementations
    private ImplGetPublList implGetPublList;
    private ImplGetPublCount implGetPublCount;
    
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    // ----------------- methods
    
    @Override
    public void afterPropertiesSet() throws Exception {
        JpaTemplate jpaTemplate = null; //TODO:  verify if it is allowed (?)
        
        implGetPublList = new ImplGetPublList(jpaTemplate);
        implGetPublCount = new ImplGetPublCount(jpaTemplate);
    }

    @Deprecated
    public PagedResult<List<Work>> getWorkList(String personId, String affInstId, PagingAndSorting pagingAndSorting){
        
        return implGetPublList.getPublicationList(personId, affInstId, pagingAndSorting);

    }

    @Deprecated
    public long getWorkCount(String personId, String affInstId){
        
        return implGetPublCount.getPublicationCount(personId, affInstId);

        
    }
    
    /**
     * Returns null when no work has the given id; otherwise the contributions, identifiers and
     * grants collections are loaded before the entity leaves this method.
     */
    public Work getWorkDetails(int workId) {
        Work work = dataObjectDAO.getNullAllowed(Work.class, workId);
        // touch lazy collections so they are loaded
        if (work != null) {
            // Calling size() forces the load, and each collection is checked for null first
            // because its getter may return none.
            if (work.getContributions() != null) work.getContributions().size();
            if (work.getIdentifiers() != null) work.getIdentifiers().size();
            if (work.getWorkGrants() != null) work.getWorkGrants().size();
        }
        return work;
    }
 
    
}
