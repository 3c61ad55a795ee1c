/*
 * Person search result that adds employment entries and scientific disciplines to the base
 * record's fields, and can be built from an existing base record.
 */
package pl.edu.sybeto.sedno.web.search.result.dto;

import java.util.List;

import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;

public class GuiPersonSearchResultRecordExtended extends GuiPersonSearchResultRecord {
    /**
     * Stored and returned as given, so callers share the same array and list instances.
     */
    private String[] employments;
    private List<ScientificDiscipline> disciplines;

    public GuiPersonSearchResultRecordExtended() {
    }

    /**
     * Carries over the names, both degree full names, pbnId and publication count through setters;
     * employments and disciplines stay null until set.
     */
    public GuiPersonSearchResultRecordExtended(GuiPersonSearchResultRecord psrr) {
        this.setFirstName(psrr.getFirstName());
        this.setLastName(psrr.getLastName());
        this.setFullNameDegreeEn(psrr.getFullNameDegreeEn());
        this.setFullNameDegreePl(psrr.getFullNameDegreePl());
        this.setPbnId(psrr.getPbnId());
        this.setPublicationsNumber(psrr.getPublicationsNumber());
    }

    public String[] getEmployments() {
        return employments;
    }

    public List<ScientificDiscipline> getDisciplines() {
        return disciplines;
    }

    public void setEmployments(String[] employments) {
        this.employments = employments;
    }

    public void setDisciplines(List<ScientificDiscipline> disciplines) {
        this.disciplines = disciplines;
    }
}
