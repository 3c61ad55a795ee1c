/*
 * Dry-run counterpart of ContributionWriter: it dispatches over Result items the same way but only
 * logs the assignment it would make. No Contribution or Person is changed. Each item's failure is
 * caught and logged so the rest of the chunk still runs, and a null list only logs a warning.
 */
package pl.edu.sybeto.sedno.service.batch.contrib;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.opi.Person;

/**
 * Just logs the actions.
 * 
 *
 * Thread safety is not guaranteed
 * @see ItemWriter
 *
 */
public class ContributionWriterDryRun implements ItemWriter<Result> {
    
    private static final Logger logger = LoggerFactory.getLogger(ContributionWriterDryRun.class);
    
    @Override
    public void write(List<? extends Result> items) throws Exception {
        if (items!=null) {
            for(Result item : items) {
                try {
                    processResult(item);
                } catch (Exception e) {
                    logError(item, e);
                }
            }
        }
        else
            logger.warn("Items==null");                
    }
    
    
    /**
     * ResultEmpty items are ignored. Unrecognized subtypes are thrown here and caught by write.
     */
    private void processResult(Result item) {
        if (item instanceof ResultEmpty) {
            return;
        } 
        if (item instanceof ResultCandidateFound) {
            ResultCandidateFound resultCandidateFound = (ResultCandidateFound) item;
            Person person = resultCandidateFound.getBestCandidate();
            Contribution contribution = resultCandidateFound.getContribution();
            logger.info("ResultCandidateFound - will assign Person " + person.getId() + " to Contribution " + contribution.getId());
            return;
        }
        throw new RuntimeException("Result class not recognized: " + item.getClass().getName() + " - only ResultEmpty and ResultCandidateFound supported");        
    }
    
    
    /**
     * ResultEmpty failures are logged with the exception attached. ResultCandidateFound failures
     * are logged with the person and contribution ids.
     */
    private void logError(Result item, Exception e) {
        if (item instanceof ResultEmpty) {
            logger.error("Error while processing ResultEmpty", e);
        } 
        if (item instanceof ResultCandidateFound) {
            ResultCandidateFound resultCandidateFound = (ResultCandidateFound) item;
            Person person = resultCandidateFound.getBestCandidate();
            Contribution contribution = resultCandidateFound.getContribution();
            logger.error("Error while processing ResultCandidateFound - person: " + person.getId() + ", contribution: " + contribution.getId());
        }
    }
}
