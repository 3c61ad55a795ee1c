package pl.edu.sybeto.sedno.opisim.utils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Handles the ResultSet instances, loading them into a list of objects of type T,
 * identified by identifiers of type U.
 *
 * Consecutive rows with the same identifier U are assumed to represent the same object of
 * type T, at least until the identifiers change. I.e. createNewRecord() is invoked for the
 * first row of each identifier, then createUpdatedRecord() is called for the following
 * rows with the same identifier.
 */
public class IdentifierAwareHandlerListImpl <T, U> implements RowCallbackHandler {
    private final MessageContext ctx;
    private final List<T> results;
    private final IProcessor<T, U> processor;

    /**
     * Identifier of the last appended record. It is null until the first row, and again after a
     * row whose identifier was null.
     */
    private U lastIdentifier;

    /**
     * Initiates this handler with the given context and processor.
     */
    public IdentifierAwareHandlerListImpl(MessageContext ctx, IProcessor<T, U> processor) {
        this.ctx    = ctx;
        this.results   = new ArrayList<T>();
        this.processor = processor;
        this.lastIdentifier = null;
    }

    @Override
    public void processRow(ResultSet rs) throws SQLException {
        U identifier = processor.getIdentifier(ctx,rs);
        // A null identifier never matches, so such rows always start a new record. Grouping relies
        // on the query ordering rows by identifier; an identifier that reappears after another one
        // yields a second record.
        if (lastIdentifier != null && lastIdentifier.equals(identifier)) {
            //identifiers the same -> update the already existing object
            int lastIndex = results.size() - 1;
            // The list is non-empty here, because lastIdentifier is only set after an add.
            T lastRecord = results.get(lastIndex);
            results.set(lastIndex, processor.createUpdatedRecord(ctx,lastRecord,rs));
        } else {
            //identifiers different -> create a new object
            T newRecord = processor.createNewRecord(ctx,rs);
            results.add(newRecord);
            lastIdentifier = identifier;
        }
    }

    /**
     * Returns the objects produced by handler.
     * @return List of objects
     */
    public List<T> getResults() {
        return results;
    }
}
