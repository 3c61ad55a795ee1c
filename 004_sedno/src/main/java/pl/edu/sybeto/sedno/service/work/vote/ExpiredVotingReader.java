/*
 * Loads the ids of expired open votings once when the stream opens, then hands out one Voting per
 * read call by taking the first remaining id and fetching that voting through the DAO. Returning
 * null once the id list is used up tells Spring Batch that the step has no more input. The list is
 * the only shared state: open fills it, read drains it and close empties it, and update writes
 * nothing to the execution context.
 */
package pl.edu.sybeto.sedno.service.work.vote;

import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.ItemStreamReader;
import org.springframework.batch.item.NonTransientResourceException;
import org.springframework.batch.item.ParseException;
import org.springframework.batch.item.UnexpectedInputException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.work.Voting;
import pl.edu.sybeto.sedno.services.WorkChangeRepository;

/**
 * Spring Batch reader for Voting
 */
public class ExpiredVotingReader implements ItemStreamReader<Voting> {

    @Autowired
    private WorkChangeRepository workChangeRepository;
    
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    /**
     * Starts as an empty list, so a read before open returns null instead of failing.
     */
    private List<Integer> expiredVotingIds = Lists.newArrayList();
    
    
    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
       // Replaces the whole list, so every step run works from a fresh query result.
       expiredVotingIds = workChangeRepository.getAllExpiredOpenVotings(); 
    }

    /**
     * Returns next expired voting or null if no more votings expired 
     */
    @Override
    public Voting read() throws Exception, UnexpectedInputException, ParseException, NonTransientResourceException {
        // CollectionUtils.isEmpty is also true for null, so a null result from the repository
        // simply ends the input.
        if(CollectionUtils.isEmpty(expiredVotingIds)){
            return null;
        } else {
            // Removing index 0 returns ids in repository order, and each is read at most once;
            // with ids [5, 9] the first read loads voting 5 and leaves [9].
            return dataObjectDAO.get(Voting.class, expiredVotingIds.remove(0).intValue());
        }
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {

    }

    @Override
    public void close() throws ItemStreamException {
       expiredVotingIds.clear();
    }

}
