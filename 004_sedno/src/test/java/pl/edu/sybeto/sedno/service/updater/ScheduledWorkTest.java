/*
 * Starts the full back-end Spring context once for the class, together with a local mail server
 * and a separately started simulator context for the updaters' external source, then drives the
 * Quartz scheduler. All configuration is passed as system properties through setting(), which
 * records the keys so stop() can clear them. Most tests commit data in a transaction, fire one
 * stored job and then poll for up to 60 s, either the database through waitForRow or the mail
 * server through waitForMailTo, because jobs run on scheduler threads. Data here is committed and
 * not rolled back, so tests use random ids and UUIDs to stay apart from earlier runs.
 */
package pl.edu.sybeto.sedno.service.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobDataMap;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import pl.edu.sybeto.common.quartz.QuartzAssistant;
import pl.edu.sybeto.localservices.LocalMailServer;
import pl.edu.sybeto.sedno.backend.config.ApplicationContextInitializer;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.inter.StandardSourceSystem;
import pl.edu.sybeto.sedno.model.notifications.EmailState;
import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.notifications.PackableMessageType;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.packmsg.PackableMessageSender;
import pl.edu.sybeto.sedno.services.SimilarityService;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;
import pl.edu.sybeto.sedno.services.work.WorkProcessingDaemon;
import pl.edu.sybeto.sedno.smtp.FullMailer;

/**
 * The background work of spring/applicationContext-scheduling.xml in the back end's root context: the switches of the
 * settings, the console's pause/resume of the indexer and its one-shot runs of the OPI updaters (OPI simulator of 010),
 * and the mail-sending robot (mail server stand-in of stubs/).
 */
public class ScheduledWorkTest {

    private static LocalMailServer mail;
    private static GenericXmlApplicationContext opiSimulator;
    private static GenericXmlApplicationContext ctx;
    private static Scheduler scheduler;
    private static JdbcTemplate opi;
    private static TransactionTemplate tx;

    @BeforeClass
    public static void start() throws Exception {
        // Two free ports for the local mail server; the first is also given to the back end as its
        // SMTP port.
        int smtp = freePort();
        mail = new LocalMailServer(smtp, freePort());
        mail.start();
        int opiPort = freePort();
        // Set before the simulator context is created, since its configuration is read when it
        // starts.
        setting("opimock.ws.port", String.valueOf(opiPort));
        // the simulator's tables in a schema of their own in the test database (created by the simulator)
        String db = System.getProperty("sedno.db.url");
        // The system property sedno.db.url must be set. Without it db is null and the URL handling
        // below throws before any context starts.
        new JdbcTemplate(new org.springframework.jdbc.datasource.DriverManagerDataSource(db,
                System.getProperty("sedno.db.username", "sedno"), System.getProperty("sedno.db.password", "sedno")))
                .execute("create schema if not exists hbatch_opi");
        // Appends the schema parameter with "?" or "&" depending on whether the URL already has a
        // query string. For example, "db" becomes "db?currentSchema=hbatch_opi" and "db?x=1"
        // becomes "db?x=1&currentSchema=hbatch_opi".
        setting("opimock.db.url", db + (db.contains("?") ? "&" : "?") + "currentSchema=hbatch_opi");
        opiSimulator = new GenericXmlApplicationContext("classpath:spring/applicationContextOpiSim.xml");
        // Tests insert simulator rows through this template, and the updaters read them through
        // the simulator.
        opi = new JdbcTemplate(opiSimulator.getBean(javax.sql.DataSource.class));
        // OPI knows only what the tests below give it
        opi.execute("delete from opm_ou_parentship; delete from opm_pers_empls; delete from opm_pers_quals; delete from opm_person; delete from opm_orgunit");

        // Every back-end setting must be in place before the context below is refreshed, since
        // beans read them at creation.
        setting("smtp.port", String.valueOf(smtp));
        setting("opi.webService.url", "http://localhost:" + opiPort + "/opi/OpiService");
        // switched off in the settings: paused at start
        setting("quartzAssistant.disableAll", "false");
        // Disabled here, so its trigger is expected to be paused in the first test.
        setting("personsUpdater.disabled", "true");
        setting("sedno.workProcessingDaemon.disabled", "true");

        ctx = new GenericXmlApplicationContext();
        // The initializer is applied to the empty context before the XML is loaded and the context
        // refreshed.
        new ApplicationContextInitializer().initialize(ctx);
        ctx.load("classpath:spring/applicationContext-backend.xml");
        ctx.refresh();
        scheduler = ctx.getBean(Scheduler.class);
        // Work done on the test thread through the DAO runs and commits in transactions of the
        // back end's own manager, so job threads can see it.
        tx = new TransactionTemplate(ctx.getBean(PlatformTransactionManager.class));
    }

