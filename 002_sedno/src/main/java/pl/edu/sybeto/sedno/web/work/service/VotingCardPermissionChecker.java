/*
 * Decides whether the logged-in user may cast a vote on a voting card. mayVote adds a
 * not-yet-voted rule on top of isVoteGranted, which dispatches on the card's subtype. A personal
 * card must belong to the current user's person. An institutional card needs the bibliography
 * manager role for the owning institution or one of its ancestors. Without a Sedno authentication
 * nothing is granted.
 */
package pl.edu.sybeto.sedno.web.work.service;

import com.google.common.base.Preconditions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.work.InstitutionalVotingCard;
import pl.edu.sybeto.sedno.model.work.PersonalVotingCard;
import pl.edu.sybeto.sedno.model.work.Vote;
import pl.edu.sybeto.sedno.model.work.VotingCard;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.security.authentication.token.SednoAuthentication;

@Service("votingCardPermissionChecker")
class VotingCardPermissionChecker {
	/**
	 * Injected through the setter at the end of the class rather than on the field; used only to
	 * reload the card's owning institution.
	 */
	private InstitutionRepository institutionRepository;
	@Autowired
	private PersonRepository personRepository;
	
	/**
	 * Only a card whose vote is still Vote.EMPTY may be voted on; a card that already carries a
	 * vote is refused before any permission check.
	 */
	boolean mayVote(VotingCard votingCard) {
		Preconditions.checkNotNull(votingCard);
		if (!votingCard.getVote().equals(Vote.EMPTY)) {
			return false;
		}
		return isVoteGranted(votingCard);
	}
	
	public boolean isVoteGranted(VotingCard votingCard) {
		if (!WebappHelper.isSednoAuthentication()) {
			return false;
		}
		Person currentPerson = WebappHelper.getCurrentSednoUserPerson();
		// isPersonalVoteGranted refuses a null person, so a login without a linked person never
		// gets a personal card.
		if (votingCard instanceof PersonalVotingCard) {
			return isPersonalVoteGranted((PersonalVotingCard)votingCard, currentPerson);
		}
		SednoAuthentication sednoAuthentication = WebappHelper.getCurrentSednoAuthentication();
		if (votingCard instanceof InstitutionalVotingCard) {
			return isInstitutionalVoteGranted((InstitutionalVotingCard)votingCard, sednoAuthentication);
		}
		// Any other card subtype is never granted.
		return false;
	}
	
	boolean isInstitutionalVoteGranted(InstitutionalVotingCard votingCard, SednoAuthentication sednoAuthentication) {
		if (!sednoAuthentication.hasAuthority(RoleName.BIBLIOGRAPHY_MANAGER)) {
			return false;
		}
		//is it my card? Am I the bibliography manager in the institution that owns the card
		// or one of its ancestors?
		Institution institution = votingCard.getCardOwner();
		// Reloads the owner by id as an initialized institution before passing it to the
		// ancestor-aware authority check.
		institution = institutionRepository.getInitializedInstitution(institution.getIdInstitution());
		if (sednoAuthentication.hasInstitutionOrAncestorAuthority(RoleName.BIBLIOGRAPHY_MANAGER, institution)) {
			return true;
		}
		return false;
	}

	boolean isPersonalVoteGranted(PersonalVotingCard votingCard, Person person) {
		if (person != null && person.equals(votingCard.getCardOwner())) {
			return true;
		}
		return false;
	}
	
	@Autowired
	public void setInstitutionRepository(InstitutionRepository institutionRepository) {
		this.institutionRepository = institutionRepository;
	}
}
