/*
 * Writes a journal's searchable fields into the index document. Titles, publisher and ISSNs go
 * both into their own fields and into the shared "all" field, while display copies and flags go
 * only into their own fields. Flags are stored as the strings "true" or "false". Separate visit
 * overloads handle identifiers and surveys.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import java.util.List;

import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalIdentifier;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/** Visitor which extracts data from journal for indexing */
public class JournalExtractingVisitor extends DataExtractingVisitor {

    /**
     * Store identifier
     */
    public void visit(JournalIdentifier identifier) {
        // The type's enum name is appended to the field name, so each identifier type gets its own
        // field.
        addField("journalIdentifiers_withType_" + identifier.getType().name(), identifier.getValue());
    }


    public void visit(JournalSurvey survey) {
        if (survey != null) {
            // A survey with no role name is indexed as PUBLICATION_AUTHOR.
            addFieldNoAll("journalPrcSurveyAuthorRoles", survey.getRoleName() != null ? survey.getRoleName().name() : "PUBLICATION_AUTHOR");
        }
    }

    public void visit(Journal journal) {

        if(journal.getLatestSurvey() != null){
            addFieldNoAll("journalHasAnySurvey", "true");
        }
        else{
            addFieldNoAll("journalHasAnySurvey", "false");
        }

        addField("journalTitleIdx", journal.getTitle());
        // The current and previous titles share one index field, and a null or empty previous
        // title is skipped by addIndexField.
        addField("journalTitleIdx", journal.getPreviousTitle());
        addFieldNoAll("journalCurrentTitleDisp", journal.getTitle());
        addFieldNoAll("journalPreviousTitleDisp", journal.getPreviousTitle());
        addField("journalPublisherName", journal.getPublisherName());
        addField("journalIssnEissn", journal.getIssn());
        addField("journalIssnEissn", journal.getEissn());
        addFieldNoAll("journalIssn", journal.getIssn());
        addFieldNoAll("journalEIssn", journal.getEissn());

        // userRepository must have been set before visiting. The flag is true when at least one
        // user holds the JOURNAL_REPRESENTATIVE role for this journal.
        String hasPrc = checkIfPrcAssigned(journal) ? "true" : "false";
        addFieldNoAll("journalPrcAssigned", hasPrc);
        addFieldNoAll("journalHasBindingSurvey", hasBindingSurvey(journal) ? "true" : "false");
    }

    /** Whether a survey of any year is binding (all surveys are before year MAX_VALUE). */
    private boolean hasBindingSurvey(Journal journal) {
        for (JournalSurvey survey : journal.getSurveysBefore(Integer.MAX_VALUE)) {
            // Returns on the first binding survey, without checking the rest.
            if (survey.isBinding()) {
                return true;
            }
        }
        return false;
    }

    private boolean checkIfPrcAssigned(Journal journal) {

        List<SednoUser> prcList = userRepository.getByRoleAndJournalContext(RoleName.JOURNAL_REPRESENTATIVE, journal.getId());
        return prcList != null && prcList.size() > 0;
    }


}