    @AfterClass
    public static void stop() {
        // Closing the context first stops its scheduler and beans before the caches, the settings
        // and the external services go away.
        ctx.close();
        // the back end's EhcacheServiceImpl does not shut its CacheManager down with the context; the next test's context needs the name
        for (Object cacheManager : new java.util.ArrayList<Object>(net.sf.ehcache.CacheManager.ALL_CACHE_MANAGERS)) {
            ((net.sf.ehcache.CacheManager) cacheManager).shutdown();
        }
        // Clears every key that setting() recorded, so later test classes in the same JVM do not
        // inherit these values.
        for (String key : SETTINGS) {
            System.clearProperty(key);
        }
        opiSimulator.close();
        mail.stop();
    }

    /**
     * Filled only by setting(). A key set twice appears twice, and clearing it twice is harmless.
     */
    private static final java.util.List<String> SETTINGS = new java.util.ArrayList<String>();

    /** A setting of this test as a system property, removed again after the test. */
    private static void setting(String key, String value) {
        SETTINGS.add(key);
        System.setProperty(key, value);
    }

    private static int freePort() throws Exception {
        // Port 0 lets the OS pick a free port. The socket is closed before returning, so only the
        // number is kept.
        ServerSocket s = new ServerSocket(0);
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    /** As the console's UpdateInstitutionsTool / UpdatePersonsTool: a one-shot trigger of the stored job. */
    private static void runOnce(String jobName, JobDataMap data) throws Exception {
        // The UUID makes each trigger name unique, so repeated runs do not collide. A
        // SimpleTrigger created with only a name fires once, at once.
        Trigger trigger = new SimpleTrigger("hbatch-" + UUID.randomUUID());
        trigger.setJobName(jobName);
        // A null map leaves the trigger's job data as it is; the persons run passes its from/to
        // window this way.
        if (data != null) {
            trigger.setJobDataMap(data);
        }
        // Scheduling the trigger alone works only because the job named by jobName is already
        // stored in the scheduler by the context.
        scheduler.scheduleJob(trigger);
    }

    /** Polls the query (one count) until it gives 1, at most 60 s. */
    private static void waitForRow(final String hql, final Object... params) throws Exception {
        // 120 polls × 500 ms gives the 60 s limit.
        for (int i = 0; i < 120; i++) {
            // Each poll opens a new transaction, so it sees rows that job threads committed since
            // the last poll.
            Number n = tx.execute(new TransactionCallback<Number>() {
                public Number doInTransaction(TransactionStatus s) {
                    return (Number) ctx.getBean(DataObjectDAO.class).getOneByHQL(hql, params);
                }
            });
            // Only a count of exactly 1 ends the wait. A count of 0 or of 2 or more keeps polling
            // until the limit fails the test.
            if (n.intValue() == 1) {
                return;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("no row: " + hql);
    }

    @Test
    public void triggersSwitchedOffInTheSettingsArePausedAndTheConsolePausesAndResumesTheIndexer() throws Exception {
        // The persons updater, disabled in the settings, starts paused; the institutions updater,
        // left enabled, runs normally.
        assertEquals(Trigger.STATE_PAUSED, scheduler.getTriggerState("personsUpdaterTrigger", Scheduler.DEFAULT_GROUP));
        assertEquals(Trigger.STATE_NORMAL, scheduler.getTriggerState("institutionsUpdaterTrigger", Scheduler.DEFAULT_GROUP));

        QuartzAssistant assistant = ctx.getBean(QuartzAssistant.class);
        // Pause and resume go through the assistant, and each state is read back from the
        // scheduler itself.
        assistant.pauseTrigger("indexUpdaterTrigger");
        assertEquals(Trigger.STATE_PAUSED, scheduler.getTriggerState("indexUpdaterTrigger", Scheduler.DEFAULT_GROUP));
        assistant.resumeTrigger("indexUpdaterTrigger");
        assertEquals(Trigger.STATE_NORMAL, scheduler.getTriggerState("indexUpdaterTrigger", Scheduler.DEFAULT_GROUP));
    }

    @Test
    public void theConsoleRunOfTheInstitutionUpdaterBringsAnOrgUnitOfOpiIntoTheInstitutions() throws Exception {
        // the source system "OPI" of the dictionaries (console: import of the dictionaries)
        tx.execute(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus s) {
                // Added only if absent, so reruns against the same database do not fail on an
                // existing entry.
                return ctx.getBean(DictionaryRepository.class).addIfNotExists(StandardSourceSystem.OPI);
            }
        });
        // nextInt(99999) gives 0..99998, so ids fall in 800000..899998. This keeps reruns apart in
        // back-end tables that the class never empties.
        int unitId = 800000 + new Random().nextInt(99999);
        opi.update("insert into opm_orgunit (id, name, base_unit, kind, status) values (?, 'Uczelnia z OPI', true, 'PUBLIC_UNIVERSITY', 'OPERATING')", unitId);

        runOnce("updateInstitutionsJobDetailBean", null);

        // The source id is stored as a string on the institution, hence String.valueOf.
        waitForRow("select count(*) from Institution i where i.opiId = ?1 and i.name = ?2", String.valueOf(unitId), "Uczelnia z OPI");
    }

    @Test
    public void theConsoleRunOfThePersonUpdaterLoadsThePersonChangesOfTheGivenWindow() throws Exception {
        int personId = 800000 + new Random().nextInt(99999);
        // A modification time of now() falls inside the one-hour window on each side that is
        // passed below.
        opi.update("insert into opm_person (id, name, surname, lastop, moddate) values (?, 'Roman', 'Zmieniony', 'CREATE', now())", personId);
        opi.update("insert into opm_pers_quals (person_id, name) values (?, 'dr')", personId);
        JobDataMap window = new JobDataMap();
        // The updater receives its from/to window through the trigger's job data map.
        window.put("from", new Date(System.currentTimeMillis() - 3600 * 1000L));
        window.put("to", new Date(System.currentTimeMillis() + 3600 * 1000L));

        runOnce("updatePersonsJobDetailBean", window);

        waitForRow("select count(*) from Person p where p.opiId = ?1", String.valueOf(personId));
    }

    @Test
    public void thePackedMessageRobotMailsAUserTheMessagesThatAreDue() throws Exception {
        // A unique login makes the EMail row and the delivered mail belong to this test alone.
        final String login = "packed-" + UUID.randomUUID() + "@example.pl";
        tx.execute(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus s) {
                SednoUser user = new SednoUser(login);
                ctx.getBean(DataObjectDAO.class).saveOrUpdate(user);
                PackableMessage message = new PackableMessage();
                message.setType(PackableMessageType.OTHER);
                message.setText("Please confirm your authorship");
                // A latest send date one minute in the past makes the message already due for the
                // robot.
                message.setLatestSendDate(new Date(System.currentTimeMillis() - 60000));
                ctx.getBean(PackableMessageSender.class).sendPackableMessage(user, message);
                return null;
            }
        });

