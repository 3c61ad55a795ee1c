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
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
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
        searchService.indexList(Arrays.asList(article(11, 7), article(12, 8), chapter(13, 5), chapter(14, 6)));

        assertEquals(1, searchService.search(WorkSearchFilter.create().byArticeJournalId("7")).getCount());
        assertEquals(1, searchService.search(WorkSearchFilter.create().byChapterBookId("5")).getCount());
    }

    /** The search service as applicationContext-backend.xml wires it, for works only. */
    private SearchServiceImpl searchService() throws Exception {
        index.setIndexPath(folder.newFolder().getPath());
        LuceneSearchFacade searchFacade = new LuceneSearchFacade();
        searchFacade.setSingleIndexManager(index);
        LuceneIndexFacade indexFacade = new LuceneIndexFacade();
        indexFacade.setSingleIndexManager(index);
        ClassMapFunction<SearchFilter, Object> queryMappers = new ClassMapFunction<SearchFilter, Object>();
        queryMappers.put(WorkSearchFilter.class, new WorkFilterToSearchQuery());
        ClassMapFunction<DataObject, Object> visitors = new ClassMapFunction<DataObject, Object>();
        visitors.put(Work.class, WorkExtractingVisitor.class);

        SearchServiceImpl searchService = new SearchServiceImpl();
        ReflectionTestUtils.setField(searchService, "solrSearchFacade", searchFacade);
        ReflectionTestUtils.setField(searchService, "solrIndexFacade", indexFacade);
        ReflectionTestUtils.setField(searchService, "searchQueryMapFunctions", queryMappers);
        ReflectionTestUtils.setField(searchService, "dataExtractingVisitors", visitors);
        return searchService;
    }

    private static Article article(int id, int journalId) {
        Journal journal = new Journal("h-search journal " + journalId);
        journal.setIdJournal(journalId);
        Article article = new Article("h-search article " + id);
        article.setIdWork(id);
        article.setJournal(journal);
        return article;
    }

    private static Chapter chapter(int id, int bookId) {
        Book book = new Book("h-search book " + bookId);
        book.setIdWork(bookId);
        Chapter chapter = new Chapter();
        chapter.setOriginalTitle("h-search chapter " + id);
        chapter.setIdWork(id);
        book.addChapter(chapter);
        return chapter;
    }
}
