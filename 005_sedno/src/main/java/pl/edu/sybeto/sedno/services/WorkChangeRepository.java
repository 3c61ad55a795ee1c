package pl.edu.sybeto.sedno.services;

import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.work.InstitutionalVotingCard;
import pl.edu.sybeto.sedno.model.work.PersonalVotingCard;
import pl.edu.sybeto.sedno.model.work.Voting;

/**
 * Every method is a lookup or a count. Voting lookups return null rather than throwing when
 * nothing matches, so callers must check the result. Voting cards come in two kinds: personal
 * cards, voted by a person, and institutional cards, voted through affiliations. Institutional
 * cards may nest team sub cards, which getInstitutionalVotingCardsCount leaves out. The required
 * access differs per method, from SANDBOX_READ_ACCESS to USER_ACCESS. getRevisionedWork prefers
 * the last voting with its revision, falls back to the revision alone, and returns null when
 * neither exists. Counting methods return plain ints, zero when nothing matches.
 */
public interface WorkChangeRepository {
        
    /**
     * Returns Voting with given id. Needs SANDBOX_READ_ACCESS.
     * @param votingId
     * @return voting with given id or null when no such voting is found
     */
    Voting getVoting(int votingId);
    
    /**
     * Returns last Voting for Work with given id. Needs SANDBOX_READ_ACCESS.
     * @param workId
     * @return last created (newest) Voting for given Work or null when Work is not in Sandbox
     */
    Voting getLastVoting(int workId);
    
    /**
     * Returns last Revision for given Work From CR Database.
     * @param workId
     * @return last created (newest) Revision for given Work
     */
    Revision getLastRevision(int workId);
    
    /**
     * Returns voting card that can be voted by given person. Needs USER_ACCESS.
     * @param person
     * @return list of possible voting cards
     */
    List<PersonalVotingCard> findPersonalVotingCards(Person person);
    
    /**
     * Returns number of personal voting cards where voting was finished and opinion was not leave empty
     * It means that person voted in this votings with not null opinion given.
     * @param person person who takes part in voting
     * @return number of not empty personal voting cards
     */
    int getPersonalVotingCardsCount(Person person);
    
    /**
     * Returns total number of voting cards that can be voted by given person, and 
     * all sub cards of institutional voting cards that can be voted by his affiliations.
     * @param person
     * @param votingId
     * @return total number of voting cards for voting
     */
    int getPersonalNotEmptyVotingCardsCount(Person person, int votingId);
    
    /**
     * Returns total number of voting cards that can be voted by given affiliations 
     * (from one institution).
     * @param inst
     * @param votingId
     * @return total number of voting cards for given affiliations
     */
    int getInstitutionalNotEmptyVotingCardsCount(Institution inst, int votingId);
    
    /**
     * Returns institutional voting cards with given id Needs USER_ACCESS.
     * @param votingCardIds
     * @return voting cards that can be voted by given person
     */
    List<InstitutionalVotingCard> findInstitutionalVotingCards(Collection<Integer> votingCardIds);
    
    /**
     * Returns number of voting cards from given collection that can be voted by some authors (that are affiliated with some
     * institution). Result counts only final institutional voting cards, so sub cards of team voting cards are skipped.
     * @param votingCardIds
     * @return 
     */
    int getInstitutionalVotingCardsCount(Collection<Integer> votingCardIds);
    
    /**
     * Returns ids of all opened votings that are already expired.
     * @return 
     */
    List<Integer> getAllExpiredOpenVotings();
    
    /**
     * Instantiates work on the current revision basing on last voting and revision.
     * <p>If Voting ap and cr Revision related to them are given, the work at last voting
     * considered. If given collection do not hold Voting but revision associated with 
     * given work, the work from this revision is returned. Otherwise null is returned.
     * @param workId
     * @return work adjusted to last voting for given work or null when such voting 
     * and revision do not exist
     */
    Work getRevisionedWork(int workId);
}
