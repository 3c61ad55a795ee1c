/*
 * Wraps each WorkInstitution in a new display record through setWorkInstitution. No other field of
 * the record is filled here, and each call creates its own record.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.database;

import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiWorkInstitutionSearchResultRecord;

public class WorkInstitutionSearchResultRecordConverter implements SearchResultRecordConverter<GuiWorkInstitutionSearchResultRecord, WorkInstitution> {

  @Override
  public GuiWorkInstitutionSearchResultRecord convert(WorkInstitution workInstitution) {
    GuiWorkInstitutionSearchResultRecord workInstitutionRecord = new GuiWorkInstitutionSearchResultRecord();
    workInstitutionRecord.setWorkInstitution(workInstitution);
    return workInstitutionRecord;
  }

}
