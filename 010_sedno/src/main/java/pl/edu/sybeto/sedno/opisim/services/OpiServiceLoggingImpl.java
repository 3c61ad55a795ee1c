/*
 * Publishes OpiService as a SOAP endpoint and turns each operation into a logged call of the
 * matching OpiServiceInternal method. Every method follows one pattern: create a new
 * MessageContext, wrap the delegate call in an anonymous Callable that captures the context and
 * the request, and pass it to LogCaller.runLogged with the operation's name. The context thus
 * lives for one request and is seen both by the logging wrapper and by the delegate. Class-level
 * CXF interceptors also log the raw inbound and outbound SOAP messages.
 */
package pl.edu.sybeto.sedno.opisim.services;

import java.util.concurrent.Callable;

import javax.jws.WebService;

import org.apache.cxf.interceptor.InInterceptors;
import org.apache.cxf.interceptor.OutInterceptors;

import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListReplyType;
import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesRequestType;
import pl.edu.sybeto.sedno.inter.opi.OpiService;
import pl.edu.sybeto.sedno.opisim.utils.LogCaller;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

/**
 * Usługa SOAP OpiService, dekorator OpiServiceInternal.<br/>
 * Każde wywołanie jest wykonywane przez LogCaller z nowym kontekstem komunikatu.
 */
@WebService(
        endpointInterface = "pl.edu.sybeto.sedno.inter.opi.OpiService",
        targetNamespace   = "http://opi.inter.sedno.sybeto.edu.pl/")
@InInterceptors(interceptors = { "org.apache.cxf.interceptor.LoggingInInterceptor" })
@OutInterceptors(interceptors = { "org.apache.cxf.interceptor.LoggingOutInterceptor" })
public class OpiServiceLoggingImpl implements OpiService {
  // The delegate is never called directly from an endpoint method, only from inside the Callable
  // that runLogged executes.
  private final OpiServiceInternal targetOpiService;
  private final LogCaller logCaller;

  public OpiServiceLoggingImpl(OpiServiceInternal opiServiceInternal, LogCaller logCaller) {
    this.targetOpiService = opiServiceInternal;
    this.logCaller = logCaller;
  }

  @Override
  public GetOrgUnitListReplyType getOrgUnitList(
      final GetOrgUnitListRequestType request) {
    // The request parameter is final because the anonymous Callable reads it. The context is
    // created before runLogged so that the same object can be handed to both the wrapper and the
    // delegate.
    final MessageContext ctx = new MessageContext();
    return logCaller.runLogged(ctx, new Callable<GetOrgUnitListReplyType>() {
      @Override
      public GetOrgUnitListReplyType call() throws Exception {
        return targetOpiService.getOrgUnitList(ctx, request);
      }
    }, "getOrgUnitList");
  }

  @Override
  public GetPersonListReplyType getPersonList(
      final GetPersonListRequestType request) {
    final MessageContext ctx = new MessageContext();
    return logCaller.runLogged(ctx, new Callable<GetPersonListReplyType>() {
      @Override
      public GetPersonListReplyType call() throws Exception {
        return targetOpiService.getPersonList(ctx, request);
      }
    }, "getPersonList");
  }

  @Override
  public GetPersonDetailsReplyType getPersonDetails(
      final GetPersonDetailsRequestType request) {
    final MessageContext ctx = new MessageContext();
    return logCaller.runLogged(ctx, new Callable<GetPersonDetailsReplyType>() {
      @Override
      public GetPersonDetailsReplyType call() throws Exception {
        return targetOpiService.getPersonDetails(ctx, request);
      }
    }, "getPersonDetails");
  }

  @Override
  public AddPersonReplyType addPerson(final AddPersonRequestType request) {
    // This operation carries no id, so OpiServiceImpl forwards null to the repository. Only the
    // CSV loader's direct repository call supplies one.
    final MessageContext ctx = new MessageContext();
    return logCaller.runLogged(ctx, new Callable<AddPersonReplyType>() {
      @Override
      public AddPersonReplyType call() throws Exception {
        return targetOpiService.addPerson(ctx, request);
      }
    }, "addPerson");
  }

  @Override
  public GetPersonUpdatesReplyType getPersonUpdates(
      final GetPersonUpdatesRequestType request) {
    final MessageContext ctx = new MessageContext();
    // The label strings are literals repeated in each method, so renaming an operation without
    // changing its label leaves the logs showing the old name.
    return logCaller.runLogged(ctx, new Callable<GetPersonUpdatesReplyType>() {
      @Override
      public GetPersonUpdatesReplyType call() throws Exception {
        return targetOpiService.getPersonUpdates(ctx, request);
      }
    }, "getPersonUpdates");
  }
}
