/*
 * Gathers criteria for Institution searches: PBN ids, name, acronym, city, source system, root
 * node and a top-level flag, plus sort helpers on institution name and level. Callers build it
 * through create() and chain the by... and orderBy... methods, which return the same instance, or
 * they use the setters. isEmpty and toString extend the inherited versions with these fields.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * Sedno.InstitutionSearchFilter - the DTO used in search queries for Institution objects
 * @see SearchFilter
 */
public class InstitutionSearchFilter extends SearchFilter {

    @Override
    public Class<? extends DataObject> getReqType() {
        return Institution.class;
    }

    public static InstitutionSearchFilter create() {
        return new InstitutionSearchFilter();
    }

    /**
     * PBN id
     */
    private String pbnId;
    /**
     * institution name
     */
    private String name;
    /**
     * address city
     */
    private String addressCity;
    /**
     * parent unit PBN id
     */
    private String parentUnitPbnId;
    /** acronym */
    private String acronym;
    /** institution ID (database column) of the root node*/
    private String rootNodeId;
    /** source system */
    private String sourceSystem;
    /** for taking into consideration only top level institutions */
    private Boolean topLevel;

    public InstitutionSearchFilter() {
    }

    /**
     * Returns true only when the inherited check passes and each of the seven text criteria is
     * null or empty; topLevel does not take part in the check.
     */
    @Override
    public boolean isEmpty() {
        return super.isEmpty() &&
                StringUtils.isEmpty(pbnId) &&
                StringUtils.isEmpty(name) &&
                StringUtils.isEmpty(acronym) &&
                StringUtils.isEmpty(addressCity) &&
                StringUtils.isEmpty(parentUnitPbnId) &&
                StringUtils.isEmpty(sourceSystem) &&
                StringUtils.isEmpty(rootNodeId);
    }

    /**
     * Appends the field values to the inherited text; sourceSystem and topLevel are not printed.
     */
    @Override
    public String toString() {
        return super.toString() +
                String.format("pbnId=%s, name=%s, addressCity=%s, acronym=%s, parentUnitId=%s, rootNodeId=%s",
                        pbnId, name, addressCity, acronym, parentUnitPbnId, rootNodeId);
    }

    /**
     * Overridden only to return InstitutionSearchFilter, so the inherited all-fields criterion can
     * be chained with the by... methods.
     */
    @Override
    public InstitutionSearchFilter byAll(String aAll) {
        super.byAll(aAll);
        return this;
    }

    /**
     * Stores the root node's id as text, so id 42 becomes "42". A null rootNode throws
     * NullPointerException.
     */
    public InstitutionSearchFilter byRootNode(Institution rootNode) {
        rootNodeId = rootNode.getIdInstitution() + "";
        return this;
    }
    public InstitutionSearchFilter byName(String name) {
        setName(name);
        return this;
    }

    public InstitutionSearchFilter byAcronym(String acronym) {
        setAcronym(acronym);
        return this;
    }

    /**
     * Keeps only the dictionary entry's item string, not the SourceSystem object.
     */
    public InstitutionSearchFilter bySourceSystem(SourceSystem sourceSystem) {
        this.sourceSystem = sourceSystem.getItem();
        return this;
    }

    public String getPbnId() {
        return pbnId;
    }

    public String getName() {
        return name;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public String getParentUnitPbnId() {
        return parentUnitPbnId;
    }

    public String getAcronym() {
        return acronym;
    }

    public String getRootNodeId() {
        return rootNodeId;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public Boolean getTopLevel() {
        return topLevel;
    }

    /**
     * institutionName is the sort key passed to the inherited addOrderBy.
     */
    public InstitutionSearchFilter orderByName(boolean ascending) {
        addOrderBy("institutionName", ascending);
        return this;
    }

    /**
     * Adds two ascending keys in turn, institutionLevel first and institutionName second.
     */
    public InstitutionSearchFilter orderByLevel() {
        addOrderBy("institutionLevel", true);
        addOrderBy("institutionName", true);
        return this;
    }

    public void setPbnId(String pbnId) {
        this.pbnId = pbnId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public void setParentUnitPbnId(String parentUnitPbnId) {
        this.parentUnitPbnId = parentUnitPbnId;
    }

    public void setAcronym(String acronym) {
        this.acronym = acronym;
    }

    public void setTopLevel(Boolean topLevel) {
        this.topLevel = topLevel;
    }
}
