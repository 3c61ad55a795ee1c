/*
 * Builds a journal search record from its title, ISSN and publisher fields. It then collects
 * ministry scores and list segments from fields whose names carry a numeric suffix.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.yadda;

import java.util.Map;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiJournalSearchResultRecord;

public class JournalSearchResultRecordConverter
        extends AbstractSearchResultRecordConverter<GuiJournalSearchResultRecord> {

    @Override
    public GuiJournalSearchResultRecord convertSpecific(Map<String, ResultField> fields) {
        GuiJournalSearchResultRecord guiJournalRecord = new GuiJournalSearchResultRecord();
        guiJournalRecord.setTitle(getValue(fields, "journalCurrentTitleDisp"));
        guiJournalRecord.setPreviousTitle(getValue(fields, "journalPreviousTitleDisp"));
        guiJournalRecord.setIssn(getValue(fields, "journalIssn"));
        guiJournalRecord.setEissn(getValue(fields, "journalEIssn"));
        guiJournalRecord.setPublisherName(getValue(fields, "journalPublisherName"));

        convertMinistryScores(fields, guiJournalRecord);
        return guiJournalRecord;
    }

    // =============================== PRIVATE ----------------------------------------

    private void convertMinistryScores(Map<String, ResultField> fields, GuiJournalSearchResultRecord guiJournalRecord) {
        // The fields map is a HashMap, so entries are visited in no fixed order within each loop.
        // All scores are added before any segment.
        for (Map.Entry<String, ResultField> field : fields.entrySet()) {
            if (field.getKey().startsWith("journalScoreScore_")) {
                // The number after the first underscore becomes the key, so journalScoreScore_3
                // with first value "20" adds score 20 under 3. A non-numeric suffix or value
                // throws NumberFormatException.
                guiJournalRecord.addMinistryScore(Integer.parseInt(field.getKey().split("_")[1]),
                        Integer.parseInt(field.getValue().getValues()[0]));
            }
        }
        for (Map.Entry<String, ResultField> field : fields.entrySet()) {
            if (field.getKey().startsWith("journalScoreListSegment_")) {
                guiJournalRecord.addMinistryList(Integer.parseInt(field.getKey().split("_")[1]),
                        field.getValue().getValues()[0]);
            }
        }
    }
}
