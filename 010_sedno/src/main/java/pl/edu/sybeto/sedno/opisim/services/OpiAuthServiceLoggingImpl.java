/*
 * Exposes the auth operations as a SOAP endpoint. Each call creates its own MessageContext and
 * runs the matching LoginSoapInternal method inside an anonymous Callable, passed to
 * LogCaller.runLogged together with a label naming the operation. The same context object
 * therefore reaches both the logging wrapper and the delegate for that single request. The CXF
 * interceptors declared on the class also log the raw inbound and outbound messages.
 */
package pl.edu.sybeto.sedno.opisim.services;

import java.util.concurrent.Callable;

import javax.jws.WebService;

import org.apache.cxf.interceptor.InInterceptors;
import org.apache.cxf.interceptor.OutInterceptors;

import pl.edu.sybeto.sedno.icmopi.auth.GetRoleRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.GetRoleServiceResultType;
import pl.edu.sybeto.sedno.icmopi.auth.GetUserIdRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.GetUserServiceResultType;
import pl.edu.sybeto.sedno.icmopi.auth.LoginSoap;
import pl.edu.sybeto.sedno.opisim.utils.LogCaller;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

/**
 * Usługa SOAP warstwy auth, dekorator LoginSoapInternal.<br/>
 * Każde wywołanie jest wykonywane przez LogCaller z nowym kontekstem komunikatu.
 */
 @WebService(
     endpointInterface = "pl.edu.sybeto.sedno.icmopi.auth.LoginSoap",
     targetNamespace   = "http://opi.org.pl/"
)
 @InInterceptors(interceptors = { "org.apache.cxf.interceptor.LoggingInInterceptor" })
 @OutInterceptors(interceptors = { "org.apache.cxf.interceptor.LoggingOutInterceptor" })
public class OpiAuthServiceLoggingImpl implements LoginSoap {

    private final LoginSoapInternal targetLoginSoap;
    private final LogCaller logCaller;

    public OpiAuthServiceLoggingImpl(LoginSoapInternal loginSoap, LogCaller logCaller) {
        this.targetLoginSoap = loginSoap;
        this.logCaller = logCaller;
    }

    @Override
    public GetRoleServiceResultType getUserRole(
            final GetRoleRequestType request) {
        // The context is final so the anonymous Callable can capture it. This one instance goes to
        // runLogged and to the delegate, which ties the log entries to this request.
        final MessageContext ctx = new MessageContext();
        // The value returned to the SOAP caller, and the treatment of any exception thrown by
        // call(), are determined by runLogged. The trailing string is the label it receives.
        return logCaller.runLogged(ctx, new Callable<GetRoleServiceResultType>() {
            @Override
            public GetRoleServiceResultType call() throws Exception {
                return targetLoginSoap.getUserRole(ctx, request);
            }
        }, "getUserRole");
    }

    @Override
    public GetUserServiceResultType getUserId(final GetUserIdRequestType request) {
        final MessageContext ctx = new MessageContext();
        return logCaller.runLogged(ctx, new Callable<GetUserServiceResultType>() {
            @Override
            public GetUserServiceResultType call() throws Exception {
                return targetLoginSoap.getUserId(ctx, request);
            }
        }, "getUserId");
    }
}
