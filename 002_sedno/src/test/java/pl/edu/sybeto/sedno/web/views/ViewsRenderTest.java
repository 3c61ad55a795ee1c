package pl.edu.sybeto.sedno.web.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.jasper.JspC;
import org.apache.jasper.servlet.JspServlet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.CitationStyle;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.Profile;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.dto.RegisterUserForm;
import pl.edu.sybeto.sedno.web.dto.GuiDegreesProfileData;
import pl.edu.sybeto.sedno.web.dto.MailString;
import pl.edu.sybeto.sedno.web.search.SelectionMode;
import pl.edu.sybeto.sedno.web.search.request.SearchCategory;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiWorkSearchResultRecord;
import pl.edu.sybeto.sedno.web.work.model.GuiWorkMetadata;
import pl.edu.sybeto.sedno.web.work.model.WorkFormModel;

/**
 * The JSP views of 002_sedno/src/main/webapp: all of them compile (Tomcat Jasper), and the main screens render
 * their models in a servlet container (views forwarded to as the DispatcherServlet does, with the Spring message
 * source of the messages bundles).
 */
public class ViewsRenderTest {

    /**
     * Static, because one container serves every test in the class.
     */
    private static Tomcat tomcat;
    private static int port;
    /**
     * Written by the test thread in render and read by Tomcat's request threads; keyed by view
     * name, so each render replaces the model of that view.
     */
    private static final Map<String, Map<String, Object>> MODELS = new HashMap<String, Map<String, Object>>();

    /**
     * Finds the webapp whether the tests run from the module directory or from its parent.
     */
    static File webapp() {
        File dir = new File("src/main/webapp");
        return dir.exists() ? dir.getAbsoluteFile() : new File("002_sedno/src/main/webapp").getAbsoluteFile();
    }

