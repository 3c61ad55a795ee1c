/*
 * Converts a CSV row into a Journal and is registered as the Spring bean journalCsvBuilder. Title,
 * title language, ISSN, eISSN and publisher sit at columns 0, 2, 4, 6 and 8, with an optional
 * import source at column 10. A row is rejected with ImportException when it is too short, has a
 * banned title language, is already present by ISSN or eISSN, or fails JournalValidations.
 */
package pl.edu.sybeto.sedno.tools;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.CResult;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.validation.JournalValidations;

/**
 * Konwerter wiersza CSV na czasopismo (uproszczony wariant)
 */
@Service("journalCsvBuilder")
public class JournalCsvBuilderN implements DataObjectCsvBuilder<Journal> {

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

        // The import source is set before the length check, so a row of 9 or 10 fields passes
        // without one.
        if (csvLine.length >= 11) {
            j.setImportSource(csvLine[10]);
        }
        if (csvLine.length < 9) {
            throw new ImportException("line is to short");
        }

        j.setTitle(csvLine[0].trim());
        j.setTitleLang(csvLine[2].trim());
        j.setIssn(csvLine[4].trim().toUpperCase());
        j.setEissn(csvLine[6].trim().toUpperCase());
        
        String publisher = csvLine[8].trim();
        // A publisher field made up only of a pair of quote characters or a single one is left
        // unset.
        if(!"\"\"".equals(publisher) && !"\"".equals(publisher)) {
        	j.setPublisherName(publisher);
        }

        if ("CHI".equals(j.getTitleLang()) || "PER".equals(j.getTitleLang())) {
            throw new ImportException("titleLang: " + j.getTitleLang() + " is banned");
        }

        // eissn identyczny z issn jest pomijany
        if (j.getEissn() != null && j.getIssn() != null && j.getIssn().equals(j.getEissn())) {
            j.setEissn(null);
        }

        // The lookup for an existing journal uses the ISSN (an empty one too, as the ISSN column is
        // unique), and also the eISSN when the ISSN is empty.
        if (StringUtils.isNotEmpty(j.getIssn()) || StringUtils.isNotEmpty(j.getEissn())) {
            // sprawdzenie czy istnieje juz z tym issn:
            if (issnExists(j))
                throw new ImportException("issn [" + j.getIssn() + "] already exists");
            CResult result = new CResult();
            // Validation runs with a fresh ValidationContext, and its errors are raised under the
            // REF_JOURNAL_VALIDATION category.
            journalValidations.validateIssnAndEissn(j, result, new ValidationContext());
            if (result.isError())
                throw ImportException.fromValidationErrors(ImportException.Category.REF_JOURNAL_VALIDATION, result.getErrorMessages());
        }

        return j;
    }

    private boolean issnExists(Journal j) {
        List ret = dataObjectDAO.findByParameter(Journal.class, "issn", j.getIssn());
        if (ret.isEmpty() && StringUtils.isEmpty(j.getIssn())) {
            ret = dataObjectDAO.findByParameter(Journal.class, "eissn", j.getEissn());
        }
        return ret.size() > 0;
    }
}
