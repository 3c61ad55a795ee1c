/*
 * Turns a CQL query string into a SearchQuery for Spring conversion, then renames in place the
 * index of each field or range criterion to a search field using a fixed table, recursing through
 * boolean criteria. Parse errors and unknown indexes both end as IllegalArgumentException.
 */
package pl.edu.sybeto.sedno.webapi.converter;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.core.convert.converter.Converter;

import pl.edu.sybeto.yadda.service.search.SearchException;
import pl.edu.sybeto.yadda.service.search.cql.CqlSearchCriterionConverter;
import pl.edu.sybeto.yadda.service.search.query.SearchCriterion;
import pl.edu.sybeto.yadda.service.search.query.SearchQuery;
import pl.edu.sybeto.yadda.service.search.query.criteria.BooleanCriterion;
import pl.edu.sybeto.yadda.service.search.query.criteria.FieldRangeCriterion;
import pl.edu.sybeto.yadda.service.search.query.criteria.abstractimpl.AbstractFieldCriterion;

public final class SearchQueryParser implements Converter<String,SearchQuery> {

	/**
	 * One parser instance serves every convert call on this converter.
	 */
	private CqlSearchCriterionConverter parser = new CqlSearchCriterionConverter("all"); 
	
	@Override
	public SearchQuery convert(String source) {
		try {
			
			SearchQuery q = parser.parse(source);
			// Runs after parsing, so an unsupported index throws IllegalArgumentException from
			// here, which the SearchException handler below does not catch.
			indexesToFields(q);
			return q;
		}
		catch (SearchException e) {
			// Only the source text goes into the message; the SearchException is not attached as
			// the cause.
			throw new IllegalArgumentException("Invalid query "+source);
		}
	}

	// maps index names accepted in queries to the underlying search fields
	private static Map<String,String> FIELDS = Maps.newHashMap();
	
	static {
		FIELDS.put("workTitle", "workTitle");
		FIELDS.put("workPublicationDate", "workPublicationDate");
		// Some indexes keep their name while others are renamed, for example "workContributorName"
		// becomes "workContributorFullName".
		FIELDS.put("workContributorName", "workContributorFullName");
		FIELDS.put("workType", "dtype");
		FIELDS.put("articleJournalTitle", "articleJournalTitle");
		FIELDS.put("chapterBookTitle", "chapterBookTitle");
	}
	
	
	private static void indexesToFields(SearchQuery q) {
		
		indexesToFields(q.getCriteria());
	}

	// rewrites index names to field names, descending into boolean criteria
	private static void indexesToFields(List<SearchCriterion> criteria) {
		
		// Criteria of any other type are left unchanged.
		for (SearchCriterion sc : criteria) {
			if (sc instanceof AbstractFieldCriterion) {
				AbstractFieldCriterion<?> afc = (AbstractFieldCriterion<?>)sc;
				afc.setField(fieldForIndex(afc.getField()));
			}
			else if (sc instanceof FieldRangeCriterion) {
				FieldRangeCriterion frc = (FieldRangeCriterion)sc;
				frc.setField(fieldForIndex(frc.getField()));
				
			}
			else if (sc instanceof BooleanCriterion ) {
				BooleanCriterion bc = (BooleanCriterion)sc;
				indexesToFields(bc.getCriteria());
			}
		}
	}
	
	private static String fieldForIndex(String idx) {
		String field = FIELDS.get(idx);
		// A null index also lands here, since HashMap.get(null) finds no entry.
		if (field == null)
			throw new IllegalArgumentException("Unsupported index "+idx);
		return field;
	}
	
}
