/*
 * Maps an institution filter to a SearchQuery using the same field names that
 * InstitutionExtractingVisitor writes into the index. Name, acronym and city are matched as
 * analyzed text, while the identifier fields and the source system must match exactly.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.search.dto.filter.InstitutionSearchFilter;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;

public final class InstitutionFilterToSearchQuery extends AbstractSearchQueryMapper implements MapFunction<InstitutionSearchFilter, SearchQuery> {

    @Override
    public SearchQuery apply(InstitutionSearchFilter filter) {

        SearchQuery sq = prepareCommonSearchQuery(filter);

        addTextFieldCriterion(sq, "institutionAddressCity", filter.getAddressCity());
        addTextFieldCriterion(sq, "institutionCalcAcronym", filter.getAcronym());
        addTextFieldCriterion(sq, "institutionName", filter.getName());
        addExactFieldCriterion(sq, "institutionPbnId", filter.getPbnId());
        addExactFieldCriterion(sq, "institutionParentUnitPbnId", filter.getParentUnitPbnId());
        // Matched against the value indexed from getIdInstitution of the farthest parent, or of
        // the institution itself when it has no parents.
        addExactFieldCriterion(sq, "institutionRootNodeId", filter.getRootNodeId());
        addExactFieldCriterion(sq, "institutionSourceSystem", filter.getSourceSystem());

        return sq;
    }

}
