/*
 * Wraps another ItemStreamReader and passes through at most max reads per open. After that it
 * returns null, so the batch step sees the end of input. open resets the counter and then opens
 * the target, while update and close delegate directly. target and max must be set before open.
 * max is an int that defaults to 0, which yields no items.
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

public class LimitingStreamReader<T> implements ItemStreamReader<T>{
    
    
    private static final Logger logger = LoggerFactory.getLogger(LimitingStreamReader.class);

    
    private ItemStreamReader<T> target;
    
    private int counter;
    
    private int max;

    public T read() throws Exception, UnexpectedInputException, ParseException, NonTransientResourceException {
        // The counter counts calls, including one where the target itself returns null. Example:
        // with max=2 the target is read at most twice, and the third call returns null without
        // touching the target.
        if (counter>=max)
            return null;
        counter++;
        return target.read();
    }

    public void open(ExecutionContext executionContext) throws ItemStreamException {
        logger.info("Open called, setting counter to 0");
        counter = 0;
        target.open(executionContext);
    }

    public void update(ExecutionContext executionContext) throws ItemStreamException {
        target.update(executionContext);
    }

    public void close() throws ItemStreamException {
        target.close();
    }

    public void setTarget(ItemStreamReader<T> target) {
        this.target = target;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
