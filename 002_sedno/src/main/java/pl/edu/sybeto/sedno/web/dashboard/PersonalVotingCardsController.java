/*
 * Shows the logged-in person's personal voting cards, as loaded by the work change repository.
 * When the user has no linked person, the view is still rendered but receives no cards attribute.
 */
package pl.edu.sybeto.sedno.web.dashboard;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.work.PersonalVotingCard;
import pl.edu.sybeto.sedno.services.WorkChangeRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.controller.SednoController;

@Controller
public class PersonalVotingCardsController extends SednoController {
	private static final String                              PERSONAL_VOTING_CARDS = "personalVotingCards";
	private static final String                              PERSONAL_VOTING_CARDS_VIEW = "myEmptyPersonalVotingCards";
	
	@Autowired
	private WorkChangeRepository workChangeRepository;

	@RequestMapping("/myEmptyPersonalVotingCards")
	public String showWorksWithChangesToAccept(Model model, HttpServletRequest request) {
		Person person = WebappHelper.getCurrentSednoUser().getOpiPerson();
		if(person != null) {
			// The repository is given the whole Person object rather than only its id.
			List<PersonalVotingCard> personalVotingCards = workChangeRepository.findPersonalVotingCards(person);
			model.addAttribute(PERSONAL_VOTING_CARDS, personalVotingCards);
		}
		return PERSONAL_VOTING_CARDS_VIEW;
	}

}
