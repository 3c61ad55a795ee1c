/*
 * Integration tests for the batch jobs of the back end. start launches a local Oozie server, a
 * local mail server and a simulator context on free ports, and points the back end at them through
 * system properties. It then builds the back end's root context once for all tests. Each test
 * prepares its data in a transaction through inTx, launches one job with a random id parameter so
 * that every launch is a new job instance, and checks the job's status and its side effects. stop
 * closes the contexts and servers and clears every property that setting recorded.
 */
package pl.edu.sybeto.sedno.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.mail.internet.MimeMessage;

import org.apache.commons.io.FileUtils;
import org.joda.time.LocalDate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameter;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import pl.edu.sybeto.coansys.loader.LocalHBaseTable;
import pl.edu.sybeto.coansys.workflow.LocalOozieServer;
import pl.edu.sybeto.crmanager.diff.CrmDiffService;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.localservices.LocalMailServer;
import pl.edu.sybeto.sedno.backend.config.ApplicationContextInitializer;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.Voting;
import pl.edu.sybeto.sedno.model.work.VotingStatus;
import pl.edu.sybeto.sedno.service.config.CoansysNamesConfig;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.UserService;

/**
 * The Spring Batch jobs of spring/applicationContext-batch.xml, launched as the program does (job launcher / operator of the
 * back end's root context, database sedno.db.url), against the stand-ins of CoAnSys (Oozie, HBase; stubs/), of the mail
 * server (stubs/) and the OPI simulator of 010.
 */
public class BatchJobsTest {

    /**
     * Static state is shared by all tests: it is created in start and closed in stop, so no test
     * may close it itself.
     */
    private static LocalOozieServer oozie;
    private static LocalMailServer mail;
    private static GenericXmlApplicationContext opiSimulator;
    private static GenericXmlApplicationContext ctx;
    private static DataObjectDAO dao;
    private static TransactionTemplate tx;
    /**
     * A fresh directory under the temp dir for each run, holding the local HBase tables and the
     * dump directory of pbnWorksUpdaterJob.
     */
    private static File hbaseDir;

    @BeforeClass
    public static void start() throws Exception {
        // Every server gets a free port, which is then handed to the back end as a property.
        oozie = new LocalOozieServer(freePort());
        oozie.start();
        int smtp = freePort();
        // Of the mail server's two ports, only the first is given to the back end, as smtp.port.
        mail = new LocalMailServer(smtp, freePort());
        mail.start();
        int opiPort = freePort();
        setting("opimock.ws.port", String.valueOf(opiPort));
        // the simulator's tables in a schema of their own in the test database (created by the simulator)
        String db = System.getProperty("sedno.db.url");
        // Username and password default to "sedno" when their properties are absent.
        new JdbcTemplate(new org.springframework.jdbc.datasource.DriverManagerDataSource(db,
                System.getProperty("sedno.db.username", "sedno"), System.getProperty("sedno.db.password", "sedno")))
                .execute("create schema if not exists hbatch_opi");
        // The schema is appended with "&" when the URL already has a query part and with "?"
        // otherwise. A URL ending in /sedno gets ?currentSchema=hbatch_opi; one ending in
        // /sedno?ssl=true gets &currentSchema=hbatch_opi.
        setting("opimock.db.url", db + (db.contains("?") ? "&" : "?") + "currentSchema=hbatch_opi");
        opiSimulator = new GenericXmlApplicationContext("classpath:spring/applicationContextOpiSim.xml");

        // A random UUID in the directory name keeps the tables of separate runs apart.
        hbaseDir = new File(System.getProperty("java.io.tmpdir"), "hbatch-hbase-" + UUID.randomUUID());
        setting("coansys.hbase.dir", hbaseDir.getPath());
        // All settings are made before the back end context is built below, so they are present
        // when it is refreshed.
        setting("coansysWorkflowOozieURL", "http://localhost:" + oozie.getPort() + LocalOozieServer.CONTEXT);
        setting("coansysWorkflowEmailRaport", "raport@example.pl");
        setting("smtp.port", String.valueOf(smtp));
        setting("opi.webService.url", "http://localhost:" + opiPort + "/opi/OpiService");
        setting("pbnWorksUpdater.dumpDirectory", new File(hbaseDir, "nukat").getPath());
        // every unassigned contribution of the test database in one run
        setting("contributorMatcher.maxRecords", "1000000");
        // no scheduled work while the jobs are launched by hand
        setting("quartzAssistant.disableAll", "true");

        // The initializer runs on the empty context before the XML is loaded, and beans are
        // created only at refresh.
        ctx = new GenericXmlApplicationContext();
        new ApplicationContextInitializer().initialize(ctx);
        ctx.load("classpath:spring/applicationContext-backend.xml");
        ctx.refresh();
        dao = ctx.getBean(DataObjectDAO.class);
        // Each inTx call runs in its own transaction from this template, which commits when the
        // callback returns normally.
        tx = new TransactionTemplate(ctx.getBean(PlatformTransactionManager.class));
    }

