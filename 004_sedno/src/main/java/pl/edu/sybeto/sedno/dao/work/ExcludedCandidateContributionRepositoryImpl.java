/*
 * Loads ExcludedCandidateContribution records through the injected DataObjectDAO using HQL
 * queries. Each query filters by a single person or work id, which is bound to the positional
 * parameter ?1.
 */
package pl.edu.sybeto.sedno.dao.work;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.ExcludedCandidateContribution;
import pl.edu.sybeto.sedno.services.contribution.ExcludedCandidateContributionRepository;

public class ExcludedCandidateContributionRepositoryImpl implements ExcludedCandidateContributionRepository {
    
    /**
     * Spring injects this field. Every method delegates to it, so it must be set before any query
     * runs.
     */
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    @Override
    public List<ExcludedCandidateContribution> getPersonExcludedCandidateContributions(int personId) {
        final String hql = "select excludedContribution from ExcludedCandidateContribution excludedContribution" +
                " where excludedContribution.person.idPerson = ?1 ";
        return dataObjectDAO.findByHQL(hql, personId);
    }
    
    /**
     * Uses the same filter as getPersonExcludedCandidateContributions but returns only the number
     * of matching rows. count(*) yields 0 when the person has none.
     */
    public int countExcludedCandidateContributions(int personId) {
        final String hql = "select count(*) from ExcludedCandidateContribution excludedContribution" +
                " where excludedContribution.person.idPerson = ?1 ";
        return dataObjectDAO.queryForInt(hql, personId);
    }

    @Override
    public List<ExcludedCandidateContribution> getWorkExcludedCandidateContributions(int workId) {
        // Filters on the contribution's work.idWork rather than person.idPerson.
        final String hql = "select excludedContribution from ExcludedCandidateContribution excludedContribution" +
                " where excludedContribution.work.idWork = ?1 ";
        return dataObjectDAO.findByHQL(hql, workId);
    }
    
}
