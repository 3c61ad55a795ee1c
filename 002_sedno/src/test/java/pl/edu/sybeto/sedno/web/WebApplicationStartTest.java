/*
 * Starts the whole web application from its own web.xml inside Spring's mock servlet objects and
 * drives real request paths through it. The class-level setup reads web.xml once and fills shared
 * static state: context parameters, started listeners, URL mappings, initialised servlets and
 * filters. Each test then builds requests with request and Req.param and hands them to call, which
 * picks the servlet as the mappings say and runs every filter before it. database gives the tests
 * direct access to the same database, so they can read values the application would otherwise only
 * mail out. stop tears everything down once all tests have run.
 */
package pl.edu.sybeto.sedno.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.FrameworkServlet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpServer;

import pl.edu.sybeto.localservices.LocalSamlIdp;
import pl.edu.sybeto.sedno.web.security.authentication.SednoSamlMetadataManager;

/**
 * The web application as 002's web.xml starts it (root context with both initializers, the screens,
 * console, public API and OAI-PMH servlets, the security filter chain), in mock servlet objects, on the
 * database of sedno.db.url (sedno_test in the build); requests go through the filters to the servlet the
 * path is mapped to. Pages are JSPs, so a screen answers with the JSP it forwards to.
 */
public class WebApplicationStartTest {

    /**
     * Relative to the working directory, so the tests must run from the repository root.
     */
    private static final String WEBAPP = "002_sedno/src/main/webapp";

    /**
     * Shared by every test and helper; set once by startAsWebXmlSays and never replaced.
     */
    private static MockServletContext servletContext;
    /**
     * Only listeners that were started are kept, so stop can close exactly those.
     */
    private static final List<ServletContextListener> listeners = new ArrayList<ServletContextListener>();
    /**
     * Keyed by servlet-name; a LinkedHashMap, so servlets are destroyed in the order web.xml
     * declared them.
     */
    private static final Map<String, Servlet> servlets = new LinkedHashMap<String, Servlet>();
    /**
     * url-pattern to servlet-name, kept in web.xml order because call takes the first pattern that
     * matches; a duplicate url-pattern keeps the servlet-name of its last declaration.
     */
    private static final Map<String, String> mappings = new LinkedHashMap<String, String>();
    /**
     * Run by call in declaration order on every request, because filter-mapping elements are never
     * read.
     */
    private static final List<Filter> filters = new ArrayList<Filter>();

    @BeforeClass
    public static void startAsWebXmlSays() throws Exception {
        // The base path is a file URI and resources load from disk, so the JSPs and config files
        // under WEB-INF are found in the source tree.
        servletContext = new MockServletContext(new File(WEBAPP).toURI().toString(), new FileSystemResourceLoader());
        Element webApp = parse(new File(WEBAPP, "WEB-INF/web.xml"));
        // Context parameters go in before any listener is created, so listeners see them on
        // contextInitialized.
        for (Element p : elements(webApp, "context-param")) {
            servletContext.addInitParameter(text(p, "param-name"), text(p, "param-value"));
        }
        for (Element l : elements(webApp, "listener")) {
            // Each listener-class needs a public no-argument constructor; a listener of any other
            // type is created but neither started nor kept.
            Object listener = Class.forName(text(l, "listener-class")).newInstance();
            if (listener instanceof ServletContextListener) {
                ((ServletContextListener) listener).contextInitialized(new ServletContextEvent(servletContext));
                listeners.add((ServletContextListener) listener);
            }
        }
        // Mappings are read before the servlets, but nothing in call uses them until all servlets
        // are initialised.
        for (Element m : elements(webApp, "servlet-mapping")) {
            mappings.put(text(m, "url-pattern"), text(m, "servlet-name"));
        }
        // Servlets are initialised only after every listener has run, so the context listeners
        // have already put their state into the servlet context.
        for (Element s : elements(webApp, "servlet")) {
            MockServletConfig config = new MockServletConfig(servletContext, text(s, "servlet-name"));
            for (Element p : elements(s, "init-param")) {
                config.addInitParameter(text(p, "param-name"), text(p, "param-value"));
            }
            // Every servlet element must have a servlet-class; text throws NullPointerException
            // when the tag is missing.
            Servlet servlet = (Servlet) Class.forName(text(s, "servlet-class")).newInstance();
            servlet.init(config);
            servlets.put(text(s, "servlet-name"), servlet);
        }
        // Filters are created last, after the servlets and the root context they may look up
        // during init.
        for (Element f : elements(webApp, "filter")) {
            MockFilterConfig config = new MockFilterConfig(servletContext, text(f, "filter-name"));
            for (Element p : elements(f, "init-param")) {
                config.addInitParameter(text(p, "param-name"), text(p, "param-value"));
            }
            Filter filter = (Filter) Class.forName(text(f, "filter-class")).newInstance();
            filter.init(config);
            filters.add(filter);
        }
    }

