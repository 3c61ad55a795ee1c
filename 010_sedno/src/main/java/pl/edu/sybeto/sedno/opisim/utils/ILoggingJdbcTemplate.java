/*
 * Declares JDBC query and update operations that each take a MessageContext along with the SQL and
 * arguments, so an implementation can tag its log output with the request id.
 */
package pl.edu.sybeto.sedno.opisim.utils;

import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;

/**
 * Logging wrapper of the JdbcTemplate.
 */
public interface ILoggingJdbcTemplate {
    public <T> List<T> query(MessageContext ctx, String sql, Object[] args, RowMapper<T> rowMapper) throws DataAccessException;

    public void query(MessageContext ctx, String sql, Object[] args, RowCallbackHandler rch) throws DataAccessException;

    /**
     * The only method with no bind arguments.
     */
    public int queryForInt(MessageContext ctx, String sql) throws DataAccessException;

    public int update(MessageContext ctx, String sql, Object... args) throws DataAccessException;
}
