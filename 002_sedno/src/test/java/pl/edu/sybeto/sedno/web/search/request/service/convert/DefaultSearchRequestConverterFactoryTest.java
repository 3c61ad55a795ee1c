/*
 * Checks that DefaultSearchRequestConverterFactory, built with its no-argument constructor,
 * returns a converter for each of three request classes, and that each converter copies the
 * request's filter fields and paging into the matching search filter. Converters are looked up by
 * the request's runtime class and their results are cast, so a converter that returns another
 * filter type fails with a ClassCastException.
 */
package pl.edu.sybeto.sedno.web.search.request.service.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.search.dto.filter.InstitutionQuestWorkSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.IssueSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkInstQuestSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiInstQuestWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiIssueSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiInstQuestWorkSearchRequest.GuiInstQuestWorkSearchFilter.INST_QUEST_ACCEPT_STATUS;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkInstQuestSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkInstQuestSearchRequest.GuiWorkInstQuestSearchFilter.InstQuestAcceptStatus;

/**
 * The institution questionnaire work request is converted by the registered InstQuestWorkSearchRequestConverter,
 * with paging from the request's page size also when it is no SearchPageSize constant (print/CSV pages).
 */
public class DefaultSearchRequestConverterFactoryTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own factory,
     * used without any further setup.
     */
    private final DefaultSearchRequestConverterFactory factory = new DefaultSearchRequestConverterFactory();

    private InstitutionQuestWorkSearchFilter convert(GuiInstQuestWorkSearchRequest request) {
        // The converter is chosen by the request's runtime class.
        SearchRequestConverter<GuiInstQuestWorkSearchRequest> converter = factory.get(request.getClass());
        return (InstitutionQuestWorkSearchFilter) converter.convert(request);
    }

    @Test
    public void convertsInstQuestWorkRequestWithLargePages() {
        GuiInstQuestWorkSearchRequest request = new GuiInstQuestWorkSearchRequest();
        // Page size 500 at page 3 gives first = (3 − 1) × 500 = 1000 and limit 500, the values
        // asserted below.
        request.intPageSize(500);
        request.setPageNo(3);
        request.getFilter().setInstitutionId(12);
        request.getFilter().setPublicationYearFrom(2010);
        // REJECTED is expected to switch on the acceptance criterion with the value Boolean.FALSE.
        request.getFilter().setInstQuestAcceptStatus(INST_QUEST_ACCEPT_STATUS.REJECTED);

        InstitutionQuestWorkSearchFilter filter = convert(request);

        assertEquals(1000, filter.getFirst());
        assertEquals(500, filter.getLimit());
        assertEquals(Integer.valueOf(12), filter.getInstitutionId());
        assertEquals(Integer.valueOf(2010), filter.getPublicationYearFrom());
        assertTrue(filter.isSearchByAcceptedForInstQuest());
        assertEquals(Boolean.FALSE, filter.getAcceptedForInstQuest());
    }

    @Test
    public void notSetAcceptStatusSearchesUndecidedWorks() {
        GuiInstQuestWorkSearchRequest request = new GuiInstQuestWorkSearchRequest();
        // NOT_SET still switches the acceptance criterion on, but with a null value, so the filter
        // selects works with no decision instead of dropping the criterion.
        request.getFilter().setInstQuestAcceptStatus(INST_QUEST_ACCEPT_STATUS.NOT_SET);

        InstitutionQuestWorkSearchFilter filter = convert(request);

        assertTrue(filter.isSearchByAcceptedForInstQuest());
        assertNull(filter.getAcceptedForInstQuest());
    }

    /** The request of the questionnaire 2013 work list (InstQuest2013Controller) has its own converter. */
    @Test
    public void convertsTheQuestionnaireWorkListRequest() {
        GuiWorkInstQuestSearchRequest request = new GuiWorkInstQuestSearchRequest();
        request.getFilter().setInstitutionId(12);
        // ACCEPTED is expected to map to Boolean.TRUE.
        request.getFilter().setInstQuestAcceptStatus(InstQuestAcceptStatus.ACCEPTED);

        SearchRequestConverter<GuiWorkInstQuestSearchRequest> converter = factory.get(request.getClass());
        WorkInstQuestSearchFilter filter = (WorkInstQuestSearchFilter) converter.convert(request);

        assertEquals(Integer.valueOf(12), filter.getInstitutionId());
        assertTrue(filter.isSearchByAcceptedForInstQuest());
        assertEquals(Boolean.TRUE, filter.getAcceptedForInstQuest());
    }

    /** "My issues" (MyIssuesController): the reporter of the issue request reaches the filter of the database search. */
    @Test
    public void issueRequestKeepsItsReporter() {
        GuiIssueSearchRequest request = new GuiIssueSearchRequest();
        SednoUser reporter = new SednoUser("reporter@example.pl");
        request.getFilter().setReportedBy(reporter);

        SearchRequestConverter<GuiIssueSearchRequest> converter = factory.get(request.getClass());

        // assertSame requires the very same user instance in the filter, not an equal copy.
        assertSame(reporter, ((IssueSearchFilter) converter.convert(request)).getReportedBy());
    }
}
