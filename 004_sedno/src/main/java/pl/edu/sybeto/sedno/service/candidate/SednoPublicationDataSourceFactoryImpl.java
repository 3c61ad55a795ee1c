/*
 * Creates a new SednoPublicationDataSourceImpl for each search from that call's criteria and
 * threshold. Every data source it returns shares the same collaborators: one QueriesComputer built
 * from queriesNumber, the given similarity service, and the Spring-injected repository and search
 * service.
 */
package pl.edu.sybeto.sedno.service.candidate;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.service.duplicate.QueriesComputer;
import pl.edu.sybeto.sedno.service.duplicate.QueriesComputerImpl;
import pl.edu.sybeto.sedno.services.CandidateSearchCriteria;
import pl.edu.sybeto.sedno.services.SimilarityService;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.search.SearchService;

public class SednoPublicationDataSourceFactoryImpl implements PublicationDataSourceFactory {
	
	private final QueriesComputer queriesComputer;
	
	private final SimilarityService<Work, Work> similarityService;
	
	/**
	 * Field-injected after construction, so getInitializedDataSource passes null here if it is
	 * called before injection has completed; the same holds for searchService.
	 */
	@Autowired
	private WorkRepository workRepository;
	
	@Autowired
	private SearchService searchService;
		
	public SednoPublicationDataSourceFactoryImpl(int queriesNumber, SimilarityService<Work, Work> similarityService) {
		this.queriesComputer = new QueriesComputerImpl(queriesNumber);
		this.similarityService = similarityService; 
	}

	@Override
	public PublicationDataSource getInitializedDataSource(CandidateSearchCriteria criteria, double scoreThreshold) { 
		return new SednoPublicationDataSourceImpl(criteria, searchService, workRepository, queriesComputer, scoreThreshold, similarityService);
	}
}
