/*
 * Connects candidate search to the local work store. getIterator hands the criteria to a
 * SednoPublicationIterator that searches lazily. getDetails loads one work by the numeric id that
 * iterator produces.
 */
package pl.edu.sybeto.sedno.service.candidate;

import java.util.Iterator;

import org.hibernate.Hibernate;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.service.duplicate.QueriesComputer;
import pl.edu.sybeto.sedno.services.CandidateSearchCriteria;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.search.SearchService;

public class SednoPublicationDataSource implements PublicationDataSource {
    private final QueriesComputer queriesComputer;
    private final WorkRepository  workRepository;
    private final SearchService   searchService;

    public SednoPublicationDataSource(QueriesComputer queriesComputer, WorkRepository workRepository, SearchService searchService) {
        this.queriesComputer = queriesComputer;
        this.workRepository = workRepository;
        this.searchService = searchService;
    }

    @Override
    public Iterator<SearchResult> getIterator(CandidateSearchCriteria criteria) {
        return new SednoPublicationIterator(criteria, queriesComputer, searchService);
    }

    @Override
    public Work getDetails(String id) {
        // The id must be a decimal integer string, as the iterator builds it; any other text makes
        // Integer.parseInt throw NumberFormatException.
        Work work = workRepository.getUninitializedWork(Integer.parseInt(id));
        // Forces the contributions and identifiers collections to load now, so the returned work
        // carries them filled in.
        Hibernate.initialize(work.getContributions());
        Hibernate.initialize(work.getIdentifiers());
        return work;
    }

}