    @AfterClass
    public static void stop() {
        // Servlets are destroyed before the listeners, which is the reverse of the start-up order.
        for (Servlet s : servlets.values()) {
            s.destroy();
        }
        for (ServletContextListener l : listeners) {
            l.contextDestroyed(new ServletContextEvent(servletContext));
        }
    }

    @Test
    public void servesTheScreensTheFeedAndGuardsTheConsole() throws Exception {
        // "/" matches no pattern scan entry of its own shape, so it goes to the servlet mapped to
        // "/", and the mock records the JSP it forwards to.
        assertEquals("/WEB-INF/views/mainPage.jsp", get("/", null).getForwardedUrl());

        // Either of the two Identify elements is accepted as proof that the OAI-PMH servlet
        // answered.
        MockHttpServletResponse identify = call(request("GET", "/OAI-PMH", null).param("verb", "Identify").r);
        assertTrue(identify.getContentAsString(), identify.getContentAsString().contains("<repositoryIdentifier>pbn</repositoryIdentifier>")
                || identify.getContentAsString().contains("<repositoryName>PBN</repositoryName>"));

        MockHttpServletResponse console = get("/console", null);
        // An anonymous request to the console is stopped by the security filters with a 302
        // instead of reaching the servlet.
        assertEquals(302, console.getStatus());
        assertTrue(console.getRedirectedUrl(), console.getRedirectedUrl().endsWith("/unauthenticatedAccess"));
    }

    @Test
    public void newUserCreatesAccountActivatesItFromTheMailLinkLogsInAndOut() throws Exception {
        // The timestamp makes the login new on each run, because the created user rows stay in the
        // database.
        String login = "web-start-" + System.currentTimeMillis() + "@example.com";
        MockHttpServletResponse created = call(request("POST", "/createAccount", null).param("log", "")
                .param("login", login).param("firstName", "Jan").param("lastName", "Testowy")
                .param("registrationPassword", "Haslo123!").param("passwordConfirm", "Haslo123!").r);
        assertEquals("/WEB-INF/views/mainPage.jsp", created.getForwardedUrl());

        JdbcTemplate db = database();
        // Reads the activation token the sign-up mail would carry, straight from the user table.
        String token = db.queryForObject("select mail_token from sdc_sedno_user where login = ?", String.class, login);
        call(request("GET", "/mailClickReceiver", null).param("op", "ACC").param("token", token).param("login", login).r);

        // The request itself is kept, because the filters attach the signed-in session to it.
        Req loginForm = request("POST", "/j_spring_security_check", null).param("j_username", login).param("j_password", "Haslo123!");
        MockHttpServletResponse loggedIn = call(loginForm.r);
        // path strips scheme and host, so an absolute or relative redirect both compare as
        // "/dashboard".
        assertEquals("/dashboard", path(loggedIn.getRedirectedUrl()));
        // Passing this session to later requests makes them run as the signed-in user.
        HttpSession session = loginForm.r.getSession();

        MockHttpServletResponse profile = call(request("GET", "/profile", session).param("currentTab", "personal").param("formResponse", "false").r);
        assertEquals("status " + profile.getStatus() + " redirect " + profile.getRedirectedUrl(), "/WEB-INF/views/profile.jsp", profile.getForwardedUrl());
        assertEquals("/logout", path(get("/j_spring_security_logout", session).getRedirectedUrl()));

        // forgotten password, signed out: the form mails a link with a token, the link mails a new password
        assertEquals("/WEB-INF/views/passwordResetterForm.jsp", get("/resetAccountPassword", null).getForwardedUrl());
        assertEquals("/login", path(call(request("POST", "/resetAccountPassword", null).param("email", login).r).getRedirectedUrl()));
        // Captured before the token link is followed, so the final assertion can show the hash
        // changed.
        String hash = db.queryForObject("select passwd_hash from sdc_sedno_user where login = ?", String.class, login);
        // Read after the reset form was posted, so this is the token for the reset link, not the
        // activation one.
        String resetToken = db.queryForObject("select mail_token from sdc_sedno_user where login = ?", String.class, login);
        assertEquals("/login", path(call(request("GET", "/resetAccountPassword/resetByToken", null)
                .param("email", login).param("token", resetToken).r).getRedirectedUrl()));
        assertFalse("a new password", hash.equals(db.queryForObject("select passwd_hash from sdc_sedno_user where login = ?", String.class, login)));
    }

