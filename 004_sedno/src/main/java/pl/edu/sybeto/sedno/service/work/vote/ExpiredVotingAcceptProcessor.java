package pl.edu.sybeto.sedno.service.work.vote;

import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.Voting;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.WorkChangeService;

/**
 * Spring Batch processor for Voting
 */
public class ExpiredVotingAcceptProcessor implements ItemProcessor<Voting, Voting>{
    
    @Autowired
    private WorkChangeService workChangeService;
    
    @Autowired
    private UserService userService;
    
    /** User used to pass to WorkChangeService as the voter for the expired voting */
    private SednoUser autoVoter;
    
    @BeforeStep
    public void beforeStep(){
        // Resolved once per step, before any item is processed, so every expired voting in the
        // step is accepted by the same technical user.
        autoVoter = userService.getOrCreateTechnicalUser("voting.cleaner");
    }
    
    /**
     * Accepts the expired voting.
     */
    @Override
    public Voting process(Voting voting) throws Exception {
        // autoVoter is set only in beforeStep, so this depends on the processor being registered
        // for the step's before-step callback.
        return workChangeService.accept(voting, autoVoter);
    }
    
}
