/*
 * Builds a SearchQuery for work searches from a WorkSearchFilter. It starts from the common query,
 * then appends text, exact, set and range criteria on the same field names that
 * WorkExtractingVisitor writes. Values are first brought into the form used when indexing: PBN ids
 * become strings, ISBNs are normalised, dates use their database form, Booleans and enums become
 * strings.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import java.util.Map;
import java.util.Set;

import org.apache.cxf.common.util.StringUtils;

import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.search.dto.filter.ContributorFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;

/**
 * Converter of {@link WorkSearchFilter} into {@link SearchQuery}.
 * 
 */
public class WorkFilterToSearchQuery extends AbstractSearchQueryMapper 
									 implements MapFunction<WorkSearchFilter, SearchQuery> {

	@Override
	public SearchQuery apply(WorkSearchFilter filter) {
		SearchQuery searchQuery = prepareCommonSearchQuery(filter);

		// multivalued: integer work PBN ids are converted to strings
		Set<String> pbnIdentifiers = FuncTools.mapSet(filter.getPbnIdentifiers(), new MapFunction<Integer, String>() {
            
            @Override
            public String apply(Integer value) {
                return value.toString();
            }
        });
		addSetFieldCriterion(searchQuery, "workPbnId", pbnIdentifiers);
		
		// The title can be searched with the OR parser operator instead of the default text
		// criterion.
		if (filter.isTitleParserOperatorOr()) {
			addTextFieldCriterionParserOr(searchQuery, "workTitle", filter.getTitle());
		} else {
			addTextFieldCriterion(searchQuery, "workTitle", filter.getTitle());
		}
		addTextFieldCriterion(searchQuery, "articleIssue", filter.getArticleIssue());
		addTextFieldCriterion(searchQuery, "articleJournalTitle", filter.getArticleJournalTitle());
		addExactFieldCriterion(searchQuery, "articleJournalId", filter.getArticleJournalId());
		// A null list passes null rather than an enum name.
		addExactFieldCriterion(searchQuery, "articleJournalScoreListSegment", filter.getArticleMinistryList() != null ? filter.getArticleMinistryList().name() : null);
		addExactFieldCriterion(searchQuery, "chapterBookId", filter.getChapterBookId());
		addTextFieldCriterion(searchQuery, "chapterBookTitle", filter.getChapterBookTitle());

		addTextFieldCriterion(searchQuery, "workAffInst", filter.getAffiliationName());

		// Empty values and the indexer's "-1" placeholder are skipped, so the placeholder never
		// becomes a criterion.
		if (!StringUtils.isEmpty(filter.getAffiliationPbnId()) && !filter.getAffiliationPbnId().equals("-1")) {
			addExactFieldCriterion(searchQuery, "workAffInstPbnId", filter.getAffiliationPbnId());
		}
		addExactFieldCriterion(searchQuery, "workConfirmedInstitutionIds", filter.getConfirmedAffiliationPbnId());
		addExactFieldCriterion(searchQuery, "workUnconfirmedInstitutionIds", filter.getUnconfirmedAffiliationPbnId());

		addTextFieldCriterion(searchQuery, "bookPublisherName" , filter.getBookPublisherName());
		addExactFieldCriterion(searchQuery, "bookIsbn", IsbnIssnUtils.normalizeISBN(filter.getIsbn()));
		addExactFieldCriterion(searchQuery, "bookIsCollective", filter.getCollective() != null ? filter.getCollective().toString() : null);

		String pubDateFrom = null;
		String pubDateTo = null;
		// Either bound may stay null and is passed as such to the range criterion, which then gets
		// a one-sided or empty range.
		if (filter.getPublicationDateFrom() != null) {
			pubDateFrom = filter.getPublicationDateFrom().getDatabaseValue();
		}
		if (filter.getPublicationDateTo() != null) {
			pubDateTo = filter.getPublicationDateTo().getDatabaseValue();
		}
		addFieldRangeCriterion(searchQuery, "workPublicationDate", pubDateFrom, pubDateTo);

		// Each contributor adds its own id and name criteria to the same query.
		for (ContributorFilter contrib: filter.getContributors()) {
			addExactFieldCriterion(searchQuery, "workContributorPbnId", contrib.getPbnId());
			// Without a role the general name field is searched; with one, the role-qualified
			// field that the indexer fills.
			if (contrib.role == null) {
				addTextFieldCriterion(searchQuery, "workContributorFullName", contrib.fullName);
			} else {
				addTextFieldCriterion(searchQuery, "workContributorFullName_withRole_" + contrib.role.name(), contrib.fullName);
			}
		}
		addExactFieldCriterion(searchQuery, "workConfirmedContributionIds", filter.getConfirmedContributorPbnId());
		addExactFieldCriterion(searchQuery, "workUnconfirmedContributionIds", filter.getUnconfirmedContributorPbnId());
		
		// A null map is tolerated, and entries with a null type or value are skipped.
		if (filter.getWorkIdentifiers() != null) {
			for (Map.Entry<WorkIdentifierType, String> workId : filter.getWorkIdentifiers().entrySet()) {
				if (workId.getKey() != null && workId.getValue() != null) {  
					addExactFieldCriterion(searchQuery, "workExternalId_" + workId.getKey().name(), workId.getValue());
				}
			}
		}

		addTextFieldCriterion(searchQuery, "workKeyword" , filter.getWorkKeywords());
		addTextFieldCriterion(searchQuery, "workAbstract", filter.getOriginalAbstract()); 

		return searchQuery;
	}
}
