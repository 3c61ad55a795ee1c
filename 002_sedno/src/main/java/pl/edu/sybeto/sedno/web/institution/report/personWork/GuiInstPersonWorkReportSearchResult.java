/*
 * Wraps a search result and works out, once in the constructor, how many consecutive records
 * belong to the same person, so the view can group rows per person. Each run's first record index
 * maps to the run length, and every later index in the run maps to 0. The lookup method then reads
 * this map.
 */
package pl.edu.sybeto.sedno.web.institution.report.personWork;

import com.google.common.collect.Maps;

import java.util.Map;

import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.search.report.institution.InstPersonWorkReportResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiCommonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

public class GuiInstPersonWorkReportSearchResult {

    private GuiSearchResult<GuiCommonSearchResultRecord<InstPersonWorkReportResultRecord>> guiSearchResult;

    private Map<Integer, Integer> startRecordSamePersonCount = Maps.newHashMap();

    public GuiInstPersonWorkReportSearchResult(GuiSearchResult<GuiCommonSearchResultRecord<InstPersonWorkReportResultRecord>> guiSearchResult) {
        super();
        this.guiSearchResult = guiSearchResult;

        mapRecordsToSameNeighbourCount(guiSearchResult);
    }

    
    /**
     * Indices outside the record range have no entry, and unboxing the missing value throws
     * NullPointerException.
     */
    public int getNeighbourSamePersonRecordCount(int recordIndex){
        return startRecordSamePersonCount.get(recordIndex);
    }

    
    public GuiSearchResult<GuiCommonSearchResultRecord<InstPersonWorkReportResultRecord>> getGuiSearchResult() {
        return guiSearchResult;
    }
    
    
    void mapRecordsToSameNeighbourCount(
            GuiSearchResult<GuiCommonSearchResultRecord<InstPersonWorkReportResultRecord>> guiSearchResult) {
        // The loop jumps to the end of each run. For persons A, A, B: at i=0 one match follows, so
        // index 0 maps to 2, index 1 to 0, and i becomes 2; index 2 maps to 1 and the loop ends.
        for (int i = 0; i < guiSearchResult.getGuiResultRecords().size();) {
            InstPersonWorkReportResultRecord record = guiSearchResult.getGuiResultRecords().get(i).getRecord();
            Person person = record.getPerson();
            int samePersonCount = countNeighbourRecordsWithSamePerson(guiSearchResult, person, i + 1);
            startRecordSamePersonCount.put(i, samePersonCount+1);
            i += samePersonCount + 1;
        }
    }

    private int countNeighbourRecordsWithSamePerson(
            GuiSearchResult<GuiCommonSearchResultRecord<InstPersonWorkReportResultRecord>> guiSearchResult,
            Person person, int fromPosition) {
        int samePersonCount = 0;
        for (int j = fromPosition; j < guiSearchResult.getGuiResultRecords().size(); j++) {
            InstPersonWorkReportResultRecord comparedRecord = guiSearchResult.getGuiResultRecords().get(j).getRecord();
            // Only adjacent records are compared using Person.equals, so A, B, A gives three
            // separate runs of length 1.
            if (!comparedRecord.getPerson().equals(person)) {
                break;
            } else {
                samePersonCount++;
                // Marks a record that continues the run started earlier.
                startRecordSamePersonCount.put(j, 0);
            }
        }
        return samePersonCount;
    }
}
