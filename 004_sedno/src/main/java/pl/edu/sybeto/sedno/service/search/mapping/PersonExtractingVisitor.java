package pl.edu.sybeto.sedno.service.search.mapping;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.opi.Person;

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
        addField("personPbnId", 			person.getId() == 0 ? "" : person.getId() + "");
        addField("personJoinedQualifications", 
        		StringUtils.join(person.getQualifications(), " "));
        // the number of the person's contributions to works (shown in the person search results)
        addFieldNoAll("personWorkCount", person.getContributions() != null ? person.getContributions().size() + "" : "0");
        
        if (StringUtils.isNotEmpty(person.getLastName()) || StringUtils.isNotEmpty(person.getFirstName())) {
        	String fullName = StringUtils.join(new String[] {person.getLastName(), person.getFirstName()}, "XXXXXXXXXX").trim();
        	addField("personFullName", fullName);
        }        

	}

}
