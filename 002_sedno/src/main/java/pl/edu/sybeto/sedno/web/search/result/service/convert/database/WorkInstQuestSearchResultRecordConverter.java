/*
 * Wraps each WorkInstQuest in a fresh display record through setWorkInstQuest and sets nothing
 * else. A new record is created per call, so two results never share a record.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.database;

import pl.edu.sybeto.sedno.model.WorkInstQuest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiWorkInstQuestSearchResultRecord;

public class WorkInstQuestSearchResultRecordConverter implements SearchResultRecordConverter<GuiWorkInstQuestSearchResultRecord, WorkInstQuest> {

  @Override
  public GuiWorkInstQuestSearchResultRecord convert(WorkInstQuest workInstQuest) {
    GuiWorkInstQuestSearchResultRecord workInstQuestRecord = new GuiWorkInstQuestSearchResultRecord();
    workInstQuestRecord.setWorkInstQuest(workInstQuest);
    return workInstQuestRecord;
  }

}
