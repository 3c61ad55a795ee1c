/*
 * Authenticates a user by e-mail and password hash and, for an usable account, lists its roles.
 * getUserRole reads the id, stored hash and active flag of the user with the given e-mail, then
 * checks in a fixed order: no row gives NOT_EXIST, a hash that differs from the request's md5
 * (ignoring case) gives PASSWORD_INVALID, and an inactive user gives USER_NOT_ACTIVE. Only when
 * all checks pass is the status ACTIVE, with the roles from computeRoles. User only carries one
 * row from the query to these checks.
 */
package pl.edu.sybeto.sedno.opisim.services.authrepo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;

import pl.edu.sybeto.sedno.icmopi.auth.GetRoleRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.GetRoleServiceResultType;
import pl.edu.sybeto.sedno.icmopi.auth.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.auth.RoleStatus;
import pl.edu.sybeto.sedno.icmopi.auth.RoleWrapper;
import pl.edu.sybeto.sedno.icmopi.auth.RolesList;
import pl.edu.sybeto.sedno.opisim.utils.ILoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.LoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

/**
 * Checks the e-mail and password hash against opm_user (password_md5 holds md5(password + "{" +
 * id + "}"), as the clients send it) and returns the status and, for an active user, the roles
 * from opm_user_role.
 */
public class OpiAuthGetUserRole {

    private final ILoggingJdbcTemplate jdbcTemplate;
    private final ObjectFactory objectFactory;

    public OpiAuthGetUserRole(DataSource dataSource) {
        jdbcTemplate = new LoggingJdbcTemplate(dataSource);
        objectFactory = new ObjectFactory();
    }

    public GetRoleServiceResultType getUserRole(MessageContext ctx, GetRoleRequestType request) {
        // A null request or e-mail throws before any query runs.
        if (request == null || request.getEmail() == null)
            throw new RuntimeException("email is null");

        GetRoleServiceResultType result = objectFactory.createGetRoleServiceResultType();
        List<User> users = jdbcTemplate.query(ctx, "select id, password_md5, active from opm_user where email = ?",
                new Object[] { request.getEmail() }, new RowMapper<User>() {
                    @Override
                    public User mapRow(ResultSet rs, int rowNum) throws SQLException {
                        return new User(rs.getLong("id"), rs.getString("password_md5"), rs.getBoolean("active"));
                    }
                });

        // The password is checked before the active flag, so an inactive user with a wrong hash
        // gets PASSWORD_INVALID. Only the first row returned is checked.
        if (users.isEmpty()) {
            result.setStatus(RoleStatus.NOT_EXIST);
        } else if (!users.get(0).passwordMd5.equalsIgnoreCase(String.valueOf(request.getMd5()))) {
            result.setStatus(RoleStatus.PASSWORD_INVALID);
        } else if (!users.get(0).active) {
            result.setStatus(RoleStatus.USER_NOT_ACTIVE);
        } else {
            result.setStatus(RoleStatus.ACTIVE);
            result.setRoles(computeRoles(ctx, users.get(0).id));
        }
        return result;
    }

    /**
     * Rows are sorted by role name, then by institute id, so the reply order is stable. getLong
     * reads an SQL NULL institute_id as 0, and wasNull tells the two cases apart, so a role
     * without an institute gets null, not 0.
     */
    private RolesList computeRoles(MessageContext ctx, long userId) {
        final RolesList roles = objectFactory.createRolesList();
        roles.getRole().addAll(jdbcTemplate.query(ctx,
                "select role_name, institute_id from opm_user_role where user_id = ? order by role_name, institute_id",
                new Object[] { userId }, new RowMapper<RoleWrapper>() {
                    @Override
                    public RoleWrapper mapRow(ResultSet rs, int rowNum) throws SQLException {
                        RoleWrapper role = objectFactory.createRoleWrapper();
                        role.setRoleName(rs.getString("role_name"));
                        long instituteId = rs.getLong("institute_id");
                        role.setInstituteId(rs.wasNull() ? null : instituteId);
                        return role;
                    }
                }));
        return roles;
    }

    private static class User {
        final long id;
        final String passwordMd5;
        final boolean active;

        User(long id, String passwordMd5, boolean active) {
            this.id = id;
            this.passwordMd5 = passwordMd5;
            this.active = active;
        }
    }
}
