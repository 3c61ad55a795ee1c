/*
 * Finds a person's candidate contributions with two Solr queries and joins their results. The
 * first query runs on the contribution index: it matches author names close to the person's full
 * first name or initial plus last name and drops contributions already linked to a person. It also
 * excludes documents the person has excluded or accepted, frozen works, works deleted in the last
 * ten days, and works where the person already has an active contribution. The second query
 * fetches from the work index the documents that the returned contributions point to. The merge
 * then pairs each contribution with its document and keeps the first result's paging and total
 * count.
 */
package pl.edu.sybeto.sedno.service.contribution;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.exception.ExternalServiceException;
import pl.edu.sybeto.sedno.model.ExcludedCandidateContribution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.service.solr.SolrSearchService;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.contribution.CandidateContribution;
import pl.edu.sybeto.sedno.services.contribution.CandidateContributionSearchFilter;
import pl.edu.sybeto.sedno.services.contribution.CandidateContributionSearchService;
import pl.edu.sybeto.sedno.services.contribution.ExcludedCandidateContributionRepository;

/**
 * Service à la minimalistic that does a non-trivial job of
 * finding candidate contributions.
 *
 */
public class CandidateContributionSearchServiceImpl implements CandidateContributionSearchService{
	private static Logger log = LoggerFactory.getLogger(CandidateContributionSearchServiceImpl.class);
	@Autowired
	private PersonRepository personRepository;
	@Autowired
	private ExcludedCandidateContributionRepository excludedCandidateContributionRepository;
	@Autowired
	private WorkRepository workRepository;
	@Autowired
	private DataObjectDAO dataObjectDAO;

	@Autowired
	@Qualifier("comacContributionSearchService")
	private SolrSearchService<ContributionSearchItem> comacContributionSearchService;

	@Autowired
	@Qualifier("comacWorkSearchService")
	private SolrSearchService<WorkSearchItem> comacWorkSearchService;



	/**
	 * The steps run in this order because the work query is built from the document ids on the
	 * contribution page.
	 */
	@Override
	public SearchResult<CandidateContribution> searchCandidateContributions(
			CandidateContributionSearchFilter searchFilter) throws ExternalServiceException{

		SearchResult<ContributionSearchItem> contributionSearchResult = findMatchingContributions(searchFilter);
		SearchResult<WorkSearchItem> workSearchResult = findRelatedDocuments(contributionSearchResult);
		return mergeContributionAndWorkSearchResult(contributionSearchResult, workSearchResult);
	}


	@Override
	public int countCandidateContributions(
			CandidateContributionSearchFilter searchFilter)
			throws ExternalServiceException {
		//first, do a light query for contributions to find the number of all (but 0) results
		searchFilter = new CandidateContributionSearchFilter(searchFilter);
		searchFilter.setLimit(1);

		SearchResult<ContributionSearchItem> contributionSearchResult = findMatchingContributions(searchFilter);
		return contributionSearchResult.getAllRecordsCount();
	}

	/*
	 * Zadzwoń do solra i postaw na indeksie contribution. W żądaniu podaj odpowiedni query
	 * oraz sort.
	 */
	SearchResult<ContributionSearchItem> findMatchingContributions(
			CandidateContributionSearchFilter searchFilter) {
		SolrQuery query = createCandidateContributionQuery(searchFilter);

		//dispatch a solr query
		return comacContributionSearchService.search(query, ContributionSearchItem.class);
	}


	private SearchResult<WorkSearchItem> findRelatedDocuments(
			SearchResult<ContributionSearchItem> contributionSearchResult) {
		//download docs matching found contributions
		SolrQuery query = createRelatedWorkQuery(contributionSearchResult);
		return comacWorkSearchService.search(query, WorkSearchItem.class);
	}

	private SolrQuery createCandidateContributionQuery(
			CandidateContributionSearchFilter searchFilter) {

		final Person person = personRepository.getInitializedPerson(searchFilter.getPersonId());

		final String personLastName = person.getLastName();
		final String personFirstName = person.getFirstAndSecondName();
		// Takes the first character of the first-and-second name, so an empty first name makes
		// substring throw StringIndexOutOfBoundsException.
		final String personFirstNameInitial = personFirstName.substring(0, 1);

		//construct the query
		StringBuilder q = new StringBuilder();
		//all candidate contributions should have no person assigned
		q.append("*:* NOT extId:pbnPersonId*");
		q.append(" AND (");
		//alternative: initial of the first name followed by the last name
		q.append("name:\""+personFirstName+" "+personLastName+"\"~50");
		q.append(" OR ");
		q.append("name:\""+personFirstNameInitial+" "+personLastName+"\"~50");
		q.append(") ");

		// Each exclusion below appends further AND NOT clauses to the same builder, narrowing the
		// name match above.
		excludeExcluded(person, q);

		excludeFrozen(q);

		excludeLatelyDeleted(q);

		excludeAssignedToPerson(person, q);

		log.debug("solr query: ({})", q.toString());

		SolrQuery query = new SolrQuery(q.toString());
		// Newest documents come first; rows and start apply the filter's page size and offset.
		query.set("sort", "docYear desc");
		query.setRows(searchFilter.getLimit());
		query.setStart(searchFilter.getFirst());

		return query;
	}


	private void excludeFrozen(StringBuilder q) {
		final List<Integer> frozenPbnWorkIds = workRepository.getFrozenWorkIds();
		excludeWorkIds(q, frozenPbnWorkIds);
	}


