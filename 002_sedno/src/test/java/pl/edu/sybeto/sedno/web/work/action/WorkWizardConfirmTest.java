/*
 * Builds the application's root context through SednoContextLoaderListener and a "sedno"
 * DispatcherServlet on a mock servlet context, once for the whole class. Each test then calls
 * WorkWizardActions directly with Spring Web Flow mock request contexts, without going through
 * HTTP. The first test saves a new article with one full-text file, reloads it and saves it again
 * with a second file, then checks the revision's shown changes. The second test stays in memory
 * and deletes the second of two uploads. Each test passes the user through the thread-bound
 * SecurityContextHolder, which stopContexts clears.
 */
package pl.edu.sybeto.sedno.web.work.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContextEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.webflow.test.MockExternalContext;
import org.springframework.webflow.test.MockRequestContext;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.TemporaryFile;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.JournalService;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.dto.RegisterUserForm;
import pl.edu.sybeto.sedno.web.listener.SednoContextLoaderListener;
import pl.edu.sybeto.sedno.web.security.authentication.token.SednoAuthentication;
import pl.edu.sybeto.sedno.web.work.model.WorkFormModel;
import pl.edu.sybeto.sedno.web.work.service.ChangeFormatter;
import pl.edu.sybeto.sedno.web.work.service.RevisionFormatter;
import pl.edu.sybeto.sedno.web.work.service.WorkFormModelConverter;
import pl.edu.sybeto.sedno.web.work.service.WorkFormModelFactory;

/**
 * The work wizard's confirm step in the contexts of web.xml (root and "sedno" servlet) on the database of
 * sedno.db.url: the revision it leaves for the work page shows the values of its changes, also the file added
 * to a full text.
 */
public class WorkWizardConfirmTest {

    /**
     * Static so that the contexts are built once and shared by every test; startContexts sets
     * these fields and stopContexts shuts them down.
     */
    private static MockServletContext servletContext;
    private static SednoContextLoaderListener listener;
    private static DispatcherServlet servlet;
    private static WebApplicationContext web;

    @BeforeClass
    public static void startContexts() throws Exception {
        // The webapp path is relative to the working directory, so the tests only find it when run
        // from the directory that holds 002_sedno.
        servletContext = new MockServletContext(new File("002_sedno/src/main/webapp").toURI().toString(), new FileSystemResourceLoader());
        // Spring's context loader splits this value on spaces, so both XML files load into one
        // root context.
        servletContext.addInitParameter("contextConfigLocation", "classpath:spring/applicationContext-backend.xml classpath:spring/applicationContext-webapp.xml");
        servletContext.addInitParameter("contextInitializerClasses",
                "pl.edu.sybeto.sedno.backend.config.ApplicationContextInitializer,pl.edu.sybeto.sedno.web.common.WebApplicationContextInitializer");
        listener = new SednoContextLoaderListener();
        // The root context is built first so that it already exists when the servlet builds its
        // own context on top of it.
        listener.contextInitialized(new ServletContextEvent(servletContext));
        MockServletConfig config = new MockServletConfig(servletContext, "sedno");
        config.addInitParameter("contextConfigLocation", "classpath:spring/sedno-servlet-context.xml");
        servlet = new DispatcherServlet();
        servlet.init(config);
        // getBean falls back to the parent context, so beans defined in the root files are found
        // through the servlet's context too.
        web = servlet.getWebApplicationContext();
    }

    @AfterClass
    public static void stopContexts() {
        // Shutdown runs in the reverse order of startup: the servlet's context closes before the
        // root context it sits on.
        SecurityContextHolder.clearContext();
        servlet.destroy();
        listener.contextDestroyed(new ServletContextEvent(servletContext));
    }

