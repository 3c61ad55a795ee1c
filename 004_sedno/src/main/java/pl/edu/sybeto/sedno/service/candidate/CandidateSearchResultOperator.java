/*
 * Merges partial candidate lists into an immutable snapshot of the best candidates.
 * computeNewVersion concatenates the current and the partial candidates, drops those scoring below
 * minimalScore, sorts by descending score and truncates to maxNumberOfCandidates. For example,
 * with max 2 and minimum 0.6, current [0.9] plus partial [0.5, 0.7, 0.8] gives [0.9, 0.8].
 */
package pl.edu.sybeto.sedno.service.candidate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.edu.sybeto.common.functools.Filter;
import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.sedno.services.Candidate;
import pl.edu.sybeto.sedno.services.CandidateSearchResults;

public class CandidateSearchResultOperator
implements SharedResultOperator<PartialSearchResult, CandidateSearchResults> {
  
  private final Comparator<Candidate> candidateComparator;
  private final int maxNumberOfCandidates;
  private final double minimalScore;
    
  public CandidateSearchResultOperator(int maxNumberOfCandidates, double minimalScore) {
    this.maxNumberOfCandidates = maxNumberOfCandidates;
    this.minimalScore = minimalScore;
    this.candidateComparator = new Comparator<Candidate>() {
      @Override
      public int compare(Candidate o1, Candidate o2) {
        // The arguments are swapped to sort by descending score.
        return Double.compare(o2.getScore(), o1.getScore());
      }
    };

  }
  
  @Override
  public CandidateSearchResults createNew() {
    return new CandidateSearchResults(new ArrayList<Candidate>());
  }
  
  @Override
  public CandidateSearchResults computeNewVersion(CandidateSearchResults currentResults, PartialSearchResult partialData) {
    // The current results are never modified; a new list and a new results object are built each
    // time, and the same candidate arriving twice is kept twice.
    List<Candidate> result = new ArrayList<Candidate>();
          
    // add old candidates
    if (currentResults.getCandidates() != null) {
      result.addAll(currentResults.getCandidates());
    }
    
    // add new candidates
    if (partialData.getCandidates() != null) {
      result.addAll(partialData.getCandidates());
    }
    
    // reject bad candidates
    result = FuncTools.filterList(result, new Filter<Candidate>() {
      @Override
      public boolean check(Candidate value) {
        // The bound is inclusive, so a score exactly equal to minimalScore is kept, while a NaN
        // score is rejected.
        return value.getScore() >= minimalScore;
      }
    }
    );
    
    // and sort the rest
    Collections.sort(result, candidateComparator);

    // now truncate the needed elements
    while (result.size() > maxNumberOfCandidates) {
      // Removing from the tail drops the lowest scores; a maximum of zero or less leaves the list
      // empty.
      result.remove(result.size() - 1);
    }
    
    return new CandidateSearchResults(result);
  }
}
