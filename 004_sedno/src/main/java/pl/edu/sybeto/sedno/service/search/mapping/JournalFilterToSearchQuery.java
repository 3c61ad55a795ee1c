/*
 * Builds a SearchQuery for journal searches from a JournalSearchFilter. It starts from the common
 * query made by the base mapper and appends text criteria for title and publisher. It then adds
 * exact criteria for ISSN, each journal identifier, the PRC flag and survey presence. Only two
 * survey options can be mapped; any other makes apply throw instead of returning a query.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import java.util.Map;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.model.dict.JournalIdentifierType;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.search.dto.filter.JournalSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.SurveySearchOption;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;

/**
 * Converter of {@link JournalSearchFilter} into {@link SearchQuery}.
 * 
 */
public class JournalFilterToSearchQuery extends AbstractSearchQueryMapper
														implements MapFunction<JournalSearchFilter, SearchQuery> {

	@Override
	public SearchQuery apply(JournalSearchFilter filter) {
		// Common filter parameters go in first; every criterion below is appended to this same
		// query object.
		SearchQuery searchQuery = prepareCommonSearchQuery(filter);

		addTextFieldCriterion(searchQuery, 	"journalTitleIdx", filter.getTitle());
		addTextFieldCriterion(searchQuery, 	"journalPublisherName", filter.getPublisherName());

		addExactFieldCriterion(searchQuery,	"journalIssnEissn", filter.getIssn());

		// filter for every journal identifier
		for (Map.Entry<JournalIdentifierType, String> id : filter.getJournalIdentifiers().entrySet()) {
			// The field name is built from the enum constant's name, so a constant FOO is searched
			// in "journalIdentifiers_withType_FOO".
			String extensionName = id.getKey().name();
			String value = id.getValue();
			addExactFieldCriterion(searchQuery, "journalIdentifiers_withType_" + extensionName, value);
		}

		// add specific flags, if present
		if (filter.getPrcAssigned() != null) {
			// A null flag adds no criterion; otherwise the Boolean becomes the literal string
			// "true" or "false".
			addExactFieldCriterion(searchQuery, "journalPrcAssigned", 
									   filter.getPrcAssigned() ? "true" : "false");
		}
		
		SurveySearchOption surveySearchOption = filter.getSurveySearchOption();
		if (surveySearchOption != null) {
			switch (surveySearchOption) {
				case ANY_QUESTIONNAIRE:
					addExactFieldCriterion(searchQuery,	"journalHasAnySurvey", "true");
					break;

				case NO_QUESTIONNAIRE:
					addExactFieldCriterion(searchQuery,	"journalHasAnySurvey", "false");
					break;

				// the index has no survey count, so ONLY_ONE_ / MORE_THAN_ONE_QUESTIONNAIRE are not supported
				default:
					// Unchecked, so it propagates out of apply and no partial query reaches the
					// caller.
					throw new RuntimeException("JournalFilterToSearchQuery failure: "
											 + "survey search option " + surveySearchOption 
											 + " not supported!");
			}
		}

		return searchQuery;
	}
}
