/*
 * Runs the database search service inside a transactional Spring test context. Each test persists
 * entities through DataObjectDAO, flushes them, then searches with one filter class and checks the
 * page, the more-records flag and the total count. Because the class is @Transactional, each
 * test's rows, including those from @Before, are rolled back afterwards, so counts see only that
 * test's data. The cases cover limit-based paging, a count that ignores the limit, builder filters
 * with an id cursor, a report record that carries a joined score, and a filter class with no
 * registered implementor.
 */
package pl.edu.sybeto.sedno.service.search.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstQuest;
import pl.edu.sybeto.sedno.model.WorkInstScore;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013UnitType;
import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.model.issue.WorkIssue;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.search.DatabaseSearchService;
import pl.edu.sybeto.sedno.search.dto.filter.IssueSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkDatabaseSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkInstQuestSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.search.report.person.PersonWorkReportResultRecord;
import pl.edu.sybeto.sedno.search.report.person.PersonWorkReportSearchFilter;

/**
 * The database search service hands each filter to the implementor registered for its class,
 * which pages the HQL query and counts all records.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/test-database-search.xml")
@Transactional
public class DatabaseSearchServiceImplTest {

    @Autowired
    private DatabaseSearchService databaseSearchService;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    private SednoUser reporter;

    @Before
    public void storeIssues() {
        reporter = new SednoUser("h004.reporter@example.org", "Jan", "Kowalski");
        Article work = new Article("h004 test work");
        // The user and the work are saved first, so the issues below reference persisted entities.
        dataObjectDAO.saveOrUpdate(reporter, work);
        // Two identical issues give exactly two matches, which the paging test needs so that a
        // limit of 1 leaves one more.
        dataObjectDAO.saveOrUpdate(new WorkIssue(work, Issue.IssueType.OTHER, reporter, Issue.Source.USER),
                new WorkIssue(work, Issue.IssueType.OTHER, reporter, Issue.Source.USER));
        // Flushing writes the pending inserts to the database inside the open transaction before
        // any search query runs.
        dataObjectDAO.flush();
    }

    @Test
    public void pagesTheFilteredIssuesAndCountsThemAll() {
        IssueSearchFilter filter = new IssueSearchFilter();
        filter.setReportedBy(reporter);
        filter.addOrderByReportDate(false);
        // With a limit of 1 and two matching issues, the page holds 1 record, moreRecordsExist is
        // true and allRecordsCount stays 2.
        filter.setLimit(1);

        SearchResult<Issue> result = databaseSearchService.search(filter);

        assertEquals(1, result.getResultRecords().size());
        assertTrue(result.isMoreRecordsExist());
        assertEquals(2, (int) result.getAllRecordsCount());
        // count() gives the full match count, not the page size.
        assertEquals(2, databaseSearchService.count(filter));

        filter.setLimit(10);
        // With a limit of 10, which is at least 2, both records fit and the flag is false. The
        // explicit type arguments fix the result type because the call is chained directly into
        // isMoreRecordsExist().
        assertFalse(databaseSearchService.<Issue, IssueSearchFilter>search(filter).isMoreRecordsExist());
    }

    @Test
    public void findsTheQuestionnaireEntriesOfTheInstitutionsBooksWithAnAuthor() {
        Institution institution = new Institution("Instytut Ankietowany");
        Book withAuthor = new Book("h004 monografia");
        withAuthor.addContributor(new Contribution(ContributorRole.AUTHOR, "Jan", "Kowalski"));
        Book edited = new Book("h004 praca zbiorowa");
        edited.addContributor(new Contribution(ContributorRole.EDITOR, "Anna", "Nowak"));
        // Two books of the same institution, one with an AUTHOR contribution and one with only an
        // EDITOR, each get a questionnaire entry below.
        dataObjectDAO.saveOrUpdate(institution, withAuthor, edited);
        dataObjectDAO.saveOrUpdate(new WorkInstQuest(withAuthor, institution), new WorkInstQuest(edited, institution));
        dataObjectDAO.flush();

        WorkInstQuestSearchFilter filter = new WorkInstQuestSearchFilter();
        filter.setInstitutionId(institution.getId());
        filter.setWorkType(WorkType.BOOK);
        // true keeps only books with an author, so one of the two entries matches. Resetting it to
        // null drops that condition and the count becomes 2.
        filter.setWorkWithAuthor(true);
        filter.setLimit(10);

        SearchResult<WorkInstQuest> result = databaseSearchService.search(filter);

        assertEquals(1, result.getResultRecords().size());
        assertEquals(withAuthor, result.getResultRecords().get(0).getWork());
        filter.setWorkWithAuthor(null);
        assertEquals(2, databaseSearchService.count(filter));
    }

    @Test
    public void pagesTheWorksModifiedInTheRangeFromAnId() throws Exception {
        // since is taken before the two works get their modification dates, and until after, so
        // both fall inside [since, until].
        Date since = new Date();
        Article first = new Article("h004 first");
        Book second = new Book("h004 second");
        first.resetModDate();
        second.resetModDate();
        dataObjectDAO.saveOrUpdate(first, second);
        Date until = new Date();
        // The 5 ms pause gives the later book a modification date strictly after until, keeping it
        // out of the range.
        Thread.sleep(5);
        Book later = new Book("h004 later");
        later.resetModDate();
        dataObjectDAO.saveOrUpdate(later);
        dataObjectDAO.flush();

        // Range, ascending by id, limit 1. The first article was saved first and is expected on
        // the first page, and the second book in range makes moreRecordsExist true.
        SearchResult<Work> page = databaseSearchService.search(WorkDatabaseSearchFilter.builder().between(since, until).upBy("id").limit(1).filter());
        assertEquals(Arrays.<Work>asList(first), page.getResultRecords());
        assertTrue(page.isMoreRecordsExist());

        // idFrom acts as a cursor: starting just past the first article's id leaves only the
        // second book in range, and the later book is outside it, so no more records exist.
        page = databaseSearchService.search(WorkDatabaseSearchFilter.builder().between(since, until).upBy("id").limit(1).idFrom(first.getIdWork() + 1).filter());
        assertEquals(Arrays.<Work>asList(second), page.getResultRecords());
        assertFalse(page.isMoreRecordsExist());
    }

    @Test
    public void loadsTheScoreOfTheWorksInThePersonWorkReport() {
        Person person = new Person("Jan", "Kowalski", "h004.report.author");
        Institution institution = new Institution("h004 Instytut Oceniajacy");
        institution.setInstitutionQuest2013UnitType(InstitutionQuest2013UnitType.EXACT_SCIENCES);
        Article work = new Article("h004 oceniona praca");
        // The person reaches the work only through this AUTHOR contribution, which is also
        // affiliated below with the confirmed work-institution link to the scored institution.
        Contribution contribution = new Contribution(ContributorRole.AUTHOR, person);
        work.addContributor(contribution);
        WorkInstitution workInstitution = new WorkInstitution(institution);
        workInstitution.setConfirmed(true);
        work.addWorkInstitution(workInstitution);
        contribution.addAffiliation(workInstitution);
        WorkInstScore score = new WorkInstScore(work, institution);
        // The score row stored alongside the work; the report record must carry it.
        score.setMinMaxScore(10, 15);
        dataObjectDAO.saveOrUpdate(person, institution, work, score);
        dataObjectDAO.flush();

        PersonWorkReportSearchFilter filter = new PersonWorkReportSearchFilter();
        filter.setPersonId(person.getIdPerson());
        filter.setLimit(10);
        SearchResult<PersonWorkReportResultRecord> result = databaseSearchService.search(filter);

        assertEquals(1, result.getResultRecords().size());
        // assertSame holds because the test transaction's session is still open, so the loaded
        // score is the instance saved above.
        assertSame(score, result.getResultRecords().get(0).getWorkInstScore());
    }

    @Test(expected = IllegalArgumentException.class)
    public void filterWithoutImplementorIsRefused() {
        // No database implementor is registered for WorkSearchFilter in this context, so search()
        // refuses it with IllegalArgumentException.
        databaseSearchService.search(WorkSearchFilter.create());
    }
}
