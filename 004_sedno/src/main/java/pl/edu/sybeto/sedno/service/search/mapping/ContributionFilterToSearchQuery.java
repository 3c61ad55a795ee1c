/*
 * Turns a ContributionSearchFilter into a SearchQuery. It starts from the common query, then adds
 * one text criterion for each filter value that targets the fields ContributionExtractingVisitor
 * indexes. Name fields use the parser-OR variant, and the excluded-person id is added as a negated
 * criterion.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.common.util.NameUtil;
import pl.edu.sybeto.sedno.search.dto.filter.ContributionSearchFilter;

/**
 * Maps search filter data to search query text
 * 
 *
 */

public class ContributionFilterToSearchQuery extends AbstractSearchQueryMapper implements MapFunction<ContributionSearchFilter, SearchQuery> {

    /*
     * (non-Javadoc)
     *
     * @see pl.edu.sybeto.common.functools.MapFunction#apply(java.lang.Object)
     */
    @Override
    public SearchQuery apply(ContributionSearchFilter filter) {

        SearchQuery sq = prepareCommonSearchQuery(filter);

        addTextFieldCriterionParserOr(sq, "contributorFirstName", filter.getFirstName());
        // The last name is normalized first, so multipart values with spaces or dashes match the
        // indexed form.
        addTextFieldCriterionParserOr(sq, "contributorLastName", NameUtil.normalizeMultipartName(filter.getLastNameMultiPart())); // allows lastnames with spaces & dashes

        addTextFieldCriterion(sq, "contributorFirstNameInitial", filter.getFirstNameInitial());
        // When the flag is false, no "false" criterion is added, so contributions with full first
        // names and with initials both match.
        if(filter.isFirstNameInitialOnly()) {
            //user want to find only contribs with initial
            addTextFieldCriterion(sq, "contributorIsFirstNameInitial", "true");
        }

        if(filter.getMatched() != null) {
            // A null Boolean means matching status is not filtered at all.
            addTextFieldCriterion(sq, "contributorIsMatched", filter.getMatched() == true ? "true" : "false");
        }

        if(filter.getExcludedPersonId() != null) {
            // This drops contributions whose indexed excluded-person ids contain this id.
            addTextFieldCriterionNot(sq, "contributorExcludedPersonIds", filter.getExcludedPersonId() + "");
        }


        return sq;

    }



}