    @AfterClass
    public static void stop() {
        // The back end context is closed before the simulator and the servers it talks to are
        // stopped.
        ctx.close();
        // the back end's EhcacheServiceImpl does not shut its CacheManager down with the context; the next test's context needs the name
        for (Object cacheManager : new java.util.ArrayList<Object>(net.sf.ehcache.CacheManager.ALL_CACHE_MANAGERS)) {
            ((net.sf.ehcache.CacheManager) cacheManager).shutdown();
        }
        // Clearing the recorded properties keeps them from leaking into later test classes in the
        // same JVM.
        for (String key : SETTINGS) {
            System.clearProperty(key);
        }
        opiSimulator.close();
        mail.stop();
        oozie.stop();
    }

    /**
     * The keys passed to setting, in call order; stop clears each of them.
     */
    private static final java.util.List<String> SETTINGS = new java.util.ArrayList<String>();

    /** A setting of this test as a system property, removed again after the test. */
    private static void setting(String key, String value) {
        SETTINGS.add(key);
        System.setProperty(key, value);
    }

    /**
     * Port 0 makes the operating system pick a free port. The socket is closed in finally so that
     * the server given the port can bind it.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    /**
     * Uses the template's default propagation, so when called from outside a transaction the
     * callback gets a new one.
     */
    private static <T> T inTx(TransactionCallback<T> work) {
        return tx.execute(work);
    }

    /**
     * Looks up the Job bean by name in the back end context and runs it through that context's
     * JobLauncher.
     */
    private static JobExecution launch(String jobName, JobParameters params) throws Exception {
        return ctx.getBean(JobLauncher.class).run(ctx.getBean(jobName, Job.class), params);
    }

    /**
     * Spring Batch treats equal identifying parameters as the same job instance and will not rerun
     * a completed one, so a random id lets each test launch a job again.
     */
    private static JobParametersBuilder unique() {
        return new JobParametersBuilder().addString("id", UUID.randomUUID().toString());
    }

    /** An article saved and accepted through the change-request manager by the given user id. */
    private static Article article(final String title, final Contribution contribution, final String acceptingUserId) {
        return inTx(new TransactionCallback<Article>() {
            public Article doInTransaction(TransactionStatus s) {
                Journal journal = new Journal("Journal of " + title);
                // The journal is added and accepted first, so the article refers to a stored
                // journal when it is accepted in turn.
                ctx.getBean(CrmDiffService.class).addObjectAndAccept(journal, acceptingUserId);
                Article a = new Article(title);
                a.setJournal(journal);
                a.setPublicationDate(new SednoDate(2012));
                a.addContributor(contribution);
                ctx.getBean(CrmDiffService.class).addObjectAndAccept(a, acceptingUserId);
                return a;
            }
        });
    }

