/*
 * Runs four independent checks on a journal survey document, each adding a locale-specific error
 * through messageBuilder to the shared Result with the offending field's path. Two cap the number
 * of disciplines and trDisciplines, but only for survey year 2013. One requires a journal start
 * year between 1700 and the survey year. One requires a country once an editor-in-chief
 * affiliation is given.
 */
package pl.edu.sybeto.sedno.validation;

import javax.validation.groups.Default;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.survey.JournalSurveyDocument;

@Service("journalSurveyDocumentValidations")
public class JournalSurveyDocumentValidations extends AbstractGlobalValidations {
    /**
     * Limit used only when the document's year is 2013, and also passed as the message argument,
     * e.g. "5".
     */
    private static final int MAX_DISCIPLINES_2013 = 5;
    /**
     * Independent of MAX_DISCIPLINES_2013; changing one leaves the other cap as is.
     */
    private static final int MAX_TR_DISCIPLINES_2013 = 5;

    @Autowired
    private IssnValidator issnValidator;

    /**
     * Validates whether JournalSurveyDocument has too many disciplines selected for given year.
     *
     * For year 2013 one cannot have more than 5 disciplines
     */
    @Groups(value = { JournalSurvey.ValidationGroup.Basic.class, Default.class })
    public void validateMaxDisciplines(JournalSurveyDocument journalSurveyDocument, Result result, ValidationContext ctx) {
        // A null or empty collection is never too many, so nothing is checked.
        if (CollectionUtils.isEmpty(journalSurveyDocument.getDisciplines())) return;

        // For any year other than 2013 there is no cap; in 2013, six disciplines give an error and
        // five pass.
        if (journalSurveyDocument.getYear() == 2013 && CollectionUtils.size(journalSurveyDocument.getDisciplines()) > MAX_DISCIPLINES_2013) {
            result.addMessage(messageBuilder.buildErrorMessage(
                    ctx.getLocale(),
                    "disciplines",
                    "validation.journalSurveyDocument.disciplines.tooMany",
                    Integer.toString(MAX_DISCIPLINES_2013)));
        }
    }

    /**
     * Validates whether JournalSurveyDocument has too many trDisciplines selected for given year.
     *
     * For year 2013 one cannot have more than 5 trDisciplines
     */
    @Groups(value = { JournalSurvey.ValidationGroup.Basic.class, Default.class })
    public void validateMaxTrDisciplines(JournalSurveyDocument journalSurveyDocument, Result result, ValidationContext ctx) {
        if (CollectionUtils.isEmpty(journalSurveyDocument.getTrDisciplines())) return;

        // Same rule as for disciplines: only year 2013, and more than five is an error.
        if (journalSurveyDocument.getYear() == 2013 && CollectionUtils.size(journalSurveyDocument.getTrDisciplines()) > MAX_TR_DISCIPLINES_2013) {
            result.addMessage(messageBuilder.buildErrorMessage(
                    ctx.getLocale(),
                    "trDisciplines",
                    "validation.journalSurveyDocument.trDisciplines.tooMany",
                    Integer.toString(MAX_TR_DISCIPLINES_2013)));
        }
    }

    @Groups(value = { JournalSurvey.ValidationGroup.Basic.class, Default.class })
    public void validateJournalStartYear(JournalSurveyDocument journalSurveyDocument, Result result, ValidationContext ctx) {
        // A missing start year gets its own error and returns, so the range check below never
        // unboxes null.
        if (journalSurveyDocument.getJournalStartYear() == null) {
            result.addMessage(messageBuilder.buildErrorMessage(
                    ctx.getLocale(),
                    "journalStartYear",
                    "validation.journalSurveyDocument.journalStartYear.notEmpty"));
            return;
        }

        // Accepted range is 1700 to the survey year inclusive; the message gets year + 1 as its
        // second bound, e.g. for 2013 a start year of 2014 fails and the arguments are "1700" and
        // "2014".
        if (journalSurveyDocument.getJournalStartYear() < 1700 || journalSurveyDocument.getJournalStartYear() > journalSurveyDocument.getYear()) {
            result.addMessage(messageBuilder.buildErrorMessage(
                    ctx.getLocale(),
                    "journalStartYear",
                    "validation.journalSurveyDocument.journalStartYear.wrongYear",
                    "1700",
                    (journalSurveyDocument.getYear() + 1) + ""));
        }
    }


    @Groups(value = { JournalSurvey.ValidationGroup.Basic.class, Default.class })
    public void validateEditorInChiefAffiliation(JournalSurveyDocument journalSurveyDocument, Result result, ValidationContext ctx) {
        if (journalSurveyDocument.getEditorInChief() == null) return;

        // Country is required only when an affiliation text is present; a null or empty
        // affiliation needs no country, while whitespace counts as present.
        if (!StringUtils.isEmpty(journalSurveyDocument.getEditorInChief().getAffiliation())) {
            if (journalSurveyDocument.getEditorInChief().getAffiliationCountry() == null) {
                result.addMessage(messageBuilder.buildErrorMessage(
                        ctx.getLocale(),
                        "editorInChief.affiliationCountry",
                        "validation.journalSurveyDocument.editorInChief.emptyAffiliationCountry"));
            }
        }
    }


}
