/*
 * Converts a CSV row in a fixed column layout into a Journal, with an optional ministry score and
 * ministry identifier. It rejects rows whose ISSN is already stored or whose ISSN and eISSN fail
 * JournalValidations. Failures are raised as ImportException so that CsvImporter can count the row
 * as an error and continue.
 */
package pl.edu.sybeto.sedno.tools;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.message.model.CResult;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalIdentifier;
import pl.edu.sybeto.sedno.model.JournalScore;
import pl.edu.sybeto.sedno.model.dict.JournalIdentifierType;
import pl.edu.sybeto.sedno.validation.JournalValidations;

/**
 * Konwerter wiersza CSV na czasopismo (uproszczony wariant)
 */
@Deprecated
public class JournalCsvBuilder implements DataObjectCsvBuilder<Journal> {

	@Autowired
	private JournalValidations journalValidations;

	@Autowired
	private DataObjectDAO dataObjectDAO;

	@Override
	public String getTargetClassName() {
		return "Journal";
	}

	@Override
	public Journal convert(String[] csvLine) throws ImportException {
		Journal j = new Journal();

		// Reads columns 1 to 8 by index, so a row with fewer than 9 fields throws
		// ArrayIndexOutOfBoundsException, which is not an ImportException.
		j.setImportSource(csvLine[1] + "." + csvLine[2]);

		j.setTitle(csvLine[3].trim());
		j.setIssn(csvLine[5].trim().toUpperCase());
		j.setEissn(csvLine[6].trim().toUpperCase());

		// punkty
		String score = csvLine[7];
		// The score is not trimmed, so 20 becomes a MINISTRY score of 20, while 20 with a leading
		// space fails parsing and the row is rejected.
		if (StringUtils.isNotEmpty(score)) {
			Integer iScore = null;
			try {
				iScore = Integer.parseInt(score);
			} catch (NumberFormatException e) {
				throw new ImportException("can't parse score [" + score + "]");
			}
			j.addJournalScore(new JournalScore(iScore, "MINISTRY", null));
		}

		// ministerIDci
		String ministryId = csvLine[8].trim();
		if (StringUtils.isNotEmpty(ministryId))
			j.addJournalIdentifier(new JournalIdentifier(JournalIdentifierType.MINISTRY_ID, ministryId));

		// The duplicate lookup uses the ISSN only, even when just the eISSN is filled.
		if (StringUtils.isNotEmpty(j.getIssn()) || StringUtils.isNotEmpty(j.getEissn())) {
			// sprawdzenie czy istnieje juz z tym issn:
			if (issnExists(j))
				throw new ImportException("issn [" + j.getIssn() + "] already exists");
			CResult result = new CResult();
			journalValidations.validateIssnAndEissn(j, result, null);
			if (result.isError())
				throw ImportException.fromValidationErrors(result.getErrorMessages());
		}

		return j;
	}

	private boolean issnExists(Journal j) {
		List ret = dataObjectDAO.findByParameter(Journal.class, "issn", j.getIssn());
		return ret.size() > 0;
	}

}
