package pl.edu.sybeto.sedno.web.work.service;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.ContributionService;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.user.CurrentUserService;

/**
 * Service responsible for handling non confirmed contributions
 */
@Service("nonConfirmedContributionService")

public class NonConfirmedContributionService {

	private CurrentUserService currentUserService;	
    
	private PersonRepository personRepository;
	
	private WorkRepository workRepository;
	
	private ContributionService contributionService;
	// --- business methods ---
	
	/**
	 * Check if current user has non confirmed contribution in work.
	 * @return true if user has non confirmed contribution, false otherwise.
	 */
	public boolean isNonConfirmedContributionForCurrentPerson(Work work) {
		return (getNonConfirmedContributionForCurrentPerson(work) != null );
	}
	
	/**
	 * @return Non confirmed contribution for current (logged) person
	 */
	public Contribution getNonConfirmedContributionForCurrentPerson(Work work) {
		// if system doesn't know who you are -> don't make you confirm your contribution
		Person currentSednoUserPerson = currentUserService.getCurrentSednoUserPerson();
		// With no person linked to the current user, nothing has to be confirmed.
		if (currentSednoUserPerson == null) return null; 
		
		// check non personized user
		Person currentUserPerson = personRepository.getInitializedPerson(currentSednoUserPerson.getIdPerson());
		// The person is reloaded from the repository, and a missing record also means nothing to
		// confirm.
		if ( currentUserPerson == null) return null;
		
		Contribution contribution = work.getAssignedContribution(currentUserPerson);
		// Only an unconfirmed contribution is returned, and a confirmed one gives null.
		if (contribution!=null && !contribution.isConfirmed()) {
			return contribution;
		} else {
			return null;
		}		
	}
	
	/**
	 * Confirms Contribution of current user 
	 */
	public void confirmCurrentUserContribution(Work work) {		

		Contribution nonConfirmedContribution = getNonConfirmedContributionForCurrentPerson(work);
		if (nonConfirmedContribution!=null) {
			// This changes the contribution in memory only, and saving is left to the caller.
			nonConfirmedContribution.confirm();
		}
	}
	
	/**
	 * Returns list of roles of the person's non confirmed contributions in the work.
	 * @return list of roles for which the corresponding contributions should be confirmed by user.
	 */
	public List<ContributorRole> getRolesToConfirm(Work work, Person person) {
	    List<ContributorRole> result = new ArrayList<ContributorRole>();
	    if (person == null) {
	        return result;
	    }
	    for (Contribution contr : work.getContributions()) {
	        // Contributions without a person are skipped. One role is added per matching
	        // contribution, so the same role can appear twice.
	        if (contr.getPerson() != null && contr.getPerson().getId() == person.getId() && !contr.isConfirmed()) {
	            result.add(contr.getRole());
	        }
	    }
	    return result;
	}
	
	public void confirmContributorRole(int workId, Person person, ContributorRole role) {
	    Work work = workRepository.getInitializedWork(workId);
	    if (person == null) {
	        return;
	    }
	    // Matching contributions are collected whatever their confirmation state. An empty list is
	    // still passed on.
	    List<Integer> contrsToConfirm = new ArrayList<Integer>();
	    for (Contribution contr : work.getContributions()) {
	        if (contr.getRole() == role && contr.getPerson() != null && contr.getPerson().getId() == person.getId()) {
	            contrsToConfirm.add(contr.getId());
	        }
	    }
	    contributionService.confirmAuthorship(contrsToConfirm, person.getId(), WebappHelper.getCurrentSednoUser());
	}

	// --- getters / setters ---
	
	
	@Autowired
	public void setCurrentUserService(CurrentUserService currentUserService) {
		this.currentUserService = currentUserService;
	}

	 @Autowired
    public void setPersonRepository(PersonRepository personRepository) {
        this.personRepository = personRepository;
    }
	 
	@Autowired
    public void setWorkRepository(WorkRepository workRepository) {
        this.workRepository = workRepository;
    }
    
    @Autowired
    public void setContributionService(ContributionService contributionService) {
        this.contributionService = contributionService;
    }

}
