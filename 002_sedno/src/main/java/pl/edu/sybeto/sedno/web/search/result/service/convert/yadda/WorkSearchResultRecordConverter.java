/*
 * Builds a work search record from title, date, journal, book and issue fields, and derives its
 * work type from dtype. It then adds contributors and affiliated institutions from parallel
 * multi-valued fields matched by index.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.yadda;

import java.util.Arrays;
import java.util.Map;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiWorkSearchResultRecord;

public class WorkSearchResultRecordConverter
        extends AbstractSearchResultRecordConverter<GuiWorkSearchResultRecord> {

    @Override
    public GuiWorkSearchResultRecord convertSpecific(Map<String, ResultField> fields) {
        GuiWorkSearchResultRecord guiWorkRecord = new GuiWorkSearchResultRecord();

        guiWorkRecord.setTitle(getValue(fields, "workTitle"));
        guiWorkRecord.setPublicationDate(getValue(fields, "workPublicationDate"));
        // Unlike the other fields, dtype must be present, since getWorkType reads it without a
        // null check.
        guiWorkRecord.setWorkType(getWorkType(fields));
        guiWorkRecord.setArticleJournalId(getValue(fields, "articleJournalId"));
        guiWorkRecord.setArticleJournalTitle(getValue(fields, "articleJournalTitle"));
        guiWorkRecord.setChapterBookId(getValue(fields, "chapterBookId"));
        guiWorkRecord.setChapterBookTitle(getValue(fields, "chapterBookTitle"));
        guiWorkRecord.setBookPublisherName(getValue(fields, "bookPublisherName"));
        guiWorkRecord.setIssueNumber(getValue(fields, "articleIssue"));
        guiWorkRecord.setVolume(getValue(fields, "articleVolume"));
        convertContributions(fields, guiWorkRecord);
        convertWorkInstitutions(fields, guiWorkRecord);

        return guiWorkRecord;
    }

    private void convertContributions(Map<String, ResultField> fields, GuiWorkSearchResultRecord guiWorkRecord) {
        // Only the name field is checked here. The id, role and confirmation fields must then
        // exist with at least as many values as the names.
        if (fields.get("workContributorPubName") == null) {
            return;
        }

        String[] authorPubNames = fields.get("workContributorPubName").getValues();
        String[] authorPbnIds = fields.get("workContributorPbnId").getValues();
        String[] authorRoles = fields.get("workContributorRoles").getValues();
        String[] authorConfirmation = fields.get("workContributorIsConfirmed").getValues();

        for (int i = 0; i < authorPubNames.length; i++) {
            // Confirmation is parsed with Boolean.valueOf, so only "true" in any letter case
            // counts as confirmed. An id of "-1" becomes null.
            guiWorkRecord.addAuthor(new GuiWorkSearchResultRecord.Author(
                            authorPubNames[i],
                            SearchResultConverterHelper.realNull(authorPbnIds[i]),
                            Boolean.valueOf(authorConfirmation[i])),
                    ContributorRole.byCode(authorRoles[i]));
        }
    }

    private void convertWorkInstitutions(Map<String, ResultField> fields, GuiWorkSearchResultRecord guiWorkRecord) {
        if (fields.get("workAffInstPubName") == null) {
            return;
        }

        String[] instPubNames = fields.get("workAffInstPubName").getValues();
        String[] instPbnIds = fields.get("workAffInstPbnId").getValues();
        // The confirmed-ids field is optional; when it is absent, every institution is
        // unconfirmed.
        ResultField confirmedInsIds = fields.get("workConfirmedInstitutionIds");

        for (int i = 0; i < instPubNames.length; i++) {
            // Membership is tested against the raw id, before realNull maps "-1" to null. For
            // example, confirmed ids {5, 9} mark the institution with id 9 as confirmed and one
            // with id 4 as not.
            boolean confirmed = (confirmedInsIds != null) && Arrays.asList(confirmedInsIds.getValues()).contains(instPbnIds[i]);
            guiWorkRecord.addInstitution(new GuiWorkSearchResultRecord.Institution(
                    instPubNames[i], SearchResultConverterHelper.realNull(instPbnIds[i]), confirmed));
        }
    }

    private WorkType getWorkType(Map<String, ResultField> fields) {
        // The dtype value is upper-cased and matched by enum name, so "Article" is looked up as
        // ARTICLE. A value with no matching constant makes valueOf throw IllegalArgumentException.
        return WorkType.valueOf(fields.get("dtype").getValues()[0].toUpperCase());
    }
}
