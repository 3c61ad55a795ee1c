package pl.edu.sybeto.sedno.service.similarity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * Compares the publication years of two works.
 * <br/>
 * If the difference of years does not exceed the specified threshold, then the result is 1, otherwise 0. 
 * <br/>
 * If any date or year is missing, then the result is null.
 */
public class PublicationYearSimilarityService implements SimilarityService<Work, Work> {
	
	private static Logger logger = LoggerFactory.getLogger(PublicationYearSimilarityService.class);
	
	/**
	 * Maximum allowed year difference, inclusive. A negative value makes every pair with known
	 * years a mismatch.
	 */
	private final int threshold;
	
	public PublicationYearSimilarityService(int threshold) {
		this.threshold = threshold;
	}



	
	@Override
	public Double measureSimilarity(Work a, Work b) {
        SednoDate pubDateA = a.getPublicationDate();
        SednoDate pubDateB = b.getPublicationDate();
        
        if (pubDateA == null || pubDateB == null) {
        	logger.debug("No dates or years given, returning null");
        	return null;
        }
        
        // Year 0 is treated as unset.
        if (pubDateA.getYear() == 0 || pubDateB.getYear() == 0) {
           	logger.debug("No dates or years given, returning null");
        	return null;
        }
        
        // Inclusive threshold: with threshold 1, 2010 vs 2011 gives 1, while 2010 vs 2012 gives 0.
        int yearDifference = Math.abs(pubDateA.getYear() - pubDateB.getYear());
        if (yearDifference > threshold) {
        	logger.debug("Year difference is " + yearDifference + ", returning " + SimilarityService.NO_EQUALITY);
        	return SimilarityService.NO_EQUALITY;
        } else {
        	logger.debug("Year difference is " + yearDifference + ", returning " + SimilarityService.FULL_EQUALITY);
        	return SimilarityService.FULL_EQUALITY;
        }
	}


}
