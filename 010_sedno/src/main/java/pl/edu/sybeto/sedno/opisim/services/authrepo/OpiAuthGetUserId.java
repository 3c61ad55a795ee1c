/*
 * Looks up a user id by e-mail in opm_user through a logging JDBC template built on the given data
 * source. A null request or e-mail is rejected with a RuntimeException before any query runs.
 * Otherwise the reply carries the id of the first row returned, and a null id when no row matches.
 */
package pl.edu.sybeto.sedno.opisim.services.authrepo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;

import pl.edu.sybeto.sedno.icmopi.auth.GetUserIdRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.GetUserServiceResultType;
import pl.edu.sybeto.sedno.icmopi.auth.ObjectFactory;
import pl.edu.sybeto.sedno.opisim.utils.ILoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.LoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

/**
 * Finds the id of the opm_user with the given e-mail; an unknown e-mail gives a reply without id.
 */
public class OpiAuthGetUserId {

    private final ILoggingJdbcTemplate jdbcTemplate;
    private final ObjectFactory objectFactory;

    public OpiAuthGetUserId(DataSource dataSource) {
        jdbcTemplate = new LoggingJdbcTemplate(dataSource);
        objectFactory = new ObjectFactory();
    }

    public GetUserServiceResultType getUserId(MessageContext ctx, GetUserIdRequestType request) {
        if (request == null || request.getEmail() == null)
            throw new RuntimeException("email is null");

        // Several rows for one e-mail are not rejected. The query has no order by, and the first
        // row returned is used.
        List<Long> ids = jdbcTemplate.query(ctx, "select id from opm_user where email = ?",
                new Object[] { request.getEmail() }, new RowMapper<Long>() {
                    @Override
                    public Long mapRow(ResultSet rs, int rowNum) throws SQLException {
                        return rs.getLong("id");
                    }
                });

        // The reply is created through the ObjectFactory, with the id set to null when the list is
        // empty.
        GetUserServiceResultType result = objectFactory.createGetUserServiceResultType();
        result.setId(ids.isEmpty() ? null : ids.get(0));
        return result;
    }
}
