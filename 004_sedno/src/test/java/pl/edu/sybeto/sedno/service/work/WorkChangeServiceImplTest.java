/*
 * Starts the back end's full XML Spring context once for the class against a real database. Inside
 * one committed transaction it saves an institution unit with a questionnaire unit type, a
 * language and a user. It then saves two books through WorkService whose author is affiliated to
 * that unit. Finally it counts the unit's questionnaire rows through DatabaseSearchService.
 * Nothing is rolled back, so every name gets a random UUID, keeping rows from earlier runs from
 * matching this one. The system properties are set before the context is built and cleared after
 * it closes.
 */
package pl.edu.sybeto.sedno.service.work;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import pl.edu.sybeto.sedno.backend.config.ApplicationContextInitializer;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013UnitType;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.search.DatabaseSearchService;
import pl.edu.sybeto.sedno.search.dto.filter.WorkInstQuestSearchFilter;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.WorkService;

/**
 * A work saved through the work service (the back end's root context, database sedno.db.url) gets the institution
 * questionnaire 2013 rows of its 2009-2012 affiliations to a unit with a questionnaire unit type.
 */
public class WorkChangeServiceImplTest {

    /**
     * Shared by all tests of the class; it is created in start and closed in stop.
     */
    private static GenericXmlApplicationContext ctx;

    @BeforeClass
    public static void start() {
        // Set before the context is created, so the beans that read it see it while refresh builds
        // them.
        System.setProperty("quartzAssistant.disableAll", "true");
        // A fresh directory under the temp directory for each run, so separate runs never share an
        // index path.
        System.setProperty("singleIndexManager.indexPath",
                new File(System.getProperty("java.io.tmpdir"), "hwork-index-" + UUID.randomUUID()).getPath());
        ctx = new GenericXmlApplicationContext();
        // The initializer is applied before the XML is loaded, and refresh must come last because
        // it is what creates the beans.
        new ApplicationContextInitializer().initialize(ctx);
        ctx.load("classpath:spring/applicationContext-backend.xml");
        // getBean can be used from here on.
        ctx.refresh();
    }

    @AfterClass
    public static void stop() {
        ctx.close();
        // the back end's EhcacheServiceImpl does not shut its CacheManager down with the context
        for (Object cacheManager : new java.util.ArrayList<Object>(net.sf.ehcache.CacheManager.ALL_CACHE_MANAGERS)) {
            ((net.sf.ehcache.CacheManager) cacheManager).shutdown();
        }
        // Cleared so later test classes running in the same JVM do not inherit these settings.
        System.clearProperty("quartzAssistant.disableAll");
        System.clearProperty("singleIndexManager.indexPath");
    }

    @Test
    public void aSavedWorkOfTheQuestionnaireYearsIsListedForItsQuestionnaireUnit() {
        // The unit type set next is what makes this unit take part in the questionnaire at all.
        final Institution unit = new Institution("Instytut Ankiety " + UUID.randomUUID());
        unit.setInstitutionQuest2013UnitType(InstitutionQuest2013UnitType.EXACT_SCIENCES);
        final Language polish = new Language("pl-hwork-" + UUID.randomUUID());
        final SednoUser executor = new SednoUser("hwork-" + UUID.randomUUID() + "@example.org", "Jan", "Kowalski");
        // The unit, language and user must be committed before addOrModifyWork refers to them; the
        // template commits when the callback returns normally.
        new TransactionTemplate(ctx.getBean(PlatformTransactionManager.class)).execute(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus s) {
                // The id that the search filter reads later is taken from this same object after
                // this save.
                ctx.getBean(InstitutionRepository.class).createOrUpdateInstitutionWithHist(unit, "hwork test");
                ctx.getBean(DataObjectDAO.class).saveOrUpdate(executor, polish);
                return null;
            }
        });

        // The two books differ only in publication year: one falls inside the years named in the
        // class comment and one falls after them.
        ctx.getBean(WorkService.class).addOrModifyWork(book(2011, unit, polish), executor);
        ctx.getBean(WorkService.class).addOrModifyWork(book(2013, unit, polish), executor);

        WorkInstQuestSearchFilter filter = new WorkInstQuestSearchFilter();
        filter.setInstitutionId(unit.getIdInstitution());
        // Exactly one row is expected, the one coming from the book inside the questionnaire
        // years.
        assertEquals(1, ctx.getBean(DatabaseSearchService.class).count(filter));
    }

    /**
     * Builds a book whose single author is affiliated to the unit. The same WorkInstitution is
     * attached both to the book and to the contribution's affiliations, which is what links the
     * author to the unit.
     */
    private static Book book(int year, Institution unit, Language language) {
        Book book = new Book("hwork monografia " + year);
        book.setPublicationDate(new SednoDate(year));
        book.setPublisherName("Wydawnictwo Testowe");
        book.getMetadata().setOriginalLanguage(language);
        Contribution contribution = new Contribution(ContributorRole.AUTHOR, "Jan", "Kowalski");
        book.addContributor(contribution);
        WorkInstitution workInstitution = new WorkInstitution(unit);
        book.addWorkInstitution(workInstitution);
        contribution.addAffiliation(workInstitution);
        return book;
    }
}
