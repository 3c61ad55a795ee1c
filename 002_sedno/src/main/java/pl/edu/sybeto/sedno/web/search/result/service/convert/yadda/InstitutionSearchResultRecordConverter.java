/*
 * Builds an institution search record from its name, id and city fields. It then adds one parent
 * record per value of the parent-data field and keeps those values joined as a raw string.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.yadda;

import java.util.Map;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiInstitutionSearchResultRecord;

public class InstitutionSearchResultRecordConverter
        extends AbstractSearchResultRecordConverter<GuiInstitutionSearchResultRecord> {

    @Override
    public GuiInstitutionSearchResultRecord convertSpecific(Map<String, ResultField> fields) {
        GuiInstitutionSearchResultRecord guiInstitutionRecord = new GuiInstitutionSearchResultRecord(
                getValue(fields, "institutionName"),
                getValue(fields, "institutionPbnId"));
        guiInstitutionRecord.setAddressCity(getValue(fields, "institutionAddressCity"));

        ResultField parents = fields.get("institutionParentData");
        convertParents(guiInstitutionRecord, parents);
        return guiInstitutionRecord;
    }

    // ============================ PRIVATE -----------------------------------------

    private void convertParents(GuiInstitutionSearchResultRecord guiInstitutionRecord, ResultField parents) {
        if (parents == null) {
            return;
        }
        for (String parentData : parents.getValues()) {
            // Each value is expected as id;name: "12; Faculty" gives id "12" and name "Faculty"
            // after trimming. A value without a semicolon throws ArrayIndexOutOfBoundsException.
            String[] parent = parentData.split(";");
            String pbnId = parent[0].trim();
            String name = parent[1].trim();
            guiInstitutionRecord.addParent(new GuiInstitutionSearchResultRecord(name, pbnId));
        }
        // Every value is followed by a bar, so values a and b give "a|b|".
        StringBuilder parentDataBuilder = new StringBuilder();
        for (String data : parents.getValues()) {
            parentDataBuilder.append(data).append("|");
        }
        guiInstitutionRecord.setRawParentData(parentDataBuilder.toString());
    }

}
