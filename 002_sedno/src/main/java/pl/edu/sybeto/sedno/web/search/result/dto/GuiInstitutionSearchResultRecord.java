/*
 * Search table row for an institution: name, PBN id, city, raw parent text, and a list of parent
 * institutions, each itself a row of this type. Parents keep the order in which they were added or
 * passed in; getParentsTopDown gives them reversed.
 */
package pl.edu.sybeto.sedno.web.search.result.dto;

import com.google.inject.internal.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DTO GUI for institution table, only data required for table presentation and processing
 *
 */
public class GuiInstitutionSearchResultRecord extends GuiSearchResultRecord {

    private String name;

    private String pbnId;

    private String addressCity;

    private String rawParentData;

    /**
     * Starts as an empty mutable list, so addParent works after the two-argument constructor.
     */
    private List<GuiInstitutionSearchResultRecord> parents = Lists.newArrayList();

    public GuiInstitutionSearchResultRecord(String name, String pbnId) {
        this.name = name;
        this.pbnId = pbnId;
    }

    public GuiInstitutionSearchResultRecord(String name, String pbnId, List<GuiInstitutionSearchResultRecord> parents) {
        this(name, pbnId);
        // Stores the caller's list itself, so addParent writes into that list and it must accept
        // add. A null list makes addParent and getParentsTopDown throw NullPointerException.
        this.parents = parents;
    }

    public String getName() {
        return name;
    }

    public String getPbnId() {
        return pbnId;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public String getRawParentData() {
        return rawParentData;
    }

    public List<GuiInstitutionSearchResultRecord> getParents(){
        return parents;
    }

    public List<GuiInstitutionSearchResultRecord> getParentsTopDown(){
        // Copies before reversing so the stored order stays intact; parents [A, B, C] come back as
        // [C, B, A].
        List<GuiInstitutionSearchResultRecord> parentsTopDown = new ArrayList<GuiInstitutionSearchResultRecord>(parents);
        Collections.reverse(parentsTopDown);
        return parentsTopDown;
    }

    public void addParent(GuiInstitutionSearchResultRecord parent) {
        this.parents.add(parent);
    }

    // ------------------- setters -----------------------

    public void setName(String name) {
        this.name = name;
    }

    public void setPbnId(String pbnId) {
        this.pbnId = pbnId;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public void setRawParentData(String rawParentData) {
        this.rawParentData = rawParentData;
    }

}
