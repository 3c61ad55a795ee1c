/*
 * Builds the HQL list and count queries, with their parameters, that return issues of one chosen
 * Issue class or of the base class. The issues are filtered by creation date range, type, status
 * and reporter, and sort names from the filter are mapped to HQL paths. The list query fetches the
 * reporter and solver, plus the work and journal survey associations only for the classes that
 * carry them, while the count query fetches nothing. Conditions and parameters are added under the
 * same null checks, which keeps the query text and the parameter map in step.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor;

import com.google.common.collect.Maps;

import java.util.Map;

import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.model.issue.JournalQuestionnaireIssue;
import pl.edu.sybeto.sedno.model.issue.WorkIssue;
import pl.edu.sybeto.sedno.search.dto.filter.IssueSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;

/**
 * Implementacja DatabaseSearchImplementor wykorzystująca HQL, zwraca (na podstawie filtra {@link IssueSearchFilter}) 
 * zgłoszenia (Issue).
 */
public class HqlIssueSearchImplementor extends AbstractHqlSearchImplementor<IssueSearchFilter, Issue> {
    
    

    /** {@inheritDoc} */
    @Override
    public Class<? extends SearchFilter> getSearchFilterClass() {
        return IssueSearchFilter.class;
    }

    /** {@inheritDoc} */
    @Override
    protected String createQuery(IssueSearchFilter searchFilter) {
        StringBuilder hql = new StringBuilder(); 
        // When the filter names no issue class, the query runs against the Issue base class, so
        // issues of every kind are returned.
        Class<? extends Issue> issueClass = Issue.class;
        if (searchFilter.getIssueClass() != null) {
            issueClass = searchFilter.getIssueClass();
        }
        hql.append(" select issue from " + issueClass.getName() + " issue ");
        hql.append(" left join fetch issue.reportedBy reportedBy ");
        hql.append(" left join fetch issue.solvedBy solvedBy ");
        // The check uses equals, not isAssignableFrom. With the class unset or exactly WorkIssue,
        // the work and duplicate fetches are added, while JournalQuestionnaireIssue skips them;
        // the next block does the same the other way round.
        if (searchFilter.getIssueClass() == null || searchFilter.getIssueClass().equals(WorkIssue.class)) {
            hql.append(" left join fetch issue.work work ");
            hql.append(" left join fetch issue.duplicate ");
        }
        if (searchFilter.getIssueClass() == null || searchFilter.getIssueClass().equals(JournalQuestionnaireIssue.class)) {
            hql.append(" left join fetch issue.journalSurvey journalSurvey ");
            hql.append(" left join fetch journalSurvey.journal ");
        }
        appendConditions(searchFilter, hql);
        return hql.toString();
    }

    /** {@inheritDoc} */
    @Override
    protected String createCountQuery(IssueSearchFilter searchFilter) {
        StringBuilder hql = new StringBuilder(); 
        Class<? extends Issue> issueClass = Issue.class;
        if (searchFilter.getIssueClass() != null) {
            issueClass = searchFilter.getIssueClass();
        }
        
        // This uses the same source class as the list query but without fetch joins, which a
        // count(*) select does not allow.
        hql.append(" select count(*) from " + issueClass.getName() + " issue ");
        appendConditions(searchFilter, hql);
        return hql.toString();
    }
    
    /** {@inheritDoc} */
    @Override
    protected Map<String, Object> createParametersMap(IssueSearchFilter searchFilter) {
        
        Map<String, Object> parametersMap = Maps.newHashMap();
        if (searchFilter.getReportDateFrom() != null) {
            parametersMap.put("reportedDateFrom", searchFilter.getReportDateFrom());
        }
        
        if (searchFilter.getReportDateTo() != null) {
            parametersMap.put("reportedDateTo", searchFilter.getReportDateTo());
        }
        
        if (searchFilter.getIssueType() != null) {
            parametersMap.put("issueType", searchFilter.getIssueType());
        }
        
        if (searchFilter.getStatus() != null) {
            parametersMap.put("status", searchFilter.getStatus());
        }
        if (searchFilter.getReportedBy() != null) {
            parametersMap.put("reportedBy", searchFilter.getReportedBy());
        }
        return parametersMap;
    }
    
    /**
     * Dopisuje wymagania na wynikowy zbiór danych do zapytania. 
     * Implementacja musi zapewnić, że to, co doda sprawia, że zapyatnie 
     * faktycznie ma w klauzuli where.
     * 
     * @param searchFilter filtr wyszukiwania
     * @param hql hql
     */
    private void appendConditions(IssueSearchFilter searchFilter, StringBuilder hql) {
        // The 1=1 lets each optional condition start with "and", whichever of them are present.
        hql.append(" where 1=1 ");
        if (searchFilter.getReportDateFrom() != null) {
            // Both date bounds are inclusive, so with from and to set to the same instant, only
            // issues created exactly then match.
            hql.append(" and issue.createDate >= :reportedDateFrom");
        }
        if (searchFilter.getReportDateTo() != null) {
            hql.append(" and issue.createDate <= :reportedDateTo");
        }
        if (searchFilter.getIssueType() != null) {
            hql.append(" and issue.issueType = :issueType");
        }
        if (searchFilter.getStatus() != null) {
            hql.append(" and issue.status = :status");
        }
        if (searchFilter.getReportedBy() != null) {
            hql.append(" and issue.reportedBy = :reportedBy");
        }
    }
    
    @Override
    protected String getOrderHqlField(String orderNameInSearchFilter) {
        // Maps the report date sort to createDate and the status sort to issue.status; any other
        // name is resolved by the superclass.
        if (IssueSearchFilter.ORDER_REPORT_DATE_FROM.equals(orderNameInSearchFilter)) {
            return "issue.createDate";
        }
        if (IssueSearchFilter.ORDER_STATUS.equals(orderNameInSearchFilter)) {
            return "issue.status";
        }
        return super.getOrderHqlField(orderNameInSearchFilter);
    }

}
