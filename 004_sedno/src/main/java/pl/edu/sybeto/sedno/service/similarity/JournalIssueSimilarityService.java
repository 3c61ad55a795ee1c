package pl.edu.sybeto.sedno.service.similarity;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * This service checks similarity of article's journals
 * 
 * The algorithm is as follows:
 * - if both journals have ISSN/eISSN and they are equal then YES
 * - if both have ISSN/eISSN and they differ, or only one of them has it, then NO
 * - else NULL
 */
public class JournalIssueSimilarityService implements SimilarityService<Work, Work>{

  /**
   * Articles are compared by journal ISSN (or eISSN); any other pair of works yields null, meaning
   * this service does not decide.
   */
  @Override
  public Double measureSimilarity(final Work workA, final Work workB) {
    if (workA instanceof Article && workB instanceof Article) {

      final Article artA =  (Article) workA;
      final Article artB =  (Article) workB;
      String issnOfA = artA.getJournal() != null ? artA.getJournal().getIssnOrEissn() : null;
      String issnOfB = artB.getJournal() != null ? artB.getJournal().getIssnOrEissn() : null;

      
      // Trimmed before comparing, so " 1234-5678" and "1234-5678" count as equal. A blank value
      // counts as missing.
      Boolean partRsltIssn  =  threeValEquals(issnOfA, issnOfB);

      if (Boolean.FALSE.equals(partRsltIssn)) {
        return NO_EQUALITY;
      }
      if (Boolean.TRUE.equals(partRsltIssn)) {
        return FULL_EQUALITY;
      }
      
      // Neither journal has an ISSN, so the result is left undecided.
      return null;
    } else {
      return null;
    }
    
  }
  
  /* Three-valued comparison of trimmed strings: null if both are empty (null or blank), false if only one is empty */
  private Boolean threeValEquals(String issnA, String issnB) {
    // trimToEmpty maps null and whitespace-only strings to "", so both count as missing.
    String trmA = StringUtils.trimToEmpty(issnA);
    String trmB= StringUtils.trimToEmpty(issnB);
    if (StringUtils.isNotEmpty(trmA) && StringUtils.isNotEmpty(trmB)) {
      return trmA.equals(trmB);
    }
    if (StringUtils.isEmpty(trmA) && StringUtils.isEmpty(trmB)) {
      return null;
    } else {
      return false;
    }
    
  }

}
