/*
 * Applies matching results during a batch write. For each ResultCandidateFound, the best candidate
 * Person is assigned to the Contribution, and the modification dates of the person and, when
 * present, the contribution's work are reset. ResultEmpty items are skipped. Each item runs in its
 * own try block, so a failure is logged with that item's details and the rest of the chunk is
 * still processed. Any other Result subtype raises an exception that is caught and logged the same
 * way. A null list only produces a warning.
 */
package pl.edu.sybeto.sedno.service.batch.contrib;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.opi.Person;

/**
 * Thread safety is not guaranteed
 * @see ItemWriter
 *
 */
public class ContributionWriter implements ItemWriter<Result> {
    
    private static final Logger logger = LoggerFactory.getLogger(ContributionWriter.class);
    
    @Override
    public void write(List<? extends Result> items) throws Exception {
        // A null chunk is logged as a warning rather than thrown.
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
    
    
    private void processResult(Result item) {
        if (item instanceof ResultEmpty) {
            return;
        } 
        if (item instanceof ResultCandidateFound) {
            ResultCandidateFound resultCandidateFound = (ResultCandidateFound) item;
            Person person = resultCandidateFound.getBestCandidate();
            Contribution contribution = resultCandidateFound.getContribution();
            logger.info("ResultCandidateFound - will assign Person " + person.getId() + " to Contribution " + contribution.getId());
            // Modification dates are reset only after the assignment succeeds. The work is
            // optional, so its reset is guarded by a null check.
            contribution.assignPerson(person);
            person.resetModDate();
            if (contribution.getWork()!=null)
                contribution.getWork().resetModDate();
            return;
        }
        // Unrecognized subtypes are rejected loudly. write catches this exception, so it only ends
        // up in the error log. A null item fails earlier, with a NullPointerException on getClass.
        throw new RuntimeException("Result class not recognized: " + item.getClass().getName() + " - only ResultEmpty and ResultCandidateFound supported");        
    }
    
    
    /**
     * Logs the error for any Result type, with the exception attached.
     */
    private void logError(Result item, Exception e) {
        // ResultEmpty is matched by the first if. The separate if/else-if below stops it being
        // logged a second time. Any other item, including null (printed as "null"), reaches the
        // last branch.
        if (item instanceof ResultEmpty) {
            logger.error("Error while processing ResultEmpty", e);
        } 
        if (item instanceof ResultCandidateFound) {
            ResultCandidateFound resultCandidateFound = (ResultCandidateFound) item;
            Person person = resultCandidateFound.getBestCandidate();
            Contribution contribution = resultCandidateFound.getContribution();
            logger.error("Error while processing ResultCandidateFound - person: " + person.getId() + ", contribution: " + contribution.getId(), e);
        } else if (!(item instanceof ResultEmpty)) {
            logger.error("Error while processing " + (item == null ? "null" : item.getClass().getName()), e);
        }
    }
}
