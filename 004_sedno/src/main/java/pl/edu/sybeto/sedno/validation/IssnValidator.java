/*
 * Shared ISSN and eISSN checks used by the journal and survey validation services. One method
 * requires at least one number and checks that each given number has the right shape and mod-11
 * control digit. The other checks that neither number clashes with another stored journal. Both
 * take a basePath that prefixes every message path, so the same checks can report against a
 * journal's own fields or a nested document. Errors are only appended to the passed Result.
 */
package pl.edu.sybeto.sedno.validation;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.service.MessageBuilder;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.services.JournalRepository;

@Service("issnValidator")
public class IssnValidator {
	
	/**
	 * Four digits, a required hyphen, three digits and a final digit or X.
	 */
	private static final String ISSN_REGEXP = "^\\d{4}[-]\\d{3}(\\d|X)$";

	@Autowired
	private JournalRepository journalRepository;

	@Autowired
	private MessageBuilder messageBuilder;

	public void validateIssnAndEissnCorrect(String issn, String eissn, String basePath, Result result, ValidationContext ctx){
		// An empty prefix leaves paths as plain field names; otherwise a dot joins them, so
		// "document" yields "document.issn". Reassigning the parameter does not affect the caller.
		if (StringUtils.isEmpty(basePath))
			basePath = "";
		else
			basePath += ".";
		// Reported in addition to the per-number checks below, which return silently for empty
		// values.
		if (StringUtils.isEmpty(issn) && StringUtils.isEmpty(eissn))
			result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath + "issnAndEissn", "validation.journal.emptyIssnAndEissn"));

		checkIssnPatternAndControlNumber(issn, result, "issn", basePath + "issn", ctx);
		checkIssnPatternAndControlNumber(eissn, result, "eissn", basePath + "eissn", ctx);
	}
	
	public void validateIssnAndEissnUnique(Journal journal, String issn, String eissn, String basePath, Result result, ValidationContext ctx){
		if (StringUtils.isEmpty(eissn) && StringUtils.isEmpty(issn))
			return;
		if (StringUtils.isEmpty(basePath))
			basePath = "";
		else
		basePath += ".";
		// One journal may not use the same number as both its ISSN and its eISSN.
		if ( !StringUtils.isEmpty(issn) && !StringUtils.isEmpty(eissn) && issn.equals(eissn))
			result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath + "issnAndEissn", "validation.journal.issnAndEissnEqual"));
		if (!StringUtils.isEmpty(issn)){
			// Each given number is looked up twice, once in each argument slot of the repository
			// query, so a clash with either field of another journal is reported under its own
			// message key. A hit on the journal being validated, compared by id, is not a clash,
			// so an existing journal can be saved with its own numbers.
			Journal journalDB = journalRepository.getUninitializedJournalByIssnOrEissn(issn, "");
			if (journalDB != null && journalDB.getId() != journal.getId())
				result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath + "issn", "validation.journal.issnNotUnique", journalDB.getTitle(), journalDB.getId() + ""));
			journalDB = journalRepository.getUninitializedJournalByIssnOrEissn("", issn);
			if (journalDB != null && journalDB.getId() != journal.getId())
				result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath + "issn", "validation.journal.issnNotUniqueDueEissn", journalDB.getTitle(), journalDB.getId() + ""));
		}
		if (!StringUtils.isEmpty(eissn)){
			Journal journalDB = journalRepository.getUninitializedJournalByIssnOrEissn("", eissn);
			if (journalDB != null && journalDB.getId() != journal.getId())
				result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath + "eissn", "validation.journal.eissnNotUnique", journalDB.getTitle(), journalDB.getId() + ""));
			journalDB = journalRepository.getUninitializedJournalByIssnOrEissn(eissn, "");
			if (journalDB != null && journalDB.getId() != journal.getId())
				result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath + "eissn", "validation.journal.eissnNotUniqueDueIssn", journalDB.getTitle(), journalDB.getId() + ""));
		}
	}

	/**
	 * Checks issn pattern and add error to result if verification fails.
	 * 
	 * @param issn
	 * @param result
	 * @param numberName - "issn" or "eissn"
	 * @param path
	 * @param ctx
	 */
	private void checkIssnPatternAndControlNumber(String issn, Result result, String numberName, String path, ValidationContext ctx){
		if (issn == null || issn.isEmpty())
			return;
		//first check issn pattern
		if (!issn.matches(ISSN_REGEXP)){
			// The control-number check is skipped after a pattern failure, so each number yields
			// at most one of these two errors.
			result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), path, "validation.journal.issnPatternError", numberName, issn));
			return;
		}
		
		if (!checkIssnControlNumber(issn))
			result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), path, "validation.journal.issnControlNumberError", numberName, issn));
			
	}

	/**
	 * Returns true if issn passed verification based on control number check.
	 * 
	 * @param issn
	 * @return
	 */
	private boolean checkIssnControlNumber(String issn){
		// With the hyphen stripped, the eight remaining characters are weighted 8 down to 1.
		issn = issn.replace("-", "");
		int sum = 0;
		for (int i = 0; i < issn.length(); i++){
			int n;
			if (issn.charAt(i) == 'X')
				n = 10;
			else
				n = Integer.parseInt(issn.charAt(i) + "");
			sum += (issn.length() - i) * n;
		}

		// Example: 1234-5679 gives 1*8+2*7+3*6+4*5+5*4+6*3+7*2+9*1 = 121, which is 11*11, so it
		// passes; an X counts as 10.
		if (sum % 11 == 0)
			return true;
		else
			return false;
	}

}
