/*
 * Feeds unassigned Contribution records to a batch step one at a time. Each read passes the
 * identifier of the previously returned record to the repository and keeps the new record's id as
 * a cursor for the next call. open clears the cursor so reading starts over. update and close keep
 * no state, so progress is never saved in the execution context. The repository must be set before
 * the first read.
 */
package pl.edu.sybeto.sedno.service.batch.contrib;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.ItemStreamReader;
import org.springframework.batch.item.NonTransientResourceException;
import org.springframework.batch.item.ParseException;
import org.springframework.batch.item.UnexpectedInputException;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.services.ContributionRepository;

/**
 * Iterates over Contribution records, which do not have a foreign key to person.
 * 
 * 
 * Not thread safe!
 * 
 */
public class ContributionIterator implements ItemStreamReader<Contribution>{

	private static final Logger logger = LoggerFactory.getLogger(ContributionIterator.class);
	
	private ContributionRepository contributionRepository;
	
	/**
	 * Cursor holding the id of the last Contribution returned. It is null until the first record
	 * is read after open, so the first repository call receives null.
	 */
	private Integer lastIdentifier;
	
	
	@Override
	public Contribution read() throws Exception, UnexpectedInputException, ParseException, NonTransientResourceException {
		logger.info("Getting unnasigned Contributions from repo, lastIdentifier=" + lastIdentifier + "...");
		Contribution c = contributionRepository.getFirstUnassignedRecordById(lastIdentifier);
		if (c!=null) { 
		    // The cursor advances only when a record is found. A null result is returned
		    // unchanged, and the batch framework treats it as the end of input.
		    lastIdentifier = c.getId();
		    logger.info("OK, got contribution, id: " + c.getId() + " (name:" + c.getContributorFirstName() + ", surname: " + c.getContributorLastName() + ")");
		}
		else 
            logger.info("OK, got null");
		return c;
	}

	@Override
	public void open(ExecutionContext executionContext) throws ItemStreamException {
		logger.info("Open called, setting lastIdentifier to null");
	    lastIdentifier = null;		
	}

	@Override
	public void update(ExecutionContext executionContext) throws ItemStreamException {
		logger.info("Update called, doing nothing");
	}

	@Override
	public void close() throws ItemStreamException {
        logger.info("Close called, doing nothing");				
	}



    public void setContributionRepository(ContributionRepository contributionRepository) {
        this.contributionRepository = contributionRepository;
    }	
}