    @Test
    public void coansysExportLoadsTheWorksRunsTheWorkflowSwapsTheTablesAndReportsByMail() throws Exception {
        // The user id "1" is the accepting user.
        Article article = article("Exported work", new Contribution(ContributorRole.AUTHOR, "Jan", "Eksportowy"), "1");
        // The free table name is read before the launch because the job makes it the current one;
        // the assert after the job expects this same name to be current.
        String freeTable = inTx(new TransactionCallback<String>() {
            public String doInTransaction(TransactionStatus s) {
                return ctx.getBean(CoansysNamesConfig.class).getFreeWorkHBaseTableName();
            }
        });
        // Both counts are taken before the launch, because the servers keep whatever earlier tests
        // sent. The asserts then expect exactly one more of each.
        int submitted = oozie.getSubmittedConfigurations().size();
        int mails = mail.getReceivedMessages().length;

        JobExecution execution = launch("coansysWorkExportJob", unique().toJobParameters());

        assertEquals(BatchStatus.COMPLETED, execution.getStatus());
        // The exported work's row key in the HBase table is its work id as a string.
        assertNotNull("the work is in the HBase table",
                new LocalHBaseTable(hbaseDir, ctx.getEnvironment().getProperty("coansysWorkExport.hbaseTable")).get(String.valueOf(article.getIdWork())));
        List<Properties> confs = oozie.getSubmittedConfigurations();
        assertEquals(submitted + 1, confs.size());
        Properties conf = confs.get(confs.size() - 1);
        assertEquals(freeTable, conf.getProperty("workResultsTableName"));
        assertTrue(conf.getProperty("oozie.wf.application.path").endsWith("comac-pbn"));
        assertEquals("the workflow's tables are the current ones now", freeTable, inTx(new TransactionCallback<String>() {
            public String doInTransaction(TransactionStatus s) {
                return ctx.getBean(CoansysNamesConfig.class).getCurrentWorkHBaseTableName();
            }
        }));
        MimeMessage[] received = mail.getReceivedMessages();
        assertEquals(mails + 1, received.length);
        assertEquals("raport@example.pl", received[received.length - 1].getAllRecipients()[0].toString());
    }

    @Test
    public void coansysExportWithJobParameterNoExportFailsBeforeExporting() throws Exception {
        int submitted = oozie.getSubmittedConfigurations().size();

        // With NO_EXPORT set the job must fail without submitting a workflow. The step names in
        // the execution show that the export step never ran.
        JobExecution execution = launch("coansysWorkExportJob", unique().addString("NO_EXPORT", "yes").toJobParameters());

        assertEquals(BatchStatus.FAILED, execution.getStatus());
        assertEquals(submitted, oozie.getSubmittedConfigurations().size());
        assertFalse(execution.getStepExecutions().toString().contains("coansysWorkExportStep"));
    }

