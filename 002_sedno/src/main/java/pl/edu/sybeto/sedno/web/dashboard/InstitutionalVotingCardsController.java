/*
 * Shows the institutional voting cards of one institution to a user who manages that institution's
 * bibliography. The handler first requires a Sedno authentication. It then checks the institution
 * id against the user's bibliography-manager institution contexts. Only after both checks pass
 * does it load the cards for that single institution.
 */
package pl.edu.sybeto.sedno.web.dashboard;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.work.InstitutionalVotingCard;
import pl.edu.sybeto.sedno.services.WorkChangeRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.controller.SednoController;

@Controller
public class InstitutionalVotingCardsController extends SednoController {
	private static final String                              INSTITUTIONAL_VOTING_CARDS = "institutionalVotingCards";
	private static final String                              INSTITUTIONAL_VOTING_CARDS_VIEW = "myEmptyInstitutionalVotingCards";
	
	@Autowired
	private WorkChangeRepository workChangeRepository;

	@RequestMapping("/myEmptyInstitutionalVotingCards/institutions/{institutionId}")
	public String showWorksWithChangesToAccept(@PathVariable("institutionId") int institutionId, Model model, HttpServletRequest request) {
		// Preconditions.checkState throws IllegalStateException when the current authentication is
		// not a Sedno one, before any context lookup.
		Preconditions.checkState(WebappHelper.isSednoAuthentication());
        // An id outside the user's bibliography-manager contexts raises AccessDeniedException, so
        // no cards are loaded for it.
        if (!WebappHelper.getCurrentInstitutionContextIds(RoleName.BIBLIOGRAPHY_MANAGER).contains(institutionId)){
            throw new AccessDeniedException("no BM permission to: " + institutionId);
        }
        // The repository takes a list of ids, so the single institution id is wrapped in a
        // one-element list.
        List<InstitutionalVotingCard> institutionalVotingCards = workChangeRepository.findInstitutionalVotingCards(
        		Lists.newArrayList(institutionId));
        model.addAttribute(INSTITUTIONAL_VOTING_CARDS, institutionalVotingCards);
		return INSTITUTIONAL_VOTING_CARDS_VIEW;
	}

}
