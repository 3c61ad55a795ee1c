/*
 * Indexes two articles into a temporary index and checks that a publication year lower bound of
 * 2012 matches the article dated by the year 2012 alone but not the one dated 31 December 2011.
 * The bound is checked through WorkSearchRequestConverter and also through the confirmed-works
 * count of GuiInstitutionStatisticsService. Each test gets its index directory from the
 * TemporaryFolder rule, and the index manager is closed after every test.
 */
package pl.edu.sybeto.sedno.web.search.request.service.convert;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.test.util.ReflectionTestUtils;

import pl.edu.sybeto.ceon.search.solr.manage.SingleIndexManager;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.service.search.SearchServiceImpl;
import pl.edu.sybeto.sedno.service.search.mapping.WorkExtractingVisitor;
import pl.edu.sybeto.sedno.service.search.mapping.WorkFilterToSearchQuery;
import pl.edu.sybeto.sedno.service.search.mapping.WorkFilterToSearchQueryTest;
import pl.edu.sybeto.sedno.web.institution.GuiInstitutionStatisticsService;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;

/**
 * A publication year "from Y" (the work search, the institution page's confirmed works in years) reaches the works
 * dated by the year Y alone, as the index holds them.
 */
public class WorkSearchRequestConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SingleIndexManager index = new SingleIndexManager();

    @After
    public void closeIndex() throws Exception {
        // JUnit 4 runs @After methods inside the rule, so the index is closed, even after a
        // failing test, before TemporaryFolder deletes its directory.
        index.close();
    }

    @Test
    public void yearFromReachesWorksDatedByTheYearOnly() throws Exception {
        SearchServiceImpl searchService = searchService();
        // Article 1 is dated by the year 2012 only and article 2 by a full date in 2011, so only
        // article 1 lies in "from 2012".
        searchService.indexList(Arrays.<Work>asList(article(1, new SednoDate(2012)), article(2, new SednoDate(2011, 12, 31))));

        GuiWorkSearchRequest request = new GuiWorkSearchRequest();
        request.getFilter().setPublicationYearFrom(2012);
        assertEquals(1, searchService.search(new WorkSearchRequestConverter().convert(request)).getCount());

        GuiInstitutionStatisticsService statistics = new GuiInstitutionStatisticsService();
        ReflectionTestUtils.setField(statistics, "searchService", searchService);
        // Both articles are confirmed for institution 7, so the count of 1 comes from the year
        // bound alone.
        assertEquals(1, statistics.getNumberOfConfirmedWorks(7, 2012));
    }

    /**
     * Builds an article tied to institution 7 through a confirmed WorkInstitution, with one author
     * affiliated to that institution.
     */
    private static Article article(int id, SednoDate publicationDate) {
        Article article = new Article("h-year article " + id);
        article.setIdWork(id);
        article.setPublicationDate(publicationDate);
        Institution institution = new Institution("h-year institution");
        institution.setIdInstitution(7);
        WorkInstitution workInstitution = new WorkInstitution(institution);
        workInstitution.setConfirmed(true);
        article.addWorkInstitution(workInstitution);
        Contribution contribution = new Contribution(ContributorRole.AUTHOR, "Jan", "Kowalski");
        article.addContributor(contribution);
        contribution.addAffiliation(workInstitution);
        return article;
    }

    /** The search service as applicationContext-backend.xml wires it, for works only. */
    private SearchServiceImpl searchService() throws Exception {
        // Reuses the index wiring of WorkFilterToSearchQueryTest, with a new temporary directory
        // for each call.
        return WorkFilterToSearchQueryTest.searchService(index, folder.newFolder().getPath(), WorkSearchFilter.class,
                new WorkFilterToSearchQuery(), Work.class, WorkExtractingVisitor.class);
    }
}
