/*
 * Wraps one page of institution works report records and counts how many of its records fall under
 * each level institution and each parent level institution. The counts are built once in the
 * constructor by walking the page's records. They therefore cover only that page, and later
 * changes to the wrapped result are not reflected.
 */
package pl.edu.sybeto.sedno.web.institution.report;

import com.google.common.collect.Maps;

import java.util.Map;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.search.report.InstWorksReportResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiCommonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

/** Additional informations to search result. */
public class GuiInstWorksReportSearchResult {
    private GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> guiSearchResult;

    /**
     * Keyed by Institution, so counting depends on Institution's equals and hashCode; a HashMap
     * also accepts a null institution as a key.
     */
    private Map<Institution, Integer> levelInstitutionRecordCount = Maps.newHashMap();

    private Map<Institution, Integer> parentLevelInstitutionRecordCount = Maps.newHashMap();

    // ------------------------ CONSTRUCTORS --------------------------

    public GuiInstWorksReportSearchResult(GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> guiSearchResult) {
        this.guiSearchResult = guiSearchResult;
        countInstRecordsForLevelInstitutions(guiSearchResult);
    }

    // -------------------- PRIVATE --------------------------

    /**
     * Counting number of work-inst contributions related to level institutions (first from left) and parent level institutions (second
     * from left) on the search record list.
     * 
     * @param guiSearchResult
     */
    private void countInstRecordsForLevelInstitutions(
            GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> guiSearchResult) {
        // Each record adds one to both maps. Example: level institutions A, A, B give {A=2, B=1}.
        for (GuiCommonSearchResultRecord<InstWorksReportResultRecord> record : guiSearchResult.getGuiResultRecords()) {
            Institution levelInst = record.getRecord().getLevelInstitution();
            incrementRecordCount(levelInst, levelInstitutionRecordCount);

            Institution parentLevelInst = record.getRecord().getParentLevelInstitution();
            incrementRecordCount(parentLevelInst, parentLevelInstitutionRecordCount);

        }
    }

    private void incrementRecordCount(Institution levelInst, Map<Institution, Integer> recordCountMap) {
        // A missing key counts as zero, so the first record of an institution stores 1.
        Integer count = recordCountMap.get(levelInst);
        if (count == null) {
            count = 0;
        }
        count++;
        recordCountMap.put(levelInst, count);
    }

    // --------------------- GETTERS ----------------------------

    public int getLevelRecordCount(Institution institution) {
        return levelInstitutionRecordCount.get(institution);
    }

    public int getParentLevelRecordCount(Institution institution) {
        return parentLevelInstitutionRecordCount.get(institution);
    }

    public GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> getGuiSearchResult() {
        return guiSearchResult;
    }

}