    @Test
    public void samlIdentitySignsInAndIsSentToBindTheAccount() throws Exception {
        // Port 0 lets the system choose a free port, read back on the next line to build the IdP
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String idp = "http://localhost:" + server.getAddress().getPort() + LocalSamlIdp.CONTEXT;
        server.createContext(LocalSamlIdp.CONTEXT, new LocalSamlIdp(idp));
        server.start();
        JdbcTemplate db = database();
        // The IdP is registered as an ACTIVE row; the unique code keeps repeated runs from
        // colliding, and the finally block deletes by url_prefix.
        db.update("insert into sdc_saml_server (id_saml_server, ver, code, data_object_status, url_prefix, metadata_url)"
                + " values (nextval('seq_saml_server'), 0, ?, 'ACTIVE', ?, ?)", "test" + System.currentTimeMillis(), idp, idp + "/metadata");
        try {
            ((FrameworkServlet) servlets.get("sedno")).getWebApplicationContext().getBean(SednoSamlMetadataManager.class).addAllProviders();
            Req login = request("GET", "/saml/login/alias/defaultAlias", null).param("disco", "true").param("idp", idp);
            String toIdp = call(login.r).getRedirectedUrl();
            // The SP must redirect the browser to the IdP's sso endpoint with a SAMLRequest
            // parameter.
            assertTrue(toIdp, toIdp.startsWith(idp + "/sso?SAMLRequest="));

            // The redirect URL is fetched over real HTTP with username=ala added; the IdP answers
            // with an HTML form carrying the SAMLResponse.
            HttpURLConnection c = (HttpURLConnection) new URL(toIdp + "&username=ala").openConnection();
            String form = IOUtils.toString(c.getInputStream(), "UTF-8");
            Matcher response = Pattern.compile("name=\"SAMLResponse\" value=\"([^\"]+)\"").matcher(form);
            assertTrue(form, response.find());
            // Reuses the session of the login request, so the SSO step runs in the same session
            // that started the SAML login.
            Req answer = request("POST", "/saml/SSO/alias/defaultAlias", login.r.getSession()).param("SAMLResponse", response.group(1));
            // The mock request would otherwise report port 80.
            answer.r.setServerPort(8080);
            // A SAML identity with no linked account is sent on to /bindAccount.
            assertEquals("/bindAccount", path(call(answer.r).getRedirectedUrl()));
        } finally {
            // Runs even when an assertion fails, so no IdP row or server is left behind.
            db.update("delete from sdc_saml_server where url_prefix = ?", idp);
            server.stop(0);
        }
    }

    // ---- requests through the filters to the mapped servlet

    private static class Req {
        /**
         * Wraps the mock request so parameters can be chained; .r hands the request to call.
         */
        final MockHttpServletRequest r;
        Req(MockHttpServletRequest r) { this.r = r; }
        Req param(String name, String value) { r.addParameter(name, value); return this; }
    }

    /**
     * A null session leaves the mock to create a new one on demand.
     */
    private static Req request(String method, String uri, HttpSession session) {
        MockHttpServletRequest r = new MockHttpServletRequest(servletContext, method, uri);
        if (session != null) {
            r.setSession(session);
        }
        return new Req(r);
    }

    private static MockHttpServletResponse get(String uri, HttpSession session) throws Exception {
        return call(request("GET", uri, session).r);
    }

    private static MockHttpServletResponse call(MockHttpServletRequest request) throws Exception {
        String uri = request.getRequestURI();
        // Falls back to the "/" servlet; with no "/" mapping and no match the chain gets a null
        // servlet.
        String servletName = mappings.get("/");
        String servletPath = uri;
        String pathInfo = null;
        // The first matching pattern in web.xml order wins, not the longest prefix; extension
        // patterns such as "*.x" never match here.
        for (Map.Entry<String, String> m : mappings.entrySet()) {
            String pattern = m.getKey();
            if (pattern.endsWith("/*")) {
                String prefix = pattern.substring(0, pattern.length() - 2);
                // The "/" check stops a prefix "/a" from matching "/ab".
                if (uri.equals(prefix) || uri.startsWith(prefix + "/")) {
                    servletName = m.getValue();
                    servletPath = prefix;
                    pathInfo = uri.length() > prefix.length() ? uri.substring(prefix.length()) : null;
                    break;
                }
            } else if (pattern.equals(uri)) {
                servletName = m.getValue();
                break;
            }
        }
        request.setServletPath(servletPath);
        request.setPathInfo(pathInfo);
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The chain runs the filters in order and then the servlet; forwards and redirects are
        // recorded on the returned response, not followed.
        new MockFilterChain(servlets.get(servletName), filters.toArray(new Filter[filters.size()])).doFilter(request, response);
        return response;
    }

    /**
     * Looks up the sednoCoreDB DataSource in the root context, so it only works after
     * startAsWebXmlSays; it throws when no root context is registered.
     */
    private static JdbcTemplate database() {
        return new JdbcTemplate(WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext)
                .getBean("sednoCoreDB", javax.sql.DataSource.class));
    }

    private static String path(String url) {
        return url == null ? null : url.replaceFirst("^https?://[^/]+", "");
    }

    // ---- web.xml

    private static Element parse(File file) throws Exception {
        // The default factory is not namespace-aware, so tags are matched by their names as
        // written in web.xml.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        return document.getDocumentElement();
    }

    private static List<Element> elements(Element parent, String tag) {
        List<Element> result = new ArrayList<Element>();
        // getElementsByTagName searches all descendants in document order, not only direct
        // children.
        NodeList list = parent.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) {
            result.add((Element) list.item(i));
        }
        return result;
    }

    private static String text(Element parent, String tag) {
        // Takes the first descendant with this tag, trimmed; a missing tag gives item(0) null and
        // a NullPointerException.
        return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
