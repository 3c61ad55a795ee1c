/*
 * Builds SearchServiceImpl by hand, without Spring. It is wired from one Lucene index manager,
 * search and index facades over that manager, and two class-keyed maps: filter class to query
 * mapper, and indexed class to data-extracting visitor class. Tests index unsaved works whose ids
 * and related objects are set directly, then count hits for each filter method. Each fixture is
 * built so one indexed work matches or, in the negative cases, none does. The static factory is
 * shared with the institution matcher test, and the failure test points it at a plain file so
 * indexing fails.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.test.util.ReflectionTestUtils;

import pl.edu.sybeto.ceon.search.solr.manage.SingleIndexManager;
import pl.edu.sybeto.common.functools.ClassMapFunction;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.journal.JournalScore;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.service.search.SearchServiceImpl;
import pl.edu.sybeto.yadda.service2.index.impl.LuceneIndexFacade;
import pl.edu.sybeto.yadda.service2.search.impl.LuceneSearchFacade;

/**
 * The journal-id and book-id filters of a work search (the article count of a journal's page, the chapter count of a
 * book's page) find only that journal's articles / that book's chapters in the index the search service fills.
 */
public class WorkFilterToSearchQueryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SingleIndexManager index = new SingleIndexManager();

    @After
    public void closeIndex() throws Exception {
        index.close();
    }

    @Test
    public void journalAndBookIdsSelectTheirArticlesAndChapters() throws Exception {
        SearchServiceImpl searchService = searchService();
        // Articles in journals 7 and 8 and chapters of books 5 and 6. Each id filter, given as a
        // string, should find exactly one work.
        searchService.indexList(Arrays.asList(article(11, 7), article(12, 8), chapter(13, 5), chapter(14, 6)));

        assertEquals(1, searchService.search(WorkSearchFilter.create().byArticeJournalId("7")).getCount());
        assertEquals(1, searchService.search(WorkSearchFilter.create().byChapterBookId("5")).getCount());
    }

    @Test
    public void otherCallerSetFieldsSelectTheirWorks() throws Exception {
        SearchServiceImpl searchService = searchService();
        // Two books that differ in ISBN and in the collective flag, so the ISBN filter and the
        // collective filter each select one of them.
        Book collective = new Book("h-search collective");
        collective.setIdWork(5);
        collective.setIsbn("978-83-01-14567-0");
        collective.setCollective(true);
        Book single = new Book("h-search single");
        single.setIdWork(6);
        single.setIsbn("978-83-01-14568-7");
        // Chapters of books 7 and 8 give the book-title filter one match. The two articles carry
        // person 21 / institution 31, both confirmed, and person 22 / institution 32, both
        // unconfirmed.
        searchService.indexList(Arrays.<Work>asList(collective, single, chapter(17, 7), chapter(18, 8),
                affiliatedArticle(15, "alpha", 21, 31, true), affiliatedArticle(16, "gamma", 22, 32, false)));

        // "h-search book 7" is the title chapter() gives book 7, so only chapter 17 matches.
        assertEquals(1, searchService.search(WorkSearchFilter.create().byChapterBookTitle("h-search book 7")).getCount());
        assertEquals(1, searchService.search(WorkSearchFilter.create().byIsbn("978-83-01-14567-0")).getCount());
        WorkSearchFilter collectiveBooks = WorkSearchFilter.create();
        collectiveBooks.setCollective(true);
        // Only the first book has the collective flag set, so one work matches.
        assertEquals(1, searchService.search(collectiveBooks).getCount());
        // The OR-parsed title query: "alpha" is in article 15's title and "delta" is in no indexed
        // title, giving 1.
        assertEquals(1, searchService.search(WorkSearchFilter.create().byTitleParserOr("alpha delta")).getCount());
        // confirmed and unconfirmed ids are kept apart
        assertEquals(1, searchService.search(WorkSearchFilter.create().byConfirmedContribution(21)).getCount());
        // Person 21 appears only on article 15, where the contribution is confirmed, so the
        // unconfirmed search finds nothing.
        assertEquals(0, searchService.search(WorkSearchFilter.create().byNonConfirmedContribution(21)).getCount());
        assertEquals(1, searchService.search(WorkSearchFilter.create().byNonConfirmedAffiliationPbnId(32)).getCount());
        // Institution 32 is attached only to the unconfirmed article 16, so the
        // confirmed-affiliation search gives 0.
        assertEquals(0, searchService.search(WorkSearchFilter.create().byConfirmedAffiliationPbnId(32)).getCount());
    }

    /** "Articles on lists A/B/C" of the institution page: the list of the article's journal in its publication year. */
    @Test
    public void journalListSelectsArticlesOfJournalsOnThatListInTheirYear() throws Exception {
        SearchServiceImpl searchService = searchService();
        Article onListB = article(19, 9);
        // The journal is scored on list B for 2012 only. onListB is published in 2012 and matches,
        // while otherYear, published in 2013, does not.
        onListB.getJournal().addJournalScore(new JournalScore(2012, 10, null, JournalScoreListSegment.B));
        onListB.setPublicationDate(new SednoDate(2012));
        Article otherYear = article(20, 9);
        // article() builds a new Journal per call, so the second article is given the first one's
        // journal object, which holds the 2012 score.
        otherYear.setJournal(onListB.getJournal());
        otherYear.setPublicationDate(new SednoDate(2013));
        searchService.indexList(Arrays.asList(onListB, otherYear));

        assertEquals(1, searchService.search(WorkSearchFilter.create().byArticleJournalList(JournalScoreListSegment.B)).getCount());
        // Neither article's journal is on list A in any year, so 0.
        assertEquals(0, searchService.search(WorkSearchFilter.create().byArticleJournalList(JournalScoreListSegment.A)).getCount());
    }

    @Test(expected = SednoSystemException.class)
    public void indexingFailsWhenTheIndexCannotBeWritten() throws Exception {
        // the index path is a plain file, so the session's commit fails
        SearchServiceImpl searchService = searchService(index, folder.newFile().getPath(), WorkSearchFilter.class,
                new WorkFilterToSearchQuery(), Work.class, WorkExtractingVisitor.class);
        // The failure of the session's commit surfaces from indexList as SednoSystemException,
        // which the test expects.
        searchService.indexList(Arrays.asList(article(21, 7)));
    }

    /** The search service as applicationContext-backend.xml wires it, for works only. */
    private SearchServiceImpl searchService() throws Exception {
        return searchService(index, folder.newFolder().getPath(), WorkSearchFilter.class, new WorkFilterToSearchQuery(), Work.class, WorkExtractingVisitor.class);
    }

    /** The search service as applicationContext-backend.xml wires it, for one filter and one indexed class. */
    public static SearchServiceImpl searchService(SingleIndexManager index, String indexPath, Class<? extends SearchFilter> filterClass,
            Object queryMapper, Class<? extends DataObject> indexedClass, Class<?> extractingVisitor) {
        // The path is set on the shared manager before both facades use it. Search and indexing go
        // through the same manager, so searches see what indexList wrote.
        index.setIndexPath(indexPath);
        LuceneSearchFacade searchFacade = new LuceneSearchFacade();
        searchFacade.setSingleIndexManager(index);
        LuceneIndexFacade indexFacade = new LuceneIndexFacade();
        indexFacade.setSingleIndexManager(index);
        // Mappers are keyed by filter class. The visitor map holds a visitor class, not an
        // instance, keyed by Work.class. Articles and chapters index successfully under that key,
        // so the lookup resolves subclasses to the Work entry.
        ClassMapFunction<SearchFilter, Object> queryMappers = new ClassMapFunction<SearchFilter, Object>();
        queryMappers.put(filterClass, queryMapper);
        ClassMapFunction<DataObject, Object> visitors = new ClassMapFunction<DataObject, Object>();
        visitors.put(indexedClass, extractingVisitor);

        SearchServiceImpl searchService = new SearchServiceImpl();
        // The fields are injected by reflection under their private names; renaming one in
        // SearchServiceImpl breaks this only at run time.
        ReflectionTestUtils.setField(searchService, "solrSearchFacade", searchFacade);
        ReflectionTestUtils.setField(searchService, "solrIndexFacade", indexFacade);
        ReflectionTestUtils.setField(searchService, "searchQueryMapFunctions", queryMappers);
        ReflectionTestUtils.setField(searchService, "dataExtractingVisitors", visitors);
        return searchService;
    }

    private static Article article(int id, int journalId) {
        // A new Journal per call, so two articles with the same journal id still hold different
        // Journal objects.
        Journal journal = new Journal("h-search journal " + journalId);
        journal.setIdJournal(journalId);
        Article article = new Article("h-search article " + id);
        article.setIdWork(id);
        article.setJournal(journal);
        return article;
    }

    private static Article affiliatedArticle(int id, String title, int personId, int institutionId, boolean confirmed) {
        Article article = new Article("h-search article " + title);
        article.setIdWork(id);
        // Person and work-institution share the single confirmed flag, so an article is either
        // wholly confirmed or wholly unconfirmed for these filters.
        Person person = new Person("Jan", "Kowalski " + personId, null);
        person.setIdPerson(personId);
        Contribution contribution = new Contribution(ContributorRole.AUTHOR, person);
        contribution.setConfirmed(confirmed);
        article.addContributor(contribution);
        Institution institution = new Institution("h-search institution " + institutionId);
        institution.setIdInstitution(institutionId);
        WorkInstitution workInstitution = new WorkInstitution(institution);
        workInstitution.setConfirmed(confirmed);
        article.addWorkInstitution(workInstitution);
        // Affiliating the contribution with the work-institution link is what ties the person to
        // the institution on this work.
        contribution.addAffiliation(workInstitution);
        return article;
    }

    private static Chapter chapter(int id, int bookId) {
        // The book's title embeds its id, which the book-title filter test relies on.
        Book book = new Book("h-search book " + bookId);
        book.setIdWork(bookId);
        Chapter chapter = new Chapter();
        chapter.setOriginalTitle("h-search chapter " + id);
        chapter.setIdWork(id);
        // addChapter links the chapter to its parent book, which is how the book-id and book-title
        // filters can reach it.
        book.addChapter(chapter);
        return chapter;
    }
}
