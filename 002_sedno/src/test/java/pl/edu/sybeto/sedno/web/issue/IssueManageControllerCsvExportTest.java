/*
 * Drives the journal questionnaire issue CSV export through MockMvc end to end. The real exporter,
 * GUI search services and converters are built by hand and wired through setters or reflection;
 * only the database search is a JDK dynamic proxy over a fixed list of issues. The proxy records
 * the first index of each page it is asked for, so the test checks both the CSV text and how the
 * exporter walked through the pages. Every collaborator has to be set before the request is
 * performed.
 */
package pl.edu.sybeto.sedno.web.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.setup.MockMvcBuilders.standaloneSetup;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.test.util.ReflectionTestUtils;

import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.model.issue.JournalQuestionnaireIssue;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.search.DatabaseSearchService;
import pl.edu.sybeto.sedno.search.dto.filter.IssueSearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.web.search.GuiDatabaseSearchService;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.service.convert.DefaultSearchRequestConverterFactory;
import pl.edu.sybeto.sedno.web.search.result.service.convert.database.DefaultSearchResultConverter;
import pl.edu.sybeto.sedno.web.search.result.service.convert.database.DefaultSearchResultRecordConverterFactory;
import pl.edu.sybeto.sedno.web.search.result.service.convert.database.IssueSearchResultRecordConverter;
import pl.edu.sybeto.sedno.web.search.result.service.convert.database.SearchResultRecordConverter;

/**
 * /issues/journalQuestionnaireIssues/exportToCsv through the controller, the CSV exporter, the GUI search
 * services and converters; only the database search (004) is replaced by a list of issues.
 */
public class IssueManageControllerCsvExportTest {

    /** the database search: issues of the requested page, journal questionnaire issues only */
    private static DatabaseSearchService databaseWith(final List<Issue> issues, final List<Integer> requestedFirsts) {
        // Every method called on the proxy is handled the same way: its first argument is cast to
        // IssueSearchFilter, so a call with any other first argument fails with a
        // ClassCastException.
        return (DatabaseSearchService) Proxy.newProxyInstance(DatabaseSearchService.class.getClassLoader(),
                new Class<?>[] {DatabaseSearchService.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        IssueSearchFilter filter = (IssueSearchFilter) args[0];
                        // Asserting the issue class inside the handler fails the test as soon as
                        // the export searches any other issue class.
                        assertEquals(JournalQuestionnaireIssue.class, filter.getIssueClass());
                        // The recorded first indexes are compared at the end of the test to check
                        // the paging order.
                        requestedFirsts.add(filter.getFirst());
                        // Clamping the end index matters on the last page: with three issues and
                        // limit 2, the request with first 2 gives to = min(3, 4) = 3, so
                        // subList(2, 3) returns only the third issue instead of throwing
                        // IndexOutOfBoundsException.
                        int to = Math.min(issues.size(), filter.getFirst() + filter.getLimit());
                        // The page is copied into a new ArrayList so the result does not hold a
                        // view of the unmodifiable source list, and the total stays at the full
                        // size 3 whatever page is asked for.
                        return new SearchResult<Issue>(new ArrayList<Issue>(issues.subList(filter.getFirst(), to)),
                                issues.size(), filter.getFirst(), filter.getLimit());
                    }
                });
    }

    /**
     * Builds a journal questionnaire objection whose journal has the given id and title; every
     * issue gets an equal reporter, whose names and e-mail the CSV assertions look for.
     */
    private static Issue issue(int journalId, String title, String description) {
        Journal journal = new Journal(title);
        journal.setIdJournal(journalId);
        JournalSurvey survey = new JournalSurvey();
        survey.setJournal(journal);
        SednoUser reporter = new SednoUser("jan@example.pl", "Jan", "Nowak");
        Issue issue = new JournalQuestionnaireIssue(survey, Issue.IssueType.OBJECTION, reporter, Issue.Source.USER);
        issue.setDescription(description);
        return issue;
    }

    @Test
    public void exportsAllIssuesPageByPage() throws Exception {
        // Three issues with a page size of 2 make the exporter ask for two pages.
        List<Issue> issues = Collections.<Issue>unmodifiableList(java.util.Arrays.asList(
                issue(1, "Acta A", "first"), issue(2, "Acta B", "second"), issue(3, "Acta C", "third")));
        List<Integer> requestedFirsts = new ArrayList<Integer>();

        // The record converter map is keyed by issue class and holds only
        // JournalQuestionnaireIssue, the class the proxy asserts on.
        DefaultSearchResultRecordConverterFactory recordConverters = new DefaultSearchResultRecordConverterFactory();
        recordConverters.setResultRecordConverterMap(Collections.<Class<?>, SearchResultRecordConverter<?, ?>>singletonMap(
                JournalQuestionnaireIssue.class, new IssueSearchResultRecordConverter()));
        DefaultSearchResultConverter resultConverter = new DefaultSearchResultConverter();
        resultConverter.setSearchResultRecordConverterFactory(recordConverters);
        GuiDatabaseSearchService databaseSearch = new GuiDatabaseSearchService();
        // Fields are set by name through reflection, so renaming one of these fields breaks the
        // test only at run time.
        ReflectionTestUtils.setField(databaseSearch, "databaseSearchService", databaseWith(issues, requestedFirsts));
        ReflectionTestUtils.setField(databaseSearch, "searchResultConverter", resultConverter);
        ReflectionTestUtils.setField(databaseSearch, "searchRequestConverterFactory", new DefaultSearchRequestConverterFactory());
        GuiSearchService guiSearchService = new GuiSearchService();
        guiSearchService.setGuiHibernateSearchService(databaseSearch);

        StaticMessageSource messages = new StaticMessageSource();
        // Only the journal title header has a message; the header line assertion looks for its
        // text in quotes.
        messages.addMessage("journalQuestionnaireIssue.csv.header.journalTitle", Locale.getDefault(), "Title");
        JournalQuestionnaireIssueCsvExporter exporter = new JournalQuestionnaireIssueCsvExporter();
        ReflectionTestUtils.setField(exporter, "guiSearchService", guiSearchService);
        ReflectionTestUtils.setField(exporter, "messageSource", messages);
        // A page size below the number of issues forces a second database request.
        exporter.setPageSize(2);

        IssueManageController controller = new IssueManageController();
        ReflectionTestUtils.setField(controller, "journalQuestIssueSearchResultCsvExporter", exporter);

        // standaloneSetup builds MockMvc for this controller alone, without a Spring application
        // context.
        String csv = standaloneSetup(controller).build()
                .perform(get("/issues/journalQuestionnaireIssues/exportToCsv").locale(Locale.getDefault()))
                .andReturn().getResponse().getContentAsString();

        // One header line plus one line per issue: 1 + 3 = 4.
        String[] lines = csv.split("\n");
        assertEquals(csv, 4, lines.length);
        assertTrue(lines[0], lines[0].contains("\"Title\""));
        // Values are quoted and separated by semicolons; on the first data line the journal id "1"
        // is followed by a "0" value and then the journal title.
        assertTrue(lines[1], lines[1].contains(";\"1\";\"0\";\"Acta A\";"));
        assertTrue(lines[1], lines[1].contains("\"Jan\";\"Nowak\";\"jan@example.pl\""));
        assertTrue(lines[3], lines[3].contains("\"third\""));
        // Pages start at 0 and at 0 + 2 = 2; the expected list also rules out any third request.
        assertEquals(java.util.Arrays.asList(0, 2), requestedFirsts);
    }
}
