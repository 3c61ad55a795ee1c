package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.Vote;
import pl.edu.sybeto.sedno.model.work.Voting;

public interface WorkChangeService {

	/**
	 * Interface fields are implicitly public static final, so this is a shared constant login.
	 */
	public String AUTO_VOTER_USER_NAME = "voting.cleaner";

	boolean isFrozen(int votingId);

	/**
	 * Votes {@code vote} on given voting as {@code user}.
	 * 
	 * @param votingId
	 *            id of voting on which {@code user} votes
	 * @param vote
	 *            
	 * @param user
	 *            
	 * @throws IllegalStateException
	 *             if vote is already given by the user
	 * @return
	 */
	Voting vote(int votingId, Vote vote, SednoUser user);

	/**
	 * Each decision has an overload taking a jids list; all return the resulting Voting.
	 */
	Voting accept(Voting voting, SednoUser user);
	Voting reject(Voting voting, SednoUser user);
	Voting accept(Voting voting, SednoUser user, List<Integer> jids);
    Voting reject(Voting voting, SednoUser user, List<Integer> jids);
	
	WorkOperationResult addOrModifyWork(Work workPoint, SednoUser user);
	
	/**
	 * The two-argument form leaves importMode to the implementation.
	 */
	WorkOperationResult addOrModifyWork(Work workPoint, SednoUser user, boolean importMode);
	
    /**
     * Loads {@code Revision} for point revision. This revision has full structure of work (without uninitialized proxies) and
     * is suitable for work workflow screens.
     * @param revisionId id of revision
     * @return revisioned point ready for presentation logic
     */
    Revision loadRevisionForUI(int revisionId);
    
    /**
     * Accept voting with status expired
     *
     */
    int acceptExpiredVotings();

}
