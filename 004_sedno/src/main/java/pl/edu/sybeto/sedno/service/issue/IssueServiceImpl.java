/*
 * Reports, resolves and rejects issues: each path validates or changes an Issue and then saves it
 * through DataObjectDAO's saveOrUpdate. Resolve and reject first load the issue by id through
 * IssueRepository, so an unknown id fails before any state changes or anything is saved.
 */
package pl.edu.sybeto.sedno.service.issue;

import com.google.common.base.Preconditions;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.IssueRepository;
import pl.edu.sybeto.sedno.services.IssueService;

public class IssueServiceImpl implements IssueService {
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    @Autowired
    private IssueRepository issueRepository;
    
    @Autowired
    private GeneralValidator generalValidator;
    
    @Override
    public void reportIssue(Issue issue)  {
        Result valResult = generalValidator.validate(issue, new ValidationContext());
        // An issue with validation errors raises IllegalArgumentException here and is never saved.
        Preconditions.checkArgument(!valResult.isError());
        
        dataObjectDAO.saveOrUpdate(new DataObject[]{issue});
    }
    
    
    public void resolveIssue(int issueId, SednoUser resolvedBy, String solutionComment)  {
        Issue issue = issueRepository.getIssue(issueId);
        // resolve runs before saveOrUpdate so whatever it changes on the issue is what gets saved;
        // reject below follows the same order.
        issue.resolve(resolvedBy, solutionComment);
        
        dataObjectDAO.saveOrUpdate(new DataObject[]{issue});
    }

    public void rejectIssue(int issueId, SednoUser rejectedBy, String solutionComment)  {
        Issue issue = issueRepository.getIssue(issueId);
        issue.reject(rejectedBy, solutionComment);
        
        dataObjectDAO.saveOrUpdate(new DataObject[]{issue});
    }
}