    @BeforeClass
    public static void startContainer() throws Exception {
        File base = Files.createTempDirectory("views-render").toFile();
        tomcat = new Tomcat();
        // Port 0 lets the operating system pick a free port, which is read back once the container
        // has started.
        tomcat.setPort(0);
        tomcat.setBaseDir(base.getPath());
        // a plain context: the pages only, without the application's web.xml
        Context context = tomcat.addContext("/pbn", webapp().getPath());
        // Forwarded .jsp paths reach Jasper's JspServlet, which compiles and runs the page.
        Tomcat.addServlet(context, "jsp", new JspServlet());
        context.addServletMapping("*.jsp", "jsp");
        Tomcat.addServlet(context, "render", new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
                // A path such as "/work/wizard/basic" becomes "work/wizard/basic", so wizard views
                // keep their subdirectory.
                String view = request.getPathInfo().substring(1);
                // For a view with no stored model, get returns null and the loop throws, which
                // yields an error status and fails the 200 assertion.
                for (Map.Entry<String, Object> attribute : MODELS.get(view).entrySet()) {
                    request.setAttribute(attribute.getKey(), attribute.getValue());
                }
                request.getRequestDispatcher("/WEB-INF/views/" + view + ".jsp").forward(request, response);
            }
        });
        context.addServletMapping("/render/*", "render");
        tomcat.start();
        port = tomcat.getConnector().getLocalPort();

        // Spring's JSP tags fall back to the root web application context when no
        // DispatcherServlet has put a context into the request, so the message source is published
        // under the root attribute.
        GenericWebApplicationContext applicationContext = new GenericWebApplicationContext(context.getServletContext());
        ReloadableResourceBundleMessageSource messageSource = new ReloadableResourceBundleMessageSource();
        // With fallback to the system locale turned off, a message missing for "pl" comes from the
        // base bundle and not from whatever locale the JVM runs in.
        messageSource.setBasename("classpath:messages");
        messageSource.setDefaultEncoding("ISO-8859-1");
        messageSource.setFallbackToSystemLocale(false);
        applicationContext.getBeanFactory().registerSingleton("messageSource", messageSource);
        // The context has to be refreshed before its beans can be used.
        applicationContext.refresh();
        context.getServletContext().setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, applicationContext);
    }

    @AfterClass
    public static void stopContainer() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    private static String render(String view, Object... attributes) throws IOException {
        Map<String, Object> model = new HashMap<String, Object>();
        // Attributes alternate name, value, name, value; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < attributes.length; i += 2) {
            model.put((String) attributes[i], attributes[i + 1]);
        }
        MODELS.put(view, model);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/pbn/render/" + view).openConnection();
        // The Polish language header makes the pages use the Polish messages that the tests look
        // for.
        connection.setRequestProperty("Accept-Language", "pl");
        int status = connection.getResponseCode();
        // getInputStream throws for an error status, so the error stream, which may be null, is
        // read instead.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream, which ends the loop, as does a null stream.
        for (int n; in != null && (n = in.read(buffer)) > 0;) {
            body.write(buffer, 0, n);
        }
        // The body is decoded as UTF-8, so Polish text matches only if the pages are sent in that
        // encoding.
        String page = body.toString("UTF-8");
        assertEquals(view + ": " + page, 200, status);
        // Catches a page that stopped rendering partway after the 200 status had already been
        // sent.
        assertTrue(view + " ends early: " + page, page.trim().endsWith("</html>"));
        return page;
    }

    private static Article article() {
        // Ids 7 and 3 reappear in the expected links /pbn/works/7 and /pbn/journals/3.
        Article article = new Article("Ciepło w rurach");
        article.setIdWork(7);
        Journal journal = new Journal("Acta Physica", "1234-5679");
        journal.setIdJournal(3);
        article.setJournal(journal);
        article.setVolume("12");
        article.setPublicationDate(new SednoDate(2012));
        article.getContributions().add(new Contribution(ContributorRole.AUTHOR, "Jan", "Kowalski"));
        Institution institution = new Institution("Uniwersytet Warszawski");
        institution.setIdInstitution(11);
        article.getWorkInstitutions().add(new WorkInstitution("UW", institution));
        return article;
    }

    private static WorkFormModel workFormModel() {
        WorkFormModel model = new WorkFormModel();
        model.setWork(article());
        model.setGuiWorkMetadata(new GuiWorkMetadata());
        return model;
    }

    @Test
    public void allPagesCompile() throws Exception {
        // JspC compiles every page under the webapp root into a temporary directory; with
        // failOnError, one broken page makes execute throw.
        JspC jspc = new JspC();
        jspc.setUriroot(webapp().getPath());
        jspc.setOutputDir(Files.createTempDirectory("views-jspc").toString());
        jspc.setCompile(true);
        jspc.setCompilerSourceVM("1.8");
        jspc.setCompilerTargetVM("1.8");
        jspc.setFailOnError(true);
        jspc.execute();
    }

    @Test
    public void emptyRequiredFieldShowsItsMessage() throws Exception {
        Result result = new Result();
        // The message key "requiredFieldsNotFilled" is expected to render as its Polish text
        // "Uzupełnij wymagane pola".
        result.addMessage(new Message(Severity.ERROR, "", "requiredFieldsNotFilled", new String[0]));
        String page = render("createAccount", "NEW_USER_FORM", new RegisterUserForm(), "MAIL_INPUT", new MailString(),
                "result", result);
        assertTrue(page, page.contains("Uzupełnij wymagane pola"));
        assertTrue(page, page.contains("name=\"registrationPassword\""));
    }

    @Test
    public void workDetailsShowTheWork() throws Exception {
        String page = render("workDetails", "work", article(), "citationStyles", Arrays.asList(new CitationStyle("APA")),
                "rolesToConfirm", Arrays.asList(ContributorRole.AUTHOR), "canConfirmWorkInstitution", new HashMap<Integer, Boolean>(),
                "allowedDownloads", new ArrayList<Integer>(), "revisionsFormatters", new ArrayList<Object>());
        assertTrue(page, page.contains("Ciepło w rurach"));
        assertTrue(page, page.contains("/pbn/journals/3"));
        assertTrue(page, page.contains("/pbn/works/7/confirmContributorRole"));
    }

    @Test
    public void profileFormBindsTheUser() throws Exception {
        SednoUser user = new SednoUser("jan@example.org", "Jan", "Kowalski");
        user.setProfile(new Profile());
        String page = render("profile", "sednoUser", user, "currentTab", "personal", "degreesData", new GuiDegreesProfileData());
        assertTrue(page, page.contains("name=\"savePersonalData\""));
        assertTrue(page, page.contains("value=\"Kowalski\""));
    }

    @Test
    public void searchResultsLinkBackInSelectionMode() throws Exception {
        GuiWorkSearchResultRecord record = new GuiWorkSearchResultRecord();
        record.setId("7");
        record.setTitle("Ciepło w rurach");
        record.setAuthors(new java.util.HashSet<GuiWorkSearchResultRecord.Author>());
        String page = render("searchResult", "searchCategory", SearchCategory.WORK, "searchRequest", new GuiWorkSearchRequest(),
                "searchResult", new GuiSearchResult<GuiWorkSearchResultRecord>(Arrays.asList(record), false),
                "inSelectionMode", true, "selectionMode", new SelectionMode("/pbn/profile/institutionSelected?selectedIndex=0"));
        // The selection link gets "&selectedItemId=" plus the record id appended to the given URL.
        assertTrue(page, page.contains("/pbn/profile/institutionSelected?selectedIndex=0&selectedItemId=7"));
    }

    @Test
    public void workWizardStepsRender() throws Exception {
        // All six wizard steps render the same model, and each step's form must post to the flow
        // execution URL.
        for (String step : new String[] { "basic", "contributions", "affiliations", "metadata", "fulltexts", "summary" }) {
            String page = render("work/wizard/" + step, "workFormModel", workFormModel(),
                    "flowExecutionUrl", "/pbn/work-wizard?execution=e1s1", "languages", new ArrayList<Object>());
            assertTrue(step + ": " + page, page.contains("action=\"/pbn/work-wizard?execution=e1s1\""));
        }
    }
}
