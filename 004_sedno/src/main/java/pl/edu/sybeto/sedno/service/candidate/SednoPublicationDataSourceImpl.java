package pl.edu.sybeto.sedno.service.candidate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.model.ADataObjectUtil;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.service.duplicate.QueriesComputer;
import pl.edu.sybeto.sedno.services.Candidate;
import pl.edu.sybeto.sedno.services.CandidateImpl;
import pl.edu.sybeto.sedno.services.CandidateSearchCriteria;
import pl.edu.sybeto.sedno.services.SimilarityService;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;

/**
 * SednoPublicationDataSourceImpl implements PublicationDataSource using
 * {@link SearchService}.
 * 
 * 
 */

public class SednoPublicationDataSourceImpl implements PublicationDataSource {

	private Logger logger = LoggerFactory.getLogger(SednoPublicationDataSourceImpl.class);
	
	private final SearchService searchService;

	private final SimilarityService<Work, Work> similarityService; 
	
	private final Work requiredWork;

	private final double scoreThreshold;
	
	private final List<String> titleQueries;
	/**
	 * Index of the last title query tried; -1 before the first call.
	 */
	private int currentTitleIndex;
	
	/**
	 * Ids of Works this source has already returned. This keeps a Work found by several title
	 * queries from being returned twice.
	 */
	private Set<Integer> worksReturned;
	
	private WorkRepository workRepository;
	
	public SednoPublicationDataSourceImpl(CandidateSearchCriteria criteria,
			SearchService searchService,
			WorkRepository workRepository, 
			QueriesComputer queriesComputer,
			double scoreThreshold,
			SimilarityService<Work, Work> similarityService) {
		
		this.searchService = searchService;
		this.workRepository = workRepository;
		this.similarityService = similarityService;
		
		this.requiredWork = criteria.getWork();
		// Queries are computed once, at construction. An empty list makes the first call return
		// null, since -1 < -1 fails.
		this.titleQueries = queriesComputer.computeQueries(requiredWork);
		
		this.scoreThreshold = scoreThreshold;

		this.currentTitleIndex = -1;
		this.worksReturned = new HashSet<Integer>();
	}

	/**
	 * The logic is pretty simple here: first we try to get candidates from the
	 * first title query generated in the {@link QueriesComputer#computeQueries(Work)}
	 * call. When we exhaust this possibility we try the second one and so on.
	 * But we also purge the output results. Thanks to this the caller is
	 * guaranteed to get non-empty list of candidates every time it is returned
	 * (or null if no more possibilities) which is handy. 
	 */
	@Override
	public PartialSearchResult getNextPartialSearchResult() throws Exception {


		// Each query is tried at most once, so once the last one is used every call returns null.
		// Example: with 3 queries and the index at 2, the test 2 < 2 fails at once.
		while (currentTitleIndex < titleQueries.size() - 1) {
			currentTitleIndex++;
			String currentTitle = titleQueries.get(currentTitleIndex);

			List<Candidate> candidates = getCandidatesForTitle(currentTitle);
			// Filtering happens before the size check. A query whose candidates were all repeats
			// or below the threshold is therefore skipped, and the loop moves on to the next
			// query.
			candidates = purgeCandidates(candidates);

			if (candidates.size() > 0)
				return new PartialSearchResultImpl(candidates);
		}

		return null;
	}
	
	/**
	 * Nothing is released here; the services belong to the factory and are shared.
	 */
	@Override
	public void close() throws Exception {
	}

	/**
	 * Purges candidates and returns filtered result. Two filters are applied here:
	 * the first one checks if the given Work was already returned by previous calls
	 * to {@link #getNextPartialSearchResult()}. The second one checks whether a given
	 * candidate Work has similarity score not lower than {@link #scoreThreshold} and
	 * discards the Work otherwise.
	 * 
	 * <P> <b>NOTE:</b> this method changes the state of {@link #worksReturned} field!
	 * 
	 * @param candidates - candidates to filter
	 * @return the candidates that passed both filters
	 */
	private List<Candidate> purgeCandidates(List<Candidate> candidates) {
		List<Candidate> results = new ArrayList<Candidate>();

		for (Candidate candidate : candidates) {
			Work candidateWork = candidate.getWork();
			Integer candidateWorkId = new Integer(candidateWork.getIdWork());
			
			logger.debug("Candidate Work id: " + candidateWorkId + ", title: " 
					+ candidateWork.getOriginalTitle() +  ", score: " + candidate.getScore());
			
			
			// Only passing candidates are recorded. A repeat within the same list is also dropped,
			// because the set is updated as the loop runs. The threshold test is inclusive: a
			// score of 0.7 passes a threshold of 0.7.
			if ((!worksReturned.contains(candidateWorkId)) && candidate.getScore() >= scoreThreshold) {
				worksReturned.add(candidateWorkId);
				results.add(candidate);
			} 
		}
			
		return results;		
	}
	
	/**
	 * Returns a list of candidates for a single title query (generated and passed
	 * in by the caller). It uses {@link SearchService#searchForWorks(WorkSearchFilter)}
	 * on the backend and unpacks the returned global ids and subsequently loads the
	 * Works from db and finally compares them with {@link #requiredWork} node. The 
	 * similarity score is stored in each {@link Candidate} returned.  
	 
	 * @param title - title used in query to the {@link #searchService}
	 * 
	 * @return a list of {@link Candidate} objects - possibly empty.
	 */
	private List<Candidate> getCandidatesForTitle(String title) {
		List<Candidate> results = new ArrayList<Candidate>();
		
    	logger.debug("About to ask SearchService for Works with title \"" + title + "\"");		
		// Title query only. A null result or a null result list gives an empty list, not an error.
		SearchResults searchServiceResults = searchService.searchForWorks(WorkSearchFilter.create().byTitleParserAnd(title));
    	
    	if (searchServiceResults != null) {
    	
	    	List<SearchResult> searchResults = searchServiceResults.getResults();
	    	
	    	if (searchResults != null) {
		    	logger.debug("SearchService returned " + searchResults.size() + " records");
		    	
	    		for (SearchResult searchResult : searchResults) {
	    			try {
	    				// An id that cannot be unpacked skips only this result; the rest of the
	    				// list is still processed.
	    				int workId = ADataObjectUtil.unpackGlobalId_Id(searchResult.getDocId());
	    				
	    				try {
	    					// A failure while loading or measuring skips only this Work and is
	    					// logged with its id.
	    					Work work = workRepository.getInitializedWork(workId);
	    					
	    					// Works the repository returns as null are dropped without a log
	    					// entry.
	    					if (work != null) {
	    						// Similarity of the searched Work to this candidate.
	    						// purgeCandidates later compares it with scoreThreshold.
	    						double similarity = similarityService.measureSimilarity(requiredWork, work);
								results.add(new CandidateImpl(work, similarity));
	    					}
	    				} catch (Exception e) {
	    					logger.error("Error while loading Work " + workId, e);
	    				}
	    			} catch (Exception e) {
	    				logger.error("Could not unpack the global id: \"" + searchResult.getDocId() + "\"");
	    			}
	    		}
	    	}
    	}
    	else logger.warn("SearchService returned null list of results");
    	
		return results;
	}	
}
