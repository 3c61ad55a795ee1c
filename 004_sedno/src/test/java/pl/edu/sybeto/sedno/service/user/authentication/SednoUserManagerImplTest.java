/*
 * Builds a SednoUserManagerImpl by hand, without a Spring context, and checks that authenticate
 * accepts the password that resetPassword set on the user. Its two collaborators are written into
 * private fields with ReflectionTestUtils as JDK dynamic proxies that answer by method name or
 * return type. The user-service proxy hands out the prepared user for getByLogin. The DAO proxy
 * answers false to boolean methods and null to every other method. The test passes only when the
 * token returned by authenticate is marked authenticated.
 */
package pl.edu.sybeto.sedno.service.user.authentication;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.test.util.ReflectionTestUtils;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.users.BadPasswdResult;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserService;

/**
 * A user whose password was set with resetPassword (a salted hash) signs in with that password.
 */
public class SednoUserManagerImplTest {

    @Test
    public void aPasswordSetWithResetPasswordAuthenticates() {
        final SednoUser user = new SednoUser("jan@example.pl");
        user.resetPassword("secret1");
        SednoUserManagerImpl manager = new SednoUserManagerImpl();
        // The field names must match the private fields of SednoUserManagerImpl, because setField
        // fails at run time when no field of that name exists.
        ReflectionTestUtils.setField(manager, "userService", Proxy.newProxyInstance(UserService.class.getClassLoader(),
                new Class<?>[] {UserService.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // A bad-password entry gets a real result object, so the manager receives
                        // an object rather than null if it reaches that path.
                        if (method.getName().equals("registerBadPasswdEntered")) {
                            return BadPasswdResult.tryAgain(2);
                        }
                        // getByLogin returns the same user whatever login it is asked for, and
                        // every other method, void ones included, gets null.
                        return method.getName().equals("getByLogin") ? user : null;
                    }
                }));
        ReflectionTestUtils.setField(manager, "dataObjectDAO", Proxy.newProxyInstance(DataObjectDAO.class.getClassLoader(),
                new Class<?>[] {DataObjectDAO.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // A proxy cannot return null from a method with a primitive return type
                        // without a NullPointerException, so methods returning boolean get false.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                }));

        // The token carries the same plain password that was given to resetPassword, so a match
        // depends on the manager hashing it with the user's salt.
        assertTrue(manager.authenticate(new UsernamePasswordAuthenticationToken("jan@example.pl", "secret1")).isAuthenticated());
    }
}
