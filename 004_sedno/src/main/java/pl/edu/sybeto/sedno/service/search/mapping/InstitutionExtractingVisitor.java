/*
 * Fills an institution's index fields: its name, city, acronym and identifiers, plus fields
 * derived from its chain of parents. The parents are collected nearest first by walking getParent
 * until the chain ends or repeats. That list feeds the parent identifier fields, the " ; "-joined
 * name and acronym paths, a readable path in the shared "all" field, and the root node id, which
 * is the farthest parent.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.opi.Address;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.search.FieldNames;

public final class InstitutionExtractingVisitor extends DataExtractingVisitor {

    public void visit(Institution inst) {
        addField("institutionName", inst.getName());
        Address address = inst.getAddress();
        if (address != null) {
            addField("institutionAddressCity", address.getCity());
        }
        // An id of 0 becomes an empty string, which addIndexField skips, so no identifier field is
        // written for it.
        addFieldNoAll("institutionPbnId", inst.getId() == 0? "": ""+inst.getId());
        addField("institutionCalcAcronym", inst.getCalcAcronym());

        // add parents
        List<Institution> parents = this.computeAllParents(inst);

        // Collects the parent names as "Faculty - University - ". The trailing separator is
        // removed before the path is indexed.
        StringBuffer pathNames = new StringBuffer();
        String SEP = " - ";
        // the unit's and its parents' names and acronyms, " ; " between the levels (the institution matcher's fields)
        StringBuffer namesPath = new StringBuffer(StringUtils.defaultString(inst.getName()));
        // Null acronyms become empty strings, so each level keeps its slot in the path.
        StringBuffer acronymsPath = new StringBuffer(StringUtils.defaultString(inst.getCalcAcronym()));
        for (Institution parent : parents) {
            // Stored as "id;name", one value per parent.
            addFieldNoAll("institutionParentData", parent.getId() + ";" + parent.getName());
            addFieldNoAll("institutionParentUnitPbnId", "" + parent.getId());
            pathNames.append(parent.getName()+SEP);
            // For Dept with parents Faculty and University, namesPath becomes "Dept ; Faculty ;
            // University".
            namesPath.append(" ; " + parent.getName());
            acronymsPath.append(" ; " + StringUtils.defaultString(parent.getCalcAcronym()));
        }
        addFieldNoAll(FieldNames.F_INSTITUTION_NAMES_PATH, namesPath.toString());
        addFieldNoAll(FieldNames.F_INSTITUTION_ACRONYMS_PATH, acronymsPath.toString());
        // The full path is the names path followed by the acronyms path, separated by " ; ".
        addFieldNoAll(FieldNames.F_INSTITUTION_FULL_PATH, namesPath + " ; " + acronymsPath);
        
        if (parents.size() > 0) {
            // Only institutions with parents get a readable path, for example "path: Faculty -
            // University".
            addFieldOnlyToAll("path: "+StringUtils.removeEnd(pathNames.toString(), SEP));
        }
        
        //if institution has no parents, set as root node institution (self)
        Institution rootInstitution = (parents.size() > 0) ? parents.get( parents.size() - 1 ) : inst;
        // Uses getIdInstitution, while the identifier fields above use getId.
        addFieldNoAll("institutionRootNodeId", rootInstitution.getIdInstitution() + "");

        if (inst.getSourceSystem() != null) {
            addField("institutionSourceSystem", inst.getSourceSystem().getItem());
        }
    }
    
    /**
     * Compute the list of parents of the given institution
     *
     * @param baseInstitution - institution for which the parents will be computed.
     * @return List containing the parents of the specified institution.
     */
    private List<Institution> computeAllParents(Institution baseInstitution){
        List<Institution> parentInstitutions = new ArrayList<Institution>();
        Set<Integer> parentIdentifiers = new HashSet<Integer>();
        Institution parent = baseInstitution.getParent();
        // The set of visited ids stops the walk if a parent chain loops back, so each parent is
        // listed only once.
        while (parent != null && !parentIdentifiers.contains(parent.getIdInstitution())){
            parentIdentifiers.add(parent.getIdInstitution());
            parentInstitutions.add(parent);
            parent = parent.getParent();
        }
        return parentInstitutions;
    }
}
