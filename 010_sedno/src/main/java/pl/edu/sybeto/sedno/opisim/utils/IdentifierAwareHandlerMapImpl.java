package pl.edu.sybeto.sedno.opisim.utils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Handles the ResultSet instances, loading them into a map of objects of type T,
 * keyed by identifiers of type U.
 *
 * No matter how the rows of the ResultSet instances are ordered, after the processing all
 * the objects are loaded. Unlike the list-based handler, the rows need not be ordered by
 * identifiers.
 */
public class IdentifierAwareHandlerMapImpl <T, U> implements RowCallbackHandler {
    private final MessageContext ctx;
    private final Map<U, T> results;
    private final IProcessor<T, U> processor;

    /**
     * Initiates this handler with the given context and processor.
     */
    public IdentifierAwareHandlerMapImpl(MessageContext ctx, IProcessor<T, U> processor) {
        this.ctx    = ctx;
        // HashMap accepts a null identifier as a key. Iteration order of the results is unrelated
        // to row order.
        this.results   = new HashMap<U, T>();
        this.processor = processor;
    }

    @Override
    public void processRow(ResultSet rs) throws SQLException {
        U identifier = processor.getIdentifier(ctx,rs);
        // A record stored as null counts as unseen, so the next row with that identifier calls
        // createNewRecord again.
        T ourRec = results.get(identifier);
        if (ourRec == null) {
            // we've seen no such object yet
            T newRecord = processor.createNewRecord(ctx,rs);
            results.put(identifier, newRecord);
        } else {
            // we've seen an object with this identifier - update it
            results.put(identifier, processor.createUpdatedRecord(ctx,ourRec,rs));
        }
    }

    /**
     * Returns the objects produced by handler.
     * @return Map of objects by identifier
     */
    public Map<U, T> getResults() {
        return results;
    }
}