    @Test
    public void aWorkChangedByTheWorkProcessingGivesItsUnconfirmedAuthorAnAuthorshipConfirmationRequest() throws Exception {
        // The article below is accepted with this technical user's id, so the change is recorded
        // as made by that user and not by a person.
        final SednoUser technical = inTx(new TransactionCallback<SednoUser>() {
            public SednoUser doInTransaction(TransactionStatus s) {
                return ctx.getBean(UserService.class).getOrCreateTechnicalUser("match.processing");
            }
        });
        // A unique login lets the message query below find only this test's messages.
        final String login = "author-" + UUID.randomUUID() + "@localhost";
        final Person person = inTx(new TransactionCallback<Person>() {
            public Person doInTransaction(TransactionStatus s) {
                Person p = new Person("Adam", "Powiadamiany", "hbatch-" + UUID.randomUUID());
                SednoUser user = new SednoUser(login);
                user.bindToPerson(p);
                // The person and the user bound to it are saved in the same transaction.
                dao.saveOrUpdate(p, user);
                return p;
            }
        });
        Contribution contribution = new Contribution(ContributorRole.AUTHOR, "Adam", "Powiadamiany");
        // Assigning the person makes that person's user the one the job should notify.
        contribution.assignPerson(person);
        article("Changed by the work processing", contribution, String.valueOf(technical.getIdSednoUser()));

        // LocalDate.toString gives yyyy-MM-dd, and the window from today to tomorrow covers the
        // acceptance made just before.
        LocalDate today = new LocalDate();
        JobExecution execution = launch("workChangeUserNotificationsJob", unique()
                .addString("fromDate", today.toString()).addString("toDate", today.plusDays(1).toString()).toJobParameters());

        assertEquals(BatchStatus.COMPLETED, execution.getStatus());
        List<?> messages = inTx(new TransactionCallback<List<?>>() {
            public List<?> doInTransaction(TransactionStatus s) {
                return dao.findByHQL("from " + PackableMessage.class.getName() + " m where m.sednoUser.login = ?1", login);
            }
        });
        // Exactly one message is expected for the author's user.
        assertEquals(1, messages.size());
    }

    @Test
    public void anExpiredVotingIsAcceptedByTheVotingCleaner() throws Exception {
        final Article article = article("Voted work", new Contribution(ContributorRole.AUTHOR, "Jan", "Glosujacy"), "1");
        // Changes the title and generates a revision by user "2" without accepting it, then opens
        // a voting on that revision with one card, held by a new person.
        final int votingId = inTx(new TransactionCallback<Integer>() {
            public Integer doInTransaction(TransactionStatus s) {
                Article changed = dao.get(Article.class, article.getIdWork());
                changed.setOriginalTitle("Something else entirely");
                Revision rev = ctx.getBean(CrmDiffService.class).generateRevision(changed, "2");
                SednoUser creator = new SednoUser("creator-" + UUID.randomUUID());
                Person owner = new Person("Jan", "Glosujacy", "hbatch-" + UUID.randomUUID());
                dao.saveOrUpdate(creator, owner);
                Voting voting = new Voting(changed, dao.get(Revision.class, rev.getId()), creator);
                voting.addVotingCard(owner);
                dao.saveOrUpdate(voting);
                // The expiration date is set by an HQL update after saving, two days in the past,
                // so the job sees the voting as expired.
                dao.executeUpdate("update " + Voting.class.getName() + " set expirationDate = ?1 where idVoting = ?2",
                        new LocalDate().minusDays(2).toDate(), voting.getIdVoting());
                return voting.getIdVoting();
            }
        });

        JobExecution execution = launch("expiredVotingsJob", unique().toJobParameters());

        assertEquals(BatchStatus.COMPLETED, execution.getStatus());
        assertEquals(VotingStatus.ACCEPTED, inTx(new TransactionCallback<VotingStatus>() {
            public VotingStatus doInTransaction(TransactionStatus s) {
                return dao.get(Voting.class, votingId).getVotingStatus();
            }
        }));
    }

