/*
 * Parses a CQL query string into a SearchQuery, then renames the field of each field criterion
 * from its public index name to the internal field name, using a fixed static map. The renaming
 * walks the criterion list recursively and descends into boolean criteria, so nested criteria are
 * renamed too. A parse failure or an index name missing from the map both surface as
 * IllegalArgumentException.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import pl.edu.sybeto.ceon.search.model.SearchException;
import pl.edu.sybeto.ceon.search.model.cql.CqlSearchCriterionConverter;
import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.query.criteria.BooleanCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldRangeCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.abstractimpl.AbstractFieldCriterion;

/**
 * Parse CQL query and transform to {@link SearchQuery}
 */
public final class SearchQueryParser {

    private CqlSearchCriterionConverter parser = new CqlSearchCriterionConverter("all");


    /**
     * The query is renamed in place before it is returned, so callers only ever see internal
     * names, e.g. "workType" becomes "dtype". Only SearchException is caught here; an unknown
     * index throws IllegalArgumentException from fieldForIndex and passes straight through.
     */
    public SearchQuery parse(String source) {
        try {
            SearchQuery q = parser.parse(source);
            indexesToFields(q);
            return q;
        }
        catch (SearchException ex) {
            throw new IllegalArgumentException("Invalid query " + source);
        }
    }
    
    
    
    /**
     * Maps an index name to an internal field name and is filled once in the static block. The
     * identity entries such as "workTitle" are still needed, because fieldForIndex rejects any
     * name that is not a key here.
     */
    private static Map<String, String> FIELDS = Maps.newHashMap();
    static {
        FIELDS.put("workTitle", "workTitle");
        FIELDS.put("workPublicationDate", "workPublicationDate");
        FIELDS.put("workType", "dtype");
        FIELDS.put("workContributorName", "workContributorFullName");
        FIELDS.put("workContributorId", "workContributorPbnId");
        FIELDS.put("workConfirmedContributorId", "workConfirmedContributionIds");
        FIELDS.put("workConferenceName", "workConferenceName");
        FIELDS.put("workConfirmedInstitutionId", "workConfirmedInstitutionIds");
        FIELDS.put("workInstitutionId", "workAffInstPbnIdHierarchy");
        FIELDS.put("workOPIInstitutionId", "workAffInstOpiIdHierarchy");
        FIELDS.put("articleJournalTitle", "articleJournalTitle");
        FIELDS.put("chapterBookTitle", "chapterBookTitle");
    }
    
    private static void indexesToFields(SearchQuery q) {
        indexesToFields(q.getCriteria());
    }

    /**
     * Mutates the criteria in place. Criteria matching none of the three types keep their field
     * names unchanged. A BooleanCriterion has no field of its own, so only its children are
     * renamed, at any depth.
     */
    private static void indexesToFields(List<SearchCriterion> criteria) {
        for (SearchCriterion sc: criteria) {
            if (sc instanceof AbstractFieldCriterion) {
                AbstractFieldCriterion afc = (AbstractFieldCriterion)sc;
                afc.setField(fieldForIndex(afc.getField()));
            }
            else if (sc instanceof FieldRangeCriterion) {
                FieldRangeCriterion frc = (FieldRangeCriterion)sc;
                frc.setField(fieldForIndex(frc.getField()));
            } else if (sc instanceof BooleanCriterion) {
                BooleanCriterion bc = (BooleanCriterion)sc;
                indexesToFields(bc.getCriteria());
            }
        }
    }
    
    /**
     * A null lookup result means the name is unsupported, e.g. "workContributorId" gives
     * "workContributorPbnId", while an unlisted name throws instead of being passed through.
     */
    private static String fieldForIndex(String idx) {
        String field = FIELDS.get(idx);
        if (field == null)
            throw new IllegalArgumentException("Unsupported index " + idx);
        else
            return field;
    }
}