	private void excludeExcluded(final Person person, StringBuilder q) {
		//excluded candidate contributions should be excluded
		List<ExcludedCandidateContribution> excludedContributions = excludedCandidateContributionRepository.getPersonExcludedCandidateContributions(person.getIdPerson());
		if(!CollectionUtils.isEmpty(excludedContributions)){
			q.append(" AND NOT (");
			// A dummy first term keeps the parenthesised OR list valid even if no excluded entry
			// has a work or a document id.
			q.append("extId:\"NONEXISTINGIDXXX \"");
			for (ExcludedCandidateContribution excludedContribution : excludedContributions) {
				if(excludedContribution.getWork()!=null){
					// Work ids are matched as "pbnWorkId", a tab, then the id, the same form that
					// excludeWorkIds uses.
					q.append(" OR docExtId:\"pbnWorkId\t"+excludedContribution.getWork().getIdWork()+"\"");
				}
				if(!StringUtils.isEmpty(excludedContribution.getExclDocId())){
					q.append(" OR docExtId:\""+excludedContribution.getExclDocId()+"\"");
				}
			}
			q.append(")");
		}
	}


	private void excludeLatelyDeleted(StringBuilder q) {
		//works deleted within the last 10 days should be excluded
		List<Integer> deletedWorkIds = dataObjectDAO.findByHQL("select idWork from Work where dataObjectStatus='DELETED' and mod_date > ?1",
				DateUtils.addDays(new Date(), -10));
		excludeWorkIds(q, deletedWorkIds);
	}


	private void excludeAssignedToPerson(final Person person, StringBuilder q) {
		//exclude works that already have an active contribution of the person
		List<Integer> workIds = dataObjectDAO.findByHQL("select distinct contribution.work.idWork from Contribution contribution "
				+ "where contribution.dataObjectStatus='ACTIVE' and contribution.person.idPerson = ?1",
				person.getIdPerson());
		excludeWorkIds(q, workIds);
	}


	/**
	 * Adds one AND NOT clause per id, so an empty list leaves the query unchanged and a long list
	 * makes it grow linearly.
	 */
	private void excludeWorkIds(StringBuilder q, List<Integer> workIds) {
		for (Integer workId : workIds) {
			q.append(" AND NOT docExtId:\"pbnWorkId\t"+workId+"\"");
		}
	}
	/**
	 * Builds id:(NONEXISTING_ID OR "d1" OR "d2") for contributions pointing to documents d1 and
	 * d2; the dummy id keeps the query valid when there are no contributions.
	 */
	private SolrQuery createRelatedWorkQuery(
			SearchResult<ContributionSearchItem> contributionSearchResult) {
		StringBuilder q = new StringBuilder();
		q.append("id:(NONEXISTING_ID");
		for (ContributionSearchItem contributionItem : contributionSearchResult.getResultRecords()) {
			q.append(" OR \"");
			q.append(contributionItem.getDocId()+"\"");
		}
		q.append(")");
		SolrQuery query = new SolrQuery(q.toString());
		// Rows equal the contribution page's limit, enough for one document per contribution;
		// start is 0 because paging was already applied to contributions.
		query.setRows(contributionSearchResult.getLimitOfRecords());
		query.setStart(0);
		return query;
	}

	/**
	 * mergeContributionAndWorkSearchResult
	 * @param contributionSearchResult has all the needed data : id, score, etc but lacks work data
	 * @param workSearchResult has the work data  but lacks data about author
	 * */
	private SearchResult<CandidateContribution> mergeContributionAndWorkSearchResult(
			SearchResult<ContributionSearchItem> contributionSearchResult,
			SearchResult<WorkSearchItem> workSearchResult) {
		// Indexes documents by id; if two share an id, the later one wins.
		final Map<String, WorkSearchItem> workSearchItemMap = Maps.newHashMap();
		for (WorkSearchItem workSearchItem : workSearchResult.getResultRecords()) {
			workSearchItemMap.put(workSearchItem.getDocId(), workSearchItem);
		}
		final List<CandidateContribution> candidateContributions = Lists.newArrayList();
		for (ContributionSearchItem contributionSearchItem : contributionSearchResult.getResultRecords()) {
			final WorkSearchItem workSearchItem = workSearchItemMap.get(contributionSearchItem.getDocId());
			// Every contribution must find its document, otherwise checkNotNull throws
			// NullPointerException and the whole search fails.
			Preconditions.checkNotNull(workSearchItem, "no doc in pbn-doc with id: "+contributionSearchItem.getDocId());
			candidateContributions.add(createCandidateContribution(contributionSearchItem, workSearchItem));
		}
		// Count, first position and limit come from the contribution result, so paging reflects
		// contributions, not documents.
		return new SearchResult<CandidateContribution>(candidateContributions,
				contributionSearchResult.getAllRecordsCount(),
				contributionSearchResult.getFirstRecordPosition(),
				contributionSearchResult.getLimitOfRecords());

	}


	/**
	 * The contributor name comes from the contribution; title, contributor names, year, work id
	 * and journal come from the document.
	 */
	private CandidateContribution createCandidateContribution(
			ContributionSearchItem contributionSearchItem,
			WorkSearchItem workSearchItem) {
		Preconditions.checkNotNull(contributionSearchItem);
		Preconditions.checkNotNull(workSearchItem);
		final CandidateContribution candidateContribution = new CandidateContribution();
		candidateContribution.setCandidateContributorName(contributionSearchItem.getName());
		candidateContribution.setWorkTitle(workSearchItem.getTitle());
		candidateContribution.setExtDocId(contributionSearchItem.getDocId());
		candidateContribution.setContributorNames(workSearchItem.getContributorNames());

		candidateContribution.setPublicationYear(workSearchItem.getYearAsInteger());
		candidateContribution.setPbnWorkId(workSearchItem.getPbnWorkId());
		candidateContribution.setJournalTitle(workSearchItem.getJournalTitle());
		return candidateContribution;
	}

}
