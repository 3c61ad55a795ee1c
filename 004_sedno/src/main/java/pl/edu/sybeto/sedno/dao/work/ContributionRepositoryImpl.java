/*
 * Counts a person's contributions and person candidates, fetches unassigned contributions one at a
 * time, and deletes candidates, all through HQL strings run on the field-injected DataObjectDAO
 * with positional parameters bound in argument order. One count string serves both confirmed and
 * non-confirmed counts because the confirmed flag is bound as ?1. The "work frozen" variants
 * append a shared exists clause that also requires a Voting with status IN_PROGRESS on the same
 * work. deletePersonCandidates checks its arguments with Guava Preconditions before the bulk
 * delete.
 */
package pl.edu.sybeto.sedno.dao.work;

import com.google.common.base.Preconditions;

import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.PersonCandidate;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.Voting;
import pl.edu.sybeto.sedno.model.work.VotingStatus;
import pl.edu.sybeto.sedno.services.ContributionRepository;

public class ContributionRepositoryImpl implements ContributionRepository {

    /**
     * Injected straight into the field, with no setter.
     */
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    /**
     * ?1 is the confirmed flag and ?2 the person id.
     */
    private static final String NUMBER_OF_PERSON_CONTRIBUTIONS_HQL =
        "select count(*) from Contribution contribution " +
        " where contribution.confirmed = ?1 " + 
        "   and contribution.person.idPerson = ?2 ";

    /**
     * Its only parameter, ?1, is the person id.
     */
    private static final String NUMBER_OF_PERSON_CANDIDATE_CONTRIBUTIONS_HQL =
        "select count(*) from PersonCandidate c" +
        " where " +
        " c.person.idPerson = ?1 ";
        
    /**
     * Correlated on the alias work, so it can only be appended to queries that join
     * contribution.work as work. The entity name is the Voting class's fully qualified name, and
     * the status is concatenated into the text as a literal.
     */
    private static final String EXISTS_WORK_CHANGE_IN_PROGRESS_HQL_CLAUSE =
        " and exists " + 
        " ( select 1 from " + Voting.class.getName() + " voting " +
        "                 where voting.work.idWork = work.idWork" + 
        "                   and voting.votingStatus = '" + VotingStatus.IN_PROGRESS + "')";
    
    /**
     * Same parameters as the plain count, but it counts only contributions whose work has an
     * in-progress voting.
     */
    private static final String NUMBER_OF_PERSON_CONTRIBUTIONS_WITH_WORK_FROZEN_HQL = 
            "select count(*) from Contribution contribution " +
            " join contribution.work work " +
            " where contribution.confirmed = ?1 " + 
            "   and contribution.person.idPerson = ?2 "+ EXISTS_WORK_CHANGE_IN_PROGRESS_HQL_CLAUSE;
    
    /**
     * Reaches the work through the candidate's contribution so that the appended clause can use
     * the work alias.
     */
    private static final String NUMBER_OF_PERSON_CANDIDATE_CONTRIBUTIONS_WITH_WORK_FROZEN_HQL =
        "select count(*) from PersonCandidate c " + 
        "  join c.contribution contribution " + 
        "  join contribution.work work" +
        " where " +
        " c.person.idPerson = ?1 " + EXISTS_WORK_CHANGE_IN_PROGRESS_HQL_CLAUSE;	
    
    /**
     * ?3 is the work's completed flag.
     */
    private static final String NUMBER_OF_PERSON_CONTRIBUTIONS_WITH_INCOMPLETE_WORK_HQL =
            "select count(*) from Contribution contribution " +
            " join contribution.work work " +
            " where contribution.confirmed = ?1 " +
            "   and contribution.person.idPerson = ?2 " +
            "   and work.completed = ?3 ";

    /** Contributions without a person, in id order, after the given id. */
    private static final String FIRST_UNASSIGNED_AFTER_ID_HQL =
            "select contribution from Contribution contribution " +
            " where contribution.person is null and contribution.idContribution > ?1 " +
            " order by contribution.idContribution";

    /**
     * A bulk delete that compares pc.person with an entity bound as ?1, and the candidate source
     * with ?2.
     */
    private static final String DELETE_PERSON_CANDIDATES_HQL = 
            "delete from PersonCandidate pc" +
            " where " + 
            " pc.person = ?1 and " +
            "   pc.source = ?2 ";        
    
    /**
     * Binds false as ?1, so only non-confirmed contributions of the person are counted.
     */
    public int getNumberOfNonConfirmedContributions(int idPerson) {
        return dataObjectDAO.queryForInt(NUMBER_OF_PERSON_CONTRIBUTIONS_HQL, false, idPerson);
    }
    
    /**
     * Same query with true bound, counting confirmed contributions.
     */
    public int getNumberOfConfirmedContributions(int idPerson) {
    	return dataObjectDAO.queryForInt(NUMBER_OF_PERSON_CONTRIBUTIONS_HQL, true, idPerson);
    }

    @Override
    public int getNumberOfNonConfirmedContributionsWithIncompleteWork(int idPerson) {
        // For idPerson 7 this binds confirmed=false, person=7 and completed=false.
        return dataObjectDAO.queryForInt(NUMBER_OF_PERSON_CONTRIBUTIONS_WITH_INCOMPLETE_WORK_HQL, false, idPerson, false);
    }

    /**
     * The unassigned contribution with the lowest id greater than recordId; null recordId starts
     * from the first one. Null when there is none.
     */
    @Override
    public Contribution getFirstUnassignedRecordById(Integer recordId) {
        // A null recordId is turned into 0, so the search starts above id 0. With recordId 10 and
        // unassigned ids 8, 12 and 15, the single row returned is 12.
        List<Contribution> list = dataObjectDAO.findByHQLmax(FIRST_UNASSIGNED_AFTER_ID_HQL, 1, recordId == null ? 0 : recordId);
        return list.isEmpty() ? null : list.get(0);
    }

    public int getNumberOfCandidateContributions(int idPerson) {
        return dataObjectDAO.queryForInt(NUMBER_OF_PERSON_CANDIDATE_CONTRIBUTIONS_HQL, idPerson);
    }
	
    public int getNumberOfNonConfirmedContributionsWithWorkFrozen(int idPerson) {
	// Binds false as the confirmed flag, so this counts non-confirmed contributions only.
	return dataObjectDAO.queryForInt(NUMBER_OF_PERSON_CONTRIBUTIONS_WITH_WORK_FROZEN_HQL, false, idPerson);
    }

    public int getNumberOfCandidateContributionsWithWorkFrozen(int idPerson) {
        return dataObjectDAO.queryForInt(NUMBER_OF_PERSON_CANDIDATE_CONTRIBUTIONS_WITH_WORK_FROZEN_HQL, idPerson);
    }
    
    @Override
    public int deletePersonCandidates(SednoUser user, PersonCandidate.PersonCandidateSource source) {
        // Throws IllegalArgumentException when the user is null or has no linked person, before
        // any query runs.
        Preconditions.checkArgument(user != null && user.getOpiPerson() != null, 
                    "deletePersonCandidates() - given user is null or unbounded to Person");
        Preconditions.checkArgument(source != null);
        // Returns whatever the DAO's executeUpdate reports for the delete.
        return dataObjectDAO.executeUpdate(DELETE_PERSON_CANDIDATES_HQL, user.getOpiPerson(), source);
    }

}