    @Test
    public void revisionOfAFileAddedToTheFullTextShowsTheFile() throws Exception {
        RegisterUserForm form = new RegisterUserForm();
        // The timestamp gives every run a new login, so repeated runs against the same database
        // never reuse an earlier registration.
        form.setLogin("wizard-" + System.currentTimeMillis() + "@example.com");
        form.setFirstName("Jan");
        form.setLastName("Kowalski");
        form.setRegistrationPassword("Haslo123!");
        form.setPasswordConfirm("Haslo123!");
        SednoUser user = web.getBean(UserService.class).createLocal(form, new ExecutionContext(Locale.ENGLISH, null));
        SecurityContextHolder.getContext().setAuthentication(SednoAuthentication.createInstance(user, null, null, null));
        // A journal stored under this ISSN by an earlier run is reused, and one is created only
        // otherwise, so the test works on a fresh or a reused database.
        Journal journal = web.getBean(JournalRepository.class).getInitializedJournalByIssnOrEissn("1234-5679", null);
        if (journal == null) {
            journal = new Journal("Acta Physica", "1234-5679");
            journal.setTitleLang("en");
            journal.setPublisherName("PWN");
            web.getBean(JournalService.class).addOrModifyJournal(journal, new ExecutionContext(Locale.ENGLISH, user));
        }

        WorkFormModel model = web.getBean(WorkFormModelFactory.class).createFromType(WorkType.ARTICLE);
        Article article = (Article) model.getWork();
        article.setOriginalTitle("Ciepło w rurach");
        article.setPublicationDate(new SednoDate(2012));
        article.setJournal(journal);
        article.addContributor(new Contribution(ContributorRole.AUTHOR, "Jan", "Kowalski"));
        model.getGuiWorkMetadata().setOriginalLanguage(new Language(Language.PL));
        confirmWithNewFile(model, "first.pdf");

        // Reloading by the new id makes the second save start from the stored work, so the second
        // file is the only difference between the two saves.
        model = web.getBean(WorkFormModelConverter.class).convertToGui(model.getWork().getIdWork());
        List<String> newValues = new ArrayList<String>();
        // Only shown changes count, by the message code of their new side; any other reported
        // difference would add an entry and fail the assertion.
        for (ChangeFormatter change : confirmWithNewFile(model, "second.pdf").getChanges()) {
            if (change.isShown()) {
                newValues.add(change.getNewSideValueMessage().getCode());
            }
        }
        assertEquals("[ChangeFormatter.FulltextFile]", newValues.toString());
    }

    @Test
    public void deletingTheSecondFileOfAFullTextKeepsTheUploadOfTheFirst() throws Exception {
        // The user exists only in memory; this test never calls confirm, so it needs no registered
        // user.
        SednoUser user = new SednoUser("wizard-delete@example.com");
        SecurityContextHolder.getContext().setAuthentication(SednoAuthentication.createInstance(user, null, null, null));
        WorkFormModel model = web.getBean(WorkFormModelFactory.class).createFromType(WorkType.ARTICLE);
        MockRequestContext ctx = new MockRequestContext();
        ctx.getFlowScope().put("workFormModel", model);
        WorkWizardActions actions = web.getBean(WorkWizardActions.class);
        for (String fileName : new String[] {"first.pdf", "second.pdf"}) {
            // Chooses the upload slot for the next file: 0 while the work has no full text,
            // otherwise the file count of the first full text. So first.pdf takes slot 0 and, once
            // updateUploads has added it, second.pdf takes slot 1.
            int index = model.getWork().getFulltexts().isEmpty() ? 0 : model.getWork().getFulltexts().get(0).getFiles().size();
            TemporaryFile upload = model.getUploads().get("PRIMARY").get("CC_BY_30_PL").get(index);
            upload.setId("FULLTEXT_" + fileName.replace('.', '_'));
            upload.setFileName(fileName);
            upload.setLength(8L);
            actions.updateUploads(ctx);
        }

        // Together with the assertions below, "0_1" selects file 1 (second.pdf) of full text 0.
        ctx.putRequestParameter("selectedIndex", "0_1");
        actions.deleteFulltextFile(ctx);

        assertEquals(1, model.getWork().getFulltexts().get(0).getFiles().size());
        assertEquals("first.pdf", model.getUploads().get("PRIMARY").get("CC_BY_30_PL").get(0).getFileName());
    }

    /** The file uploaded in the full-texts step ("Add the uploaded files"), then "Save the work"; the revision shown next. */
    private RevisionFormatter confirmWithNewFile(WorkFormModel model, String fileName) {
        // confirm needs an external context that wraps a native servlet request; its session map
        // is where the revision is read afterwards.
        MockRequestContext ctx = new MockRequestContext();
        MockExternalContext external = new MockExternalContext();
        external.setNativeRequest(new MockHttpServletRequest(servletContext));
        ctx.setExternalContext(external);
        ctx.getFlowScope().put("workFormModel", model);
        WorkWizardActions actions = web.getBean(WorkWizardActions.class);

        int index = model.getWork().getFulltexts().isEmpty() ? 0 : model.getWork().getFulltexts().get(0).getFiles().size();
        TemporaryFile upload = model.getUploads().get("PRIMARY").get("CC_BY_30_PL").get(index);
        upload.setId("FULLTEXT_" + fileName.replace('.', '_'));
        upload.setFileName(fileName);
        upload.setLength(8L);
        upload.setMd5("0123456789abcdef0123456789abcdef");
        upload.setUploaderIP("127.0.0.1");
        actions.updateUploads(ctx);
        // The flash-scope result becomes the failure message, so a rejected confirm reports why.
        assertTrue(String.valueOf(ctx.getFlashScope().get("result")), actions.confirm(ctx));
        // Null if confirm left nothing in the session under "workRevision".
        return (RevisionFormatter) external.getSessionMap().get("workRevision");
    }
}
