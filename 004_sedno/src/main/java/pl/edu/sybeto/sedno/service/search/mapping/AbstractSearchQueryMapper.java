/*
 * Turns search filter values into criteria of a SearchQuery. Free-text values pass through a text
 * cleaner, while exact, set and range values pass through a character-filtering cleaner. Every
 * helper adds nothing for empty input, so subclasses can pass unset filter fields straight in.
 * prepareCommonSearchQuery sets the parts every filter shares: the global term on the "all" field,
 * the document type, paging and orders. Subclasses then add their own field criteria to the query
 * it returns.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import java.util.Set;

import org.apache.cxf.common.util.StringUtils;

import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.service.search.mapping.fldclean.CharFilterFieldCleaner;
import pl.edu.sybeto.sedno.service.search.mapping.fldclean.StringFieldCleaner;
import pl.edu.sybeto.sedno.service.search.mapping.fldclean.TextFieldCleaner;
import pl.edu.sybeto.ceon.search.model.query.Order;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.query.criteria.BooleanCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldRangeCriterion;

public class AbstractSearchQueryMapper {

    /**
     * Cleans values for analyzed text fields, used by all the text helpers.
     */
    private final StringFieldCleaner textFieldCleaner = new TextFieldCleaner();

    /**
     * Cleans values for not-analyzed fields, used by the exact, set and range helpers.
     */
    private final StringFieldCleaner exactFieldCleaner = new CharFilterFieldCleaner();

    /**
     * Prepares SearchQuery objects based on values in SearchFilter
     */
    protected SearchQuery prepareCommonSearchQuery(SearchFilter searchFilter) {
        SearchQuery searchQuery = new SearchQuery();
        if (!searchFilter.isGlobalTermEmpty()) {
            addTextFieldCriterion(searchQuery, "all", searchFilter.getGlobalTerm());
        }

        // getReqType() must be non-null, since its simple name is read without a check. This
        // limits hits to documents of that type.
        addExactFieldCriterion(searchQuery, "dtype", searchFilter.getReqType().getSimpleName());

        // A first or limit of zero or less leaves the SearchQuery's own default in place.
        if (searchFilter.getFirst() > 0) {
            searchQuery.setFirst(searchFilter.getFirst());
        }

        if (searchFilter.getLimit() > 0) {
            searchQuery.setSize(searchFilter.getLimit());
        }

        // Orders are added in the filter's sequence, and getOrders() must not return null.
        for (Order order : searchFilter.getOrders()) {
            searchQuery.addOrder(order);

        }

        return searchQuery;
    }

    /**
     * Adds a text-type (analyzed) criterion to a SearchQuery instance
     */
    protected void addTextFieldCriterion(SearchQuery targetQuery, String fieldName, String fieldValue) {
        if (!StringUtils.isEmpty(fieldValue)) {
            FieldCriterion fieldCriterion = prepareFieldCriterion(fieldName, fieldValue);
            targetQuery.addCriterion(fieldCriterion);
        }
    }

    /**
     * Adds a text-type (analyzed) criterion to a SearchQuery instance with the parser operator set to OR,
     * so that space-separated values are ORed rather than ANDed.
     */
    protected void addTextFieldCriterionParserOr(SearchQuery targetQuery, String fieldName, String fieldValue) {
        if (StringUtils.isEmpty(fieldValue)) {
            return;
        }

        FieldCriterion fieldCriterion = prepareFieldCriterion(fieldName, fieldValue);
        // With OR as the parser operator, a value of two words matches documents that hold either
        // word.
        fieldCriterion.setParserOperator(SearchOperator.OR);
        targetQuery.addCriterion(fieldCriterion);
    }

    /**
     * Adds a text-type (analyzed) criterion to a SearchQuery instance as a NOT one
     */
    protected void addTextFieldCriterionNot(SearchQuery targetQuery, String fieldName, String fieldValue) {
        if (StringUtils.isEmpty(fieldValue)) {
            return;
        }

        // The NOT operator excludes documents whose field matches the value.
        FieldCriterion fieldCriterion = prepareFieldCriterion(fieldName, fieldValue, SearchOperator.NOT);
        targetQuery.addCriterion(fieldCriterion);
    }

    private FieldCriterion prepareFieldCriterion(String fieldName, String fieldValue) {
        // Plain text criteria use AND as their search operator.
        return prepareFieldCriterion(fieldName, fieldValue, SearchOperator.AND);
    }

    private FieldCriterion prepareFieldCriterion(String fieldName, String fieldValue, SearchOperator searchOperator) {
        return new FieldCriterion(fieldName, textFieldCleaner.prepareTextField(fieldValue), searchOperator);
    }

    /**
     * Adds a string-type (not analyzed) criterion to a SearchQuery instance
     */
    protected void addExactFieldCriterion(SearchQuery targetQuery, String fieldName, String fieldValue) {
        if (!StringUtils.isEmpty(fieldValue)) {
            FieldCriterion fieldCriterion = new FieldCriterion(fieldName, exactFieldCleaner.prepareTextField(fieldValue));
            targetQuery.addCriterion(fieldCriterion);
        }
    }

    protected void addSetFieldCriterion(SearchQuery targetQuery, String fieldName, Set<String> fieldValues) {
        // Each value becomes one field criterion, ORed inside a single boolean group that is added
        // as one criterion. So {"A","B"} matches a field equal to A or to B. A null or empty set
        // adds nothing.
        if (fieldValues != null && fieldValues.size() > 0) {
            BooleanCriterion bc = new BooleanCriterion();
            for (String value : fieldValues) {
                FieldCriterion fieldCriterion = new FieldCriterion(fieldName, this.exactFieldCleaner.prepareTextField(value));
                bc.addCriterion(fieldCriterion, SearchOperator.OR);
            }

            targetQuery.addCriterion(bc);
        }
    }

    protected void addFieldRangeCriterion(SearchQuery targetQuery, String fieldName, String valueFrom, String valueTo) {
        // The range is skipped only when both bounds are empty. If one bound is given, the range
        // is still built and the empty bound is passed through the cleaner.
        if (StringUtils.isEmpty(valueFrom) && StringUtils.isEmpty(valueTo))
            return;

        FieldRangeCriterion criterion = new FieldRangeCriterion(fieldName, exactFieldCleaner.prepareTextField(valueFrom), exactFieldCleaner
                .prepareTextField(valueTo));

        targetQuery.addCriterion(criterion);
    }

}