        // triggerJob fires the stored job now. The wait for the EMail row must finish before the
        // sending robot runs, or that robot could find nothing to send.
        scheduler.triggerJob("packableMessageRobotJobDetail", Scheduler.DEFAULT_GROUP);
        waitForRow("select count(*) from EMail e where e.targetEmail = ?1", login);
        scheduler.triggerJob("mailSendingRobotNewJobDetail", Scheduler.DEFAULT_GROUP);

        waitForMailTo(login);
    }

    private static void waitForMailTo(String to) throws Exception {
        for (int i = 0; i < 120; i++) {
            for (MimeMessage m : mail.getReceivedMessages()) {
                // Only the first recipient of each received message is compared.
                if (to.equals(m.getAllRecipients()[0].toString())) {
                    return;
                }
            }
            Thread.sleep(500);
        }
        throw new AssertionError("no mail to " + to);
    }

    @Test
    public void theIndexUpdaterIndexesANewWork() throws Exception {
        // The work is committed in its own transaction before the job is fired, so the job's
        // thread can load it.
        final int workId = tx.execute(new TransactionCallback<Integer>() {
            public Integer doInTransaction(TransactionStatus s) {
                Article article = new Article("Not indexed yet " + UUID.randomUUID());
                ctx.getBean(DataObjectDAO.class).saveOrUpdate(article);
                return article.getIdWork();
            }
        });

        scheduler.triggerJob("indexUpdaterJobDetail", Scheduler.DEFAULT_GROUP);

        // A non-null indexedDate is the sign that the indexer picked the work up.
        waitForRow("select count(*) from Work w where w.idWork = ?1 and w.indexedDate is not null", workId);
    }

    @Test
    public void theYaddaWorkUpdaterDaemonGoesThroughANewArticle() throws Exception {
        final int workId = tx.execute(new TransactionCallback<Integer>() {
            public Integer doInTransaction(TransactionStatus s) {
                Article article = new Article("Not compared with Yadda yet " + UUID.randomUUID());
                ctx.getBean(DataObjectDAO.class).saveOrUpdate(article);
                return article.getIdWork();
            }
        });

        scheduler.triggerJob("workUpdaterDaemonJobDetail", Scheduler.DEFAULT_GROUP);

        // lastExtUpdate turns non-null once the daemon has compared the work with the external
        // source.
        waitForRow("select count(*) from Work w where w.idWork = ?1 and w.lastExtUpdate is not null", workId);
    }

    @Test
    public void theWorkProcessingDaemonProcessesANewWork() throws Exception {
        final int workId = tx.execute(new TransactionCallback<Integer>() {
            public Integer doInTransaction(TransactionStatus s) {
                Article article = new Article("Not processed yet " + UUID.randomUUID());
                article.setPublicationDate(new SednoDate(2013));
                ctx.getBean(DataObjectDAO.class).saveOrUpdate(article);
                return article.getIdWork();
            }
        });

        scheduler.triggerJob("workProcessingDaemonJobDetail", Scheduler.DEFAULT_GROUP);

        // A non-null processingFlag marks the work as processed by the daemon.
        waitForRow("select count(*) from Work w where w.idWork = ?1 and w.processingFlag is not null", workId);
    }

    @Test
    public void theConsolesWorkProcessingProcessesABookAndItsChapter() {
        final int[] ids = tx.execute(new TransactionCallback<int[]>() {
            public int[] doInTransaction(TransactionStatus s) {
                Book book = new Book("Book of chapters " + UUID.randomUUID());
                book.addContributor(new Contribution(ContributorRole.EDITOR, "Jan", "Redaktor"));
                Chapter chapter = new Chapter();
                chapter.setOriginalTitle("Chapter of the book");
                chapter.addContributor(new Contribution(ContributorRole.AUTHOR, "Jan", "Autor"));
                book.addChapter(chapter);
                // The book and its chapter are saved in one transaction and their ids read back
                // for the check below.
                ctx.getBean(DataObjectDAO.class).saveOrUpdate(book, chapter);
                return new int[] {book.getIdWork(), chapter.getIdWork()};
            }
        });

        // A synchronous run, so no polling is needed: when it returns, neither id should still
        // have a null processingFlag, which makes the count 0.
        ctx.getBean(WorkProcessingDaemon.class).processAllWorksSynch();

        assertEquals(0, (int) tx.execute(new TransactionCallback<Integer>() {
            public Integer doInTransaction(TransactionStatus s) {
                return ctx.getBean(DataObjectDAO.class).queryForInt(
                        "select count(*) from Work w where w.idWork in (?1, ?2) and w.processingFlag is null", ids[0], ids[1]);
            }
        }));
    }

    @Test
    public void theProgramsMailIsQueuedAndTheMailSendingRobotSendsIt() throws Exception {
        final String to = "queued-" + UUID.randomUUID() + "@example.pl";
        // The mailer queues the message instead of sending it. The test therefore first waits for
        // a NEW EMail row, then fires the sending robot and waits for delivery.
        ctx.getBean("fullMailer", FullMailer.class).sendMail(to, "Queued", "sent by the robot");
        waitForRow("select count(*) from EMail e where e.targetEmail = ?1 and e.state = ?2", to, EmailState.NEW);

        scheduler.triggerJob("mailSendingRobotNewJobDetail", Scheduler.DEFAULT_GROUP);

        waitForMailTo(to);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theYaddaUpdaterMatchesOnlyTheSameArticleOfAJournal() {
        // The bean is fetched by name with the raw SimilarityService class, hence the unchecked
        // annotation on the test.
        SimilarityService<Work, Work> similarity = ctx.getBean("yaddaUpdateSimilarityService", SimilarityService.class);
        Journal journal = new Journal("Journal of zebrafish", "1234-5679");
        Article work = article(journal, "Fins of the zebrafish regrow", "Kowalski");

        // The same journal, title and author score above 0.978, while a different title and a
        // different author score below it.
        assertTrue(similarity.measureSimilarity(work, article(journal, "Fins of the zebrafish regrow", "Kowalski")) > 0.978);
        assertTrue(similarity.measureSimilarity(work, article(journal, "Scales of the zebrafish", "Nowak")) < 0.978);
    }

    /**
     * Every article built here is published in 2012 and has one author with the given surname, so
     * only the journal, title and surname vary.
     */
    private static Article article(Journal journal, String title, String surname) {
        Article a = new Article(title);
        a.setJournal(journal);
        a.setPublicationDate(new SednoDate(2012));
        a.addContributor(new Contribution(ContributorRole.AUTHOR, "Jan", surname));
        return a;
    }
}
