/*
 * Wraps another LoginSoap client so each of its two calls runs through a TimeoutableCaller with a
 * millisecond limit, and exposes that limit and the target address through WSClientAdmin. Both
 * calls follow the same pattern: the request is captured in a Callable that invokes the delegate,
 * the caller runs it under timeoutMS, and either timeout exception is rethrown unchecked.
 * Dependencies come either from field injection with the default constructor or from the
 * four-argument constructor.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import pl.edu.sybeto.sedno.icmopi.auth.GetRoleRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.GetRoleServiceResultType;
import pl.edu.sybeto.sedno.icmopi.auth.GetUserIdRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.GetUserServiceResultType;
import pl.edu.sybeto.sedno.icmopi.auth.LoginSoap;
import pl.edu.sybeto.sedno.tools.concurrent.NoRollbackTimeoutException;
import pl.edu.sybeto.sedno.tools.concurrent.TimeoutableCaller;

/**
 * {@link TimeoutableOpiAuthService} is a {@link LoginSoap} adaptor which makes a timeout on each service method, hence prevents from
 * freezing for unknown time.
 * 
 */
public class TimeoutableOpiAuthService implements LoginSoap, WSClientAdmin {

    @Autowired
    @Qualifier(value = "opiAuthWebService")
    private LoginSoap loginSoap;

    @Autowired
    private TimeoutableCaller caller;

    /**
     * Limit passed to the caller on every call; setTimeout keeps it at zero or above, and the
     * default constructor leaves it at zero until set.
     */
    private int timeoutMS;

    private String targetURL;

    /**
     * Constructor.
     * 
     * @param loginSoap
     * @param caller
     * @param timeoutMS
     *            call max execution time
     * @param targetURL
     */
    public TimeoutableOpiAuthService(LoginSoap loginSoap, TimeoutableCaller caller, int timeoutMS, String targetURL) {
        super();
        this.caller = caller;
        this.loginSoap = loginSoap;
        this.targetURL = targetURL;
        // Goes through setTimeout so a negative constructor argument is rejected the same way as a
        // later change.
        setTimeout(timeoutMS);
    }

    public TimeoutableOpiAuthService() {

    }

    @Override
    public GetRoleServiceResultType getUserRole(final GetRoleRequestType getUserRoleRequest) {
        try {
            return caller.call(timeoutMS, new Callable<GetRoleServiceResultType>() {
                @Override
                public GetRoleServiceResultType call() throws Exception {
                    return loginSoap.getUserRole(getUserRoleRequest);
                }
            });
        } catch (TimeoutException e) {
            // The method declares no checked exceptions, so both timeout types are wrapped in an
            // unchecked RuntimeException that keeps the original as its cause.
            throw new RuntimeException(e);
        } catch (NoRollbackTimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public GetUserServiceResultType getUserId(final GetUserIdRequestType userIdRequest) {
        try {
            return caller.call(timeoutMS, new Callable<GetUserServiceResultType>() {
                @Override
                public GetUserServiceResultType call() throws Exception {
                    return loginSoap.getUserId(userIdRequest);
                }
            });
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        } catch (NoRollbackTimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getTargetURL() {
        return targetURL;
    }

    @Override
    public int getTimeout() {
        return timeoutMS;
    }

    @Override
    public void setTimeout(int newTimeout) {
        // Zero passes this check; what zero means is left to the caller.
        if (newTimeout < 0) {
            throw new RuntimeException("Timeout cannot be <0");
        }
        this.timeoutMS = newTimeout;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }
}
