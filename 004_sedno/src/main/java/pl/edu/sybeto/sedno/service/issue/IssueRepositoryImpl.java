/*
 * Loads issues and checks for open duplicate reports through DataObjectDAO, the latter by counting
 * rows with an HQL query.
 */
package pl.edu.sybeto.sedno.service.issue;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.services.IssueRepository;

public class IssueRepositoryImpl implements IssueRepository {
    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Override
    public Issue getIssue(int issueId) throws ObjectNotFoundException {
        // An unknown id raises ObjectNotFoundException here, so initialize only runs on a found
        // issue.
        Issue issue = dataObjectDAO.get(Issue.class, issueId);
        dataObjectDAO.initialize(issue);
        
        return issue;
    }

    public boolean isDuplicateIssueReported(int workId) throws ObjectNotFoundException {
        // Counts the work's issues of type DUPLICATE, status NEW and ACTIVE data object status,
        // with the enum names concatenated into the HQL as string literals.
        String hql = 
                "select count(I) from Issue I where I.work="+workId+ 
                    " and I.issueType='"+Issue.IssueType.DUPLICATE +"'"+
                    " and status='"+Issue.Status.NEW+"'"+
                    " and dataObjectStatus='"+DataObject.DataObjectStatus.ACTIVE+"'"
                ;
        
        Long numReported = (Long) dataObjectDAO.getOneByHQL(hql); 
        // A count of one or more, for example 2, gives true.
        return numReported.intValue() > 0;
    }
    
}