    @Test
    public void aContributionGetsTheOpiPersonEmployedWhereItsAuthorWorked() throws Exception {
        // the OPI simulator knows a person employed since 2000 in a unit that PBN has
        final int personId = 800000 + new java.util.Random().nextInt(99999);
        final int unitId = personId + 1;
        JdbcTemplate opi = new JdbcTemplate(opiSimulator.getBean(javax.sql.DataSource.class));
        // Employments are deleted before the person and the unit they point to.
        opi.update("delete from opm_pers_empls where person_id = ?", personId);
        opi.update("delete from opm_person where id = ?", personId);
        opi.update("delete from opm_orgunit where id = ?", unitId);
        opi.update("insert into opm_orgunit (id, name, base_unit) values (?, 'Instytut Dopasowania', true)", unitId);
        opi.update("insert into opm_person (id, name, surname, lastop, moddate) values (?, 'Zenon', 'Dopasowany', 'CREATE', now())", personId);
        opi.update("insert into opm_pers_empls (person_id, orgunit_id, empl_from) values (?, ?, '2000-01-01')", personId, unitId);
        // A nanoTime suffix keeps the surname unique, so only the two persons saved below share
        // the contribution's name.
        final String surname = "Dopasowany" + System.nanoTime();
        final int contributionId = inTx(new TransactionCallback<Integer>() {
            public Integer doInTransaction(TransactionStatus s) {
                pl.edu.sybeto.sedno.model.opi.Institution institute = new pl.edu.sybeto.sedno.model.opi.Institution("Instytut Dopasowania");
                institute.setOpiId(String.valueOf(unitId));
                ctx.getBean(InstitutionRepository.class).createOrUpdateInstitutionWithHist(institute, "hbatch test");
                // This person's OPI id equals the simulator person's id, which is what the final
                // assert compares.
                Person person = new Person("Zenon", surname, String.valueOf(personId));
                dao.saveOrUpdate(person);
                // a namesake whom OPI does not know: his failed lookup is skipped
                dao.saveOrUpdate(new Person("Zenon", surname, String.valueOf(unitId)));
                Article a = new Article("Matched work");
                a.setPublicationDate(new SednoDate(2012));
                Contribution c = new Contribution(ContributorRole.AUTHOR, "Zenon", surname);
                a.addContributor(c);
                a.addWorkInstitution(institute);
                // The affiliation is taken from the work's institution list right after
                // addWorkInstitution, so it is the work's own entry.
                c.addAffiliation(a.getWorkInstitutions().get(0));
                dao.saveOrUpdate(a);
                return c.getId();
            }
        });
        // The parameters are built as a map instead of through unique(), which gives the same
        // single random id parameter.
        Map<String, JobParameter> params = new HashMap<String, JobParameter>();
        params.put("id", new JobParameter(UUID.randomUUID().toString()));

        JobExecution execution = ctx.getBean(JobLauncher.class).run(ctx.getBean("contributorMatcherJob", Job.class), new JobParameters(params));

        assertEquals(BatchStatus.COMPLETED, execution.getStatus());
        // The contribution must get the person whose OPI id is personId and not the namesake; when
        // no person is assigned the result is null and the assert fails.
        assertEquals(String.valueOf(personId), inTx(new TransactionCallback<String>() {
            public String doInTransaction(TransactionStatus s) {
                Person p = dao.get(Contribution.class, contributionId).getPerson();
                return p == null ? null : p.getOpiId();
            }
        }));
    }

    @Test
    public void theNukatBookUpdaterGoesThroughTheBooksAndReportsThem() throws Exception {
        // The book has a random title, so each run adds a new one for the job to read.
        inTx(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus s) {
                Book book = new Book("Book not in NUKAT " + UUID.randomUUID());
                book.setPublicationDate(new SednoDate(2011));
                dao.saveOrUpdate(book);
                return null;
            }
        });

        JobExecution execution = launch("pbnWorksUpdaterJob", unique().toJobParameters());

        assertEquals(BatchStatus.COMPLETED, execution.getStatus());
        // The first step must read at least the book saved above.
        assertTrue(execution.getStepExecutions().iterator().next().getReadCount() >= 1);
        assertTrue(new File(hbaseDir, "nukat").isDirectory());
        File stats = new File(hbaseDir, "nukat/stats.txt");
        assertTrue("the books and the stats are reported", new File(hbaseDir, "nukat/books.csv").isFile() && stats.isFile());
        // The first run's stats are kept. Equal contents after a second run with no new books mean
        // the file is rewritten from that run's counts and not added to.
        String firstRunStats = FileUtils.readFileToString(stats);
        launch("pbnWorksUpdaterJob", unique().toJobParameters());
        assertEquals("a second run counts only its own books", firstRunStats, FileUtils.readFileToString(stats));
    }
}
