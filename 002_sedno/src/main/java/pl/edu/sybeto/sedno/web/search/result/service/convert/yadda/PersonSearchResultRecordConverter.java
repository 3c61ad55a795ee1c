/*
 * Builds a person search record from name, id and work-count fields. It then adds disciplines,
 * last employments with their parent institutions, and per-institution affiliation counts.
 * Employment and affiliation data arrive as parallel multi-valued fields, matched either by index
 * or by a field name derived from the id.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.yadda;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiPersonSearchResultRecord;

public class PersonSearchResultRecordConverter
        extends AbstractSearchResultRecordConverter<GuiPersonSearchResultRecord> {

    @Override
    public GuiPersonSearchResultRecord convertSpecific(Map<String, ResultField> fields) {
        GuiPersonSearchResultRecord guiPersonRecord = new GuiPersonSearchResultRecord();
        guiPersonRecord.setFirstName(getValue(fields, "personFirstName"));
        guiPersonRecord.setLastName(getValue(fields, "personLastName"));
        guiPersonRecord.setPbnId(getValue(fields, "personPbnId"));
        guiPersonRecord.setFullNameDegreeEn(getValue(fields, "personFullNameDegreeEn"));
        guiPersonRecord.setFullNameDegreePl(getValue(fields, "personFullNameDegreePl"));

        String workCount = getValue(fields, "personWorkCount");
        // A missing work count leaves the number null; a non-numeric one throws
        // NumberFormatException.
        guiPersonRecord.setPublicationsNumber(workCount != null ? Integer.valueOf(Integer.parseInt(workCount)) : null);

        convertScientificDisciplines(fields, guiPersonRecord);
        convertEmployments(fields, guiPersonRecord);
        convertAffiliations(fields, guiPersonRecord);

        return guiPersonRecord;
    }

    // ======================= PPIVATE --------------------------------------

    private void convertScientificDisciplines(Map<String, ResultField> fields, GuiPersonSearchResultRecord guiPersonRecord) {
        ResultField resultField = fields.get("personScientificDisciplinesEn");
        if (resultField != null) {
            // Arrays.asList gives a fixed-size list backed by the field's value array.
            guiPersonRecord.setDisciplinesEn(Arrays.asList(resultField.getValues()));
        }

        resultField = fields.get("personScientificDisciplinesPl");
        if (resultField != null) {
            guiPersonRecord.setDisciplinesPl(Arrays.asList(resultField.getValues()));
        }
    }

    private void convertEmployments(Map<String, ResultField> fields, GuiPersonSearchResultRecord guiPersonRecord) {
        // Only the name field is checked here. The id and parents fields are then read without a
        // check and must have at least as many values as the names.
        if (fields.get("personLastEmploymentName") == null) {
            return;
        }

        String[] affNames = fields.get("personLastEmploymentName").getValues();
        String[] affIds = fields.get("personLastEmploymentPbnId").getValues();
        String[] parentsLists = fields.get("personEmploymentInstParents").getValues();

        for (int i = 0; i < affNames.length; i++) {
            // The i-th name, id and parent list describe the same employment. An id of "-1"
            // becomes null.
            guiPersonRecord.addInstitution(new GuiPersonSearchResultRecord.InstitutionWithParents(
                    affNames[i], SearchResultConverterHelper.realNull(affIds[i]), convertParentsStringToList(parentsLists[i])));
        }
    }

    private void convertAffiliations(Map<String, ResultField> fields, GuiPersonSearchResultRecord guiPersonRecord) {
        if (fields.get("personAffiliationInstitutionIds") == null) {
            return;
        }

        String[] affiliationInstitutionIds = fields.get("personAffiliationInstitutionIds").getValues();
        for (String affInstitutionId : affiliationInstitutionIds) {
            // Each id's count is read from a field named with that id appended, for example
            // personAffiliationInstitutionCount_7 for id 7. If that count field is missing,
            // parseInt receives null and throws NumberFormatException.
            guiPersonRecord.addInstitutionAffiliationCount(affInstitutionId,
                    Integer.parseInt(getValue(fields, "personAffiliationInstitutionCount_" + affInstitutionId)));
        }
    }

    private List<GuiPersonSearchResultRecord.Institution> convertParentsStringToList(String parents) {
        List<GuiPersonSearchResultRecord.Institution> result = new ArrayList<>();
        // Tokens are consumed in pairs, so "a;b;c;d" gives two institutions, (a,b) and (c,d). A
        // trailing unpaired token, such as c in "a;b;c", is dropped, and an empty string gives an
        // empty list.
        if (!"".equals(parents)) {
            String[] tokens = parents.split(";");
            for (int i = 0; i + 1 < tokens.length; i += 2) {
                result.add(new GuiPersonSearchResultRecord.Institution(tokens[i], tokens[i + 1]));
            }
        }
        return result;
    }
}
