// Stand-in for a CAS sign-in server (the servers of the CasServer table, reached by the login page's links and by the
// web application's Cas20ProxyTicketValidator): the CAS 2.0 protocol's /login (a form asking for a user name, any name
// is accepted), /serviceValidate and /proxyValidate (one-time service tickets bound to their service) and /logout.
// Runs under /cas of LocalServices, so a CasServer row's urlPrefix is http://localhost:8090/cas.
package pl.edu.sybeto.localservices;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class LocalCasServer implements HttpHandler {

    public static final String CONTEXT = "/cas";

    /** ticket -> {user, service} */
    private final Map<String, String[]> tickets = new ConcurrentHashMap<String, String[]>();
    private final AtomicLong counter = new AtomicLong();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
        Map<String, String> p = Http.params(ex);
        String service = p.get("service");
        if (path.equals("/login")) {
            String user = p.get("username");
            if (user == null || user.trim().isEmpty() || service == null) {
                Http.send(ex, 200, "text/html; charset=UTF-8", Http.html("CAS (local stand-in)",
                        "<form method=\"post\" action=\"" + CONTEXT + "/login\">"
                        + "<input type=\"hidden\" name=\"service\" value=\"" + Http.esc(service) + "\"/>"
                        + "<p>User name: <input name=\"username\"/> <input type=\"submit\" value=\"Log in\"/></p>"
                        + "<p>Any user name is accepted.</p></form>"));
                return;
            }
            String ticket = "ST-" + counter.incrementAndGet() + "-" + UUID.randomUUID();
            tickets.put(ticket, new String[] {user.trim(), service});
            Http.redirect(ex, service + (service.contains("?") ? "&" : "?") + "ticket=" + Http.enc(ticket));
        } else if (path.equals("/serviceValidate") || path.equals("/proxyValidate")) {
            String ticket = p.get("ticket");
            String[] granted = ticket == null ? null : tickets.remove(ticket);
            String body;
            if (granted == null) {
                body = "<cas:authenticationFailure code=\"INVALID_TICKET\">Ticket " + Http.esc(ticket)
                        + " not recognized</cas:authenticationFailure>";
            } else if (!granted[1].equals(service)) {
                body = "<cas:authenticationFailure code=\"INVALID_SERVICE\">Ticket was issued for "
                        + Http.esc(granted[1]) + "</cas:authenticationFailure>";
            } else {
                body = "<cas:authenticationSuccess><cas:user>" + Http.esc(granted[0])
                        + "</cas:user></cas:authenticationSuccess>";
            }
            Http.send(ex, 200, "text/xml; charset=UTF-8",
                    "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">" + body + "</cas:serviceResponse>");
        } else if (path.equals("/logout")) {
            if (service != null) {
                Http.redirect(ex, service);
            } else {
                Http.send(ex, 200, "text/html; charset=UTF-8", Http.html("CAS (local stand-in)", "<p>Logged out.</p>"));
            }
        } else {
            Http.send(ex, 404, "text/plain", "not found");
        }
    }
}
