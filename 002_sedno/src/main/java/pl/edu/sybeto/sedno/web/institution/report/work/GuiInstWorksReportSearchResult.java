/*
 * Wraps a page of institution works report results and counts how many records fall under each
 * level institution and each parent-level institution. The counting happens once, at construction,
 * so a view can look the counts up per institution. The counts cover only the records in the
 * wrapped page.
 */
package pl.edu.sybeto.sedno.web.institution.report.work;

import com.google.common.collect.Maps;

import java.util.Map;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.search.report.institution.InstWorksReportResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiCommonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

public class GuiInstWorksReportSearchResult {
	
	private GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> guiSearchResult;
	
	private Map<Institution, Integer> levelInstitutionRecordCount = Maps.newHashMap();
	private Map<Institution, Integer> parentLevelInstitutionRecordCount = Maps.newHashMap();
	
	public GuiInstWorksReportSearchResult(GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> guiSearchResult) {
		this.guiSearchResult = guiSearchResult;
		countInstRecordsForLevelInstitutions(guiSearchResult);
	}

	private void countInstRecordsForLevelInstitutions(
			GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> guiSearchResult) {
		for(GuiCommonSearchResultRecord<InstWorksReportResultRecord> record: guiSearchResult.getGuiResultRecords()) {
			Institution levelInst = record.getRecord().getLevelInstitution();
			incrementRecordCount(levelInst, levelInstitutionRecordCount);
			
			Institution parentLevelInst = record.getRecord().getParentLevelInstitution();
			incrementRecordCount(parentLevelInst, parentLevelInstitutionRecordCount);
		}
	}

	/**
	 * A missing key counts as 0 before incrementing, so records A, A, B give A=2 and B=1. A null
	 * institution is counted under the HashMap's null key.
	 */
	private void incrementRecordCount(Institution levelInst, Map<Institution, Integer> recordCountMap) {
		Integer count = recordCountMap.get(levelInst);
		if(count == null)
			count = 0;
		count++;
		recordCountMap.put(levelInst, count);
		
	}
	
	/**
	 * Only institutions present among the counted records may be passed; otherwise the map returns
	 * null and unboxing it to int throws NullPointerException.
	 */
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
