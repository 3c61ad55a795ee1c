/*
 * Journal-level validation entry points. One checks that scores are unique per system and year.
 * The other two hand the journal's ISSN and eISSN to the shared IssnValidator with no path prefix,
 * so errors land on the plain issn, eissn and issnAndEissn paths.
 */
package pl.edu.sybeto.sedno.validation;

import java.util.HashSet;
import java.util.Set;

import javax.validation.groups.Default;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalScore;
import pl.edu.sybeto.sedno.services.JournalService;

@Service("journalValidations")
public class JournalValidations extends AbstractGlobalValidations {
	
	@Autowired
	private JournalService journalService;

	@Autowired
	private IssnValidator issnValidator;
	
	@Groups({Journal.ValidationGroup.Scores.class, Default.class})
	public void validateScoresUnique(Journal journal, Result result, ValidationContext ctx){
		if (journal.getScores() == null)
			return;
		
		Set<String> systemYears = new HashSet<String>();
		for (JournalScore journalScore : journal.getScores()){
			// Scores are keyed by system and year joined with a colon. Each repeat of a key after
			// its first adds one error, so three scores for the same system and year give two
			// errors.
			String systemYear = journalScore.getSystem() + ":" +journalScore.getYear();
			if (systemYears.contains(systemYear))
				result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), "scores", "validation.journal.scores.notUnique", journalScore.getSystem(), journalScore.getYear() + ""));
			else
				systemYears.add(systemYear);
		}
	}
	
	/**
	 * Unlike the uniqueness check below, which queries the repository, this check also carries the
	 * Stub group.
	 */
	@Groups({Journal.ValidationGroup.Basic.class, Default.class, Journal.ValidationGroup.Stub.class})
	public void validateIssnAndEissn(Journal journal, Result result, ValidationContext ctx){
		issnValidator.validateIssnAndEissnCorrect(journal.getIssn(), journal.getEissn(), "", result, ctx);
	}
	
	@Groups({Journal.ValidationGroup.Basic.class, Default.class})
	public void validateIssnAndEissnUniqueness(Journal journal, Result result, ValidationContext ctx){
		issnValidator.validateIssnAndEissnUnique(journal, journal.getIssn(), journal.getEissn(), "", result, ctx);
	}
	
}
