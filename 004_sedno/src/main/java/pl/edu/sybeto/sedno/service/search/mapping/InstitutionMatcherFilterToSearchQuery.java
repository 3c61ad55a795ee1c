/*
 * Turns an institution-matcher filter into a search query by taking the common query built from
 * the filter and adding a text criterion that matches its name query against the institution full
 * path field.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.search.dto.filter.InstitutionMatcherFilter;

public class InstitutionMatcherFilterToSearchQuery extends AbstractSearchQueryMapper implements MapFunction<InstitutionMatcherFilter, SearchQuery>{

    
    private final Logger logger = LoggerFactory.getLogger(InstitutionMatcherFilterToSearchQuery.class);
    
    /* (non-Javadoc)
     * @see pl.edu.sybeto.common.functools.MapFunction#apply(java.lang.Object)
     */
    @Override
    public SearchQuery apply(InstitutionMatcherFilter filter) {
        // The common query comes first; the name criterion below is added to this same object.
        SearchQuery query = this.prepareCommonSearchQuery(filter);

        // Uses the OR variant of the base class text-criterion helper.
        addTextFieldCriterionParserOr(query, "institutionFullPath", filter.getNameQuery());
        
        return query;
    }


	
}
