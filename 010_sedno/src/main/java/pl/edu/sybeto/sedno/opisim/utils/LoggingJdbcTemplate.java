/*
 * Wraps a Spring JdbcTemplate built from the given DataSource and forwards each call to it,
 * logging at debug level the SQL, its bind arguments, the wall-clock time of the call and a row
 * count. Each public method logs the statement first, times only the delegated call, then logs the
 * result, all prefixed with the MessageContext id. For callback queries JdbcTemplate returns
 * nothing to count, so the caller's handler is wrapped in a counting decorator.
 */
package pl.edu.sybeto.sedno.opisim.utils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;

public class LoggingJdbcTemplate implements ILoggingJdbcTemplate {
    private final static Logger logger = LoggerFactory.getLogger(LoggingJdbcTemplate.class);

    private final JdbcTemplate jdbcTemplate;

    public LoggingJdbcTemplate(DataSource dataSource) {
        jdbcTemplate = new JdbcTemplate(dataSource);
    }

    /**
     * Delegates to JdbcTemplate, logging times of execution and data sizes.
     */
    @Override
    public <T> List<T> query(MessageContext ctx, String sql, Object[] args, RowMapper<T> rowMapper) throws DataAccessException {
        logQueryWithArgs(ctx,sql,args);
        long startTime = System.currentTimeMillis();
        List<T> result = jdbcTemplate.query(sql, args, rowMapper);
        long finishTime = System.currentTimeMillis();
        // The timing covers both executing the query and mapping the rows; numRows prints NULL
        // instead of failing if the list is null.
        logger.debug(ctx.id()+" SQL execution time: "+(finishTime-startTime)+" ms, rows returned: "+numRows(result));
        return result;
    }

    /**
     * Delegates to JdbcTemplate, logging times of execution and data sizes.
     */
    @Override
    public void query(MessageContext ctx, String sql, Object[] args, RowCallbackHandler rch) throws DataAccessException {
        logQueryWithArgs(ctx,sql,args);
        // The wrapper passes every row to rch in the same order and counts them, which gives the
        // number logged below.
        CountingRowCallbackHandler countingRowCallbackHandler=new CountingRowCallbackHandler(rch);
        long startTime = System.currentTimeMillis();
        jdbcTemplate.query(sql, args, countingRowCallbackHandler);
        long finishTime = System.currentTimeMillis();
        logger.debug(ctx.id()+" SQL execution time: "+(finishTime-startTime)+" ms, rows processed: "+countingRowCallbackHandler.getRowNumber());
    }

    /**
     * Delegates to JdbcTemplate, logging times of execution.
     */
    @Override
    public int queryForInt(MessageContext ctx, String sql) throws DataAccessException {
        logQueryWithoutArgs(ctx,sql);
        long startTime = System.currentTimeMillis();
        // Only the time is logged here, since a single value is returned and there are no rows to
        // count.
        int result = jdbcTemplate.queryForInt(sql);
        long finishTime = System.currentTimeMillis();
        logger.debug(ctx.id()+" SQL execution time: "+(finishTime-startTime)+" ms");
        return result;
    }

    /**
     * Delegates to JdbcTemplate, logging times of execution and data sizes.
     */
    @Override
    public int update(MessageContext ctx, String sql, Object... args) throws DataAccessException {
        logQueryWithArgs(ctx,sql,args);
        long startTime = System.currentTimeMillis();
        // The varargs array is passed on as is; the result is the affected-row count that is
        // logged and returned.
        int result = jdbcTemplate.update(sql, args);
        long finishTime = System.currentTimeMillis();
        logger.debug(ctx.id()+" SQL execution time: "+(finishTime-startTime)+" ms, rows affected: "+result);
        return result;
    }

    private void logQueryWithoutArgs(MessageContext ctx,String sql) {
        logger.debug(ctx.id()+" SQL query: "+sql+" (no args)");
    }

    private void logQueryWithArgs(MessageContext ctx,String sql, Object[] args) {
        logger.debug(ctx.id()+" SQL query: "+sql+" with args: "+toStr(args));
    }

    /**
     * Renders each argument as value:SimpleClassName, for example {5, "x", null} becomes
     * [5:Integer, x:String, NULL]; a null array gives NULL and an empty array gives [].
     */
    private String toStr(Object[] args) {
        if (args == null) {
            return "NULL";
        }
        StringBuilder s = new StringBuilder();
        s.append("[");
        for (int i=0; i<args.length; i++) {
            if (i>0) {
                s.append(", ");
            }
            if (args[i] == null) {
                s.append("NULL");
            } else {
                s.append(args[i].toString());
                s.append(":");
                s.append(args[i].getClass().getSimpleName());
            }
        }
        s.append("]");
        return s.toString();
    }

    /**
     * Returns a String rather than an int so that a null list can be logged as NULL.
     */
    private String numRows(List<?> list) {
        if (list == null) {
            return "NULL";
        }
        return ""+list.size();
    }

    /**
     * Decorator that forwards each row to the wrapped handler and then increments its counter.
     */
    private static class CountingRowCallbackHandler implements RowCallbackHandler {
        private final RowCallbackHandler rch;
        private int counter;

        public CountingRowCallbackHandler(RowCallbackHandler rch) {
            this.rch=rch;
            counter=0;
        }

        @Override
        public void processRow(ResultSet rs) throws SQLException{
            rch.processRow(rs);
            // Incremented after delegating, so a row whose handler throws is not counted; that
            // exception leaves query before the count would be logged.
            counter++;
        }

        public int getRowNumber() {
            return counter;
        }
    }
}
