package pl.edu.sybeto.sedno.web.work.service;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.Vote;
import pl.edu.sybeto.sedno.model.work.Voting;
import pl.edu.sybeto.sedno.model.work.VotingCard;
import pl.edu.sybeto.sedno.model.work.VotingStatus;
import pl.edu.sybeto.sedno.services.WorkChangeRepository;
import pl.edu.sybeto.sedno.services.WorkChangeService;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.config.SettingName;
import pl.edu.sybeto.sedno.services.config.UserSettingsService;
import pl.edu.sybeto.sedno.web.common.WebappHelper;

/**
 * Implements logic related to voting in GUI, based on {@link WorkChangeService}
 * 
 *
 */
@Service("guiVotingService")
public class GuiVotingService {
    
    @Autowired
    private WorkChangeService workChangeService;
    
    @Autowired
    private WorkChangeRepository workChangeRepository;

    @Autowired
    private VotingCardPermissionChecker votingCardPermissionChecker;
    
    @Autowired
    private UserSettingsService userSettingsService;
    
    @Autowired
    private WorkRepository workRepository;
    
    @Autowired
    private GuiWorkService guiWorkService;
    
    @Autowired
    private WorkAccessDecisionVoter workAccessDecisionVoter;
    
    @Autowired
    private BibliographyManagerRightsDeterminator bibliographyManagerRightsDeterminator;

    public void acceptLastChange(int workId) {
        voteLastChange(workId, Vote.ACCEPT);
    }

    public void rejectLastChange(int workId) {
        voteLastChange(workId, Vote.VETO);
    }

    /**
     * This method determines if a logged user is permitted to vote on a change. 
     */
    public boolean isCurrentUserPermittedToVote(Voting voting, Work work) {
        return isAnyEmptyVotingCardForCurrentUser(voting) || workAccessDecisionVoter.isAllCardsAcceptanceGranted(work);
    }
        
    /**
     * This method determines if a logged user may vote on a change. 
     * Returns false if the voting is not in progress.
     */
    public boolean isAnyEmptyVotingCardForCurrentUser(Voting voting) {
    	if (!voting.getVotingStatus().equals(VotingStatus.IN_PROGRESS)) {
    		return false;
    	}

        for (VotingCard votingCard : voting.getVotingCards()) {
            if (votingCardPermissionChecker.mayVote(votingCard))
                return true;
        }

        return false;
    }

    /**
     * This method determines if a logged user is one of the voting card owners.
     */
    public boolean isCurrentUserOneOfTheCardOwners(Voting voting) {
        Preconditions.checkNotNull(voting);

        for (VotingCard votingCard : voting.getVotingCards()) {
            if (votingCardPermissionChecker.isVoteGranted(votingCard))
                return true;
        }

        return false;
    }

    /**
     * Am I one of the voters (i.e. someone who has voted on this, whatever his decision was) 
     */
    public boolean isCurrentUserOneOfTheVoters(Voting voting) {
        Preconditions.checkNotNull(voting);

        if (!WebappHelper.isSednoAuthentication()) {
            return false;
        }

        for (VotingCard votingCard : voting.getVotingCards()) {
            if (votingCard.getVoter() != null && votingCard.getVoter().equals(WebappHelper.getCurrentSednoUser()))
                return true;
        }

        return false;
    }
    
    /**
     * Is current user the Author of a given change; 
     * unsolved problems here: what will happen if author has left sedno and the account was invalidated
     */
    public boolean isCurrentUserTheChangeAuthor(Voting voting) {
        Preconditions.checkNotNull(voting);

        if (!WebappHelper.isSednoAuthentication()) {
            return false;
        }

        if (voting.getCreatedBy().equals(WebappHelper.getCurrentSednoUser()))
            return true;

        return false;
    }


    /**
     * Is the change {@link Revision} eligible to show in GUI for given user (for voting/viewing purposes)
     * 
     */
    public boolean isChangeEligibleToShow(Work work, Voting voting) {
    	if (voting == null) {
    		return false;
    	}
    	
    	SednoUser sednoUser = WebappHelper.getCurrentSednoUser();
    	if (sednoUser == null) {
    	    return false;
    	}
    	
    	// voting in progress can always be displayed
    	if (VotingStatus.IN_PROGRESS.equals(voting.getVotingStatus())) {
    	    return true;
    	}
    	
    	// hidden changes can be displayed for some time
    	boolean mayDisplay = isCurrentUserTheChangeAuthor(voting) 
                        || isCurrentUserOneOfTheVoters(voting)
                        || isCurrentUserOneOfTheCardOwners(voting)
                        || workAccessDecisionVoter.isAllCardsAcceptanceGranted(work);
    	return mayDisplay && new Date().before(
    	        DateUtils.addDays(
    	                voting.getFinishedDate(), 
    	                userSettingsService.getAsInt(sednoUser.getIdSednoUser(), SettingName.WORK_CLOSED_CHANGE_SHOW_DAYS)));
    }
    
	private void vote(VotingCard votingCard, Vote vote) {
        SednoUser sednoUser = WebappHelper.getCurrentSednoUser();
        Preconditions.checkNotNull(sednoUser, "sednoUser may not be null");
		workChangeService.vote(votingCard.getIdVotingCard(), vote, sednoUser);
	}

    private void voteLastChange(int workId, Vote vote) {
        Revision revision = workChangeRepository.getLastRevision(workId);
        Voting voting = workChangeRepository.getVoting(revision.getIdRevision());
        Work work = workRepository.getInitializedWork(workId);
        if (workAccessDecisionVoter.isAllCardsAcceptanceGranted(work)) {
            List<Integer> institutionIds = getBibliographyManagerNotConfirmedInstitutionIds(work);
            if (Vote.ACCEPT.equals(vote)) {
                workChangeService.accept(voting, WebappHelper.getCurrentSednoUser(), institutionIds);
            } else {
                workChangeService.reject(voting, WebappHelper.getCurrentSednoUser(), institutionIds);
            }
        } else {
            for (VotingCard votingCard : voting.getVotingCards()) {
            	if (votingCardPermissionChecker.mayVote(votingCard)) {
            		vote(votingCard, vote);
            	}
            }
        }
    }
    
    /**
     * Return list of institutions ids catched from assigned institutions where current user is 
     * bibliographyManager and that assignation is not confirmed. Such institutions have to be 
     * confirmed automatically after voting 'accepted'. 
     */
    private List<Integer> getBibliographyManagerNotConfirmedInstitutionIds(Work work) {
        List<Integer> institutionIds = Lists.newArrayList();   
        List<WorkInstitution> workInstitutions = bibliographyManagerRightsDeterminator.
                getBibliographyManagerWorkInstitutions(work);
        for (WorkInstitution workInstitution : workInstitutions) {
            if (!workInstitution.isConfirmed() && workInstitution.getInstitution() != null) {
                institutionIds.add(workInstitution.getInstitution().getIdInstitution());
            }
        }
        return institutionIds;
    }
}
