/*
 * Finds existing works that may duplicate a work being edited. It asks the candidate service for
 * at most five candidates scoring at least 0.85 and converts each result into a CandidateRow for
 * the UI. A work known only by its type, title and id is first built through SimpleWorkFactory, so
 * both entry points share one search path.
 */
package pl.edu.sybeto.sedno.web.work.service;

import com.google.inject.internal.Lists;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.services.Candidate;
import pl.edu.sybeto.sedno.services.CandidateSearchCriteria;
import pl.edu.sybeto.sedno.services.CandidateSearchResults;
import pl.edu.sybeto.sedno.services.CandidateService;
import pl.edu.sybeto.sedno.web.dto.CandidateRow;

@Service("uiCandidateService")
public class UiCandidateService {

    private Logger log = LoggerFactory.getLogger(UiCandidateService.class);
    
    private static final int MAX_NUMBER_OF_CANDIDATES = 5;
    
    /**
     * Passed to the candidate service as the lowest acceptable score. How scores are computed and
     * scaled is decided there.
     */
    private static final double MIN_SCORE = 0.85;
    
    @Autowired
    private CandidateService candidateService;

    public List<CandidateRow> getDuplicates(WorkType workType, String workTitle, int editedWorkId) {
        Work work = SimpleWorkFactory.createWork(workType);
        work.setOriginalTitle(workTitle);    
        // The edited work's id is set on the throwaway work so that the search criteria built from
        // it carry that id.
        work.setIdWork(editedWorkId);
        return getDuplicates(work);
    }
    
   
    public List<CandidateRow> getDuplicates(Work work) {
            
        log.debug("getCandidates() for " + work.getWorkType() + " '" +  work.getOriginalTitle() + "' "); 
        // Without a title there is nothing to match, so an empty list is returned and the
        // candidate service is never called.
        if (work.getOriginalTitle()==null) {

            return new ArrayList<CandidateRow>();
        }

        CandidateSearchResults candidateSearchResults = candidateService.getCandidates(new CandidateSearchCriteria(work), 
                MAX_NUMBER_OF_CANDIDATES, MIN_SCORE);
        
        return toListOfCandidateRow(candidateSearchResults);
    }

    
  
    private List<CandidateRow> toListOfCandidateRow(CandidateSearchResults candidateSearchResults) {

        log.debug(".. found " + candidateSearchResults.getCandidates().size() + " candidate(s)");
        // Rows keep the order in which the search results returned the candidates.
        List<CandidateRow> candidates = Lists.newArrayList();
        for (Candidate cd : candidateSearchResults.getCandidates()) {
            CandidateRow cRow = CandidateRow.createFromCandidate(cd);
            candidates.add(cRow);
            
        }
        return candidates;
    }
    
}
