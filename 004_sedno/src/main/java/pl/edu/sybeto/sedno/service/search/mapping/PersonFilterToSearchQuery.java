package pl.edu.sybeto.sedno.service.search.mapping;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.search.dto.filter.PersonSearchFilter;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;

/**
 * Converter of {@link PersonSearchFilter} into {@link SearchQuery}.
 * 
 */
public final class PersonFilterToSearchQuery extends AbstractSearchQueryMapper 
										  	 implements MapFunction<PersonSearchFilter, SearchQuery> { 

	public PersonFilterToSearchQuery() {
		super();
	}

	@Override
	public SearchQuery apply(final PersonSearchFilter filter) {
		SearchQuery sq = prepareCommonSearchQuery(filter);
		
		addTextFieldCriterion(sq, "personFirstName",  filter.getFirstName());
		addTextFieldCriterion(sq, "personLastName",   filter.getLastName());
		addExactFieldCriterion(sq, "personPbnId",     filter.getPbnId());
		addExactFieldCriterion(sq, "personAffiliationInstitutionIds", filter.getAffiliationInstitutionId());
		
		if (filter.getFullName() != null) {
			// process the string so that it can be matched with lucene tokens.
			// We need to modify query in a similar way as in the indexing.
			String fullName = filter.getFullName().replaceAll("[\\ ]+", "XXXXXXXXXX");
			addTextFieldCriterion(sq, "personFullName", fullName);
		}

		return sq;

	}

}
