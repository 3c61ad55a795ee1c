/*
 * Writes a Person's searchable fields into the index document through the inherited field-adding
 * methods. These fields are names, id, joined qualifications, the count of non-deleted
 * contributions, per-institution work counts and a combined full name. The full name uses the same
 * separator that PersonFilterToSearchQuery puts between the words of a queried full name, so the
 * two must change together.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.search.FieldNames;

/**
 * Visitor which extracts fields for full text search.
 * 
 */
public final class PersonExtractingVisitor extends DataExtractingVisitor {
    
	public PersonExtractingVisitor() {
        super();
    }

    public void visit(Person person) {
		addField("personFirstName", 		person.getFirstName());
		addField("personLastName", 			person.getLastName());
        // An id of 0 is indexed as an empty string rather than "0".
        addField("personPbnId", 			person.getId() == 0 ? "" : person.getId() + "");
        addField("personJoinedQualifications", 
        		StringUtils.join(person.getQualifications(), " "));
        // the number of the person's contributions to works (shown in the person search results)
        int workCount = 0;

        // the institutions the person's works are affiliated to, each with the number of those works
        Map<Integer, Integer> affiliationWorkCounts = new HashMap<Integer, Integer>();
        for (Contribution contribution : person.getContributions()) {
            // Deleted contributions are left out of both the work count and the institution
            // counts.
            if (contribution.isDeleted()) {
                continue;
            }
            workCount++;
            // A set, so a contribution with several affiliations to the same institution counts
            // once for it.
            Set<Integer> institutionIds = new HashSet<Integer>();
            for (Affiliation affiliation : contribution.getAffiliationsUnmodifiable()) {
                if (affiliation.getWorkInstitution().getInstitution() != null) {
                    institutionIds.add(affiliation.getWorkInstitution().getInstitution().getIdInstitution());
                }
            }
            for (Integer institutionId : institutionIds) {
                // For example, contribution 1 affiliated to institutions 7 and 9 and contribution
                // 2 affiliated twice to 7 gives {7=2, 9=1} with workCount 2.
                affiliationWorkCounts.put(institutionId, 1 + (affiliationWorkCounts.containsKey(institutionId) ? affiliationWorkCounts.get(institutionId) : 0));
            }
        }
        addFieldNoAll("personWorkCount", workCount + "");
        for (Map.Entry<Integer, Integer> affiliationWorkCount : affiliationWorkCounts.entrySet()) {
            // One id value per institution, plus a separate count field whose name is the count
            // prefix followed by that institution id.
            addFieldNoAll(FieldNames.F_PERSON_AFFILIATION_INSTITUTION_IDS, "" + affiliationWorkCount.getKey());
            addFieldNoAll(FieldNames.F_PERSON_AFFILIATION_INSTITUTION_COUNT + affiliationWorkCount.getKey(), "" + affiliationWorkCount.getValue());
        }
        
        if (StringUtils.isNotEmpty(person.getLastName()) || StringUtils.isNotEmpty(person.getFirstName())) {
        	// Last name comes first, joined by the literal separator; the field is written only
        	// when at least one name part is non-empty.
        	String fullName = StringUtils.join(new String[] {person.getLastName(), person.getFirstName()}, "XXXXXXXXXX").trim();
        	addField("personFullName", fullName);
        }        

	}

}
