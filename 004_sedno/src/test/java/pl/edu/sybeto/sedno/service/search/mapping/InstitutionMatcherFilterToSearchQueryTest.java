/*
 * Indexes three institutions, one of them a child of another, into a temporary on-disk Lucene
 * index. The search service comes from WorkFilterToSearchQueryTest's static factory. The query
 * mixes a word of the faculty's name with a prefix of its parent's name. Two hits are expected,
 * with the faculty first, and the InstitutionDTO built from that hit carries its id and the name
 * and acronym paths joined with " ; " from the unit up to its parent. A query by the faculty's
 * acronym alone finds exactly one unit.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.ceon.search.solr.manage.SingleIndexManager;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.search.dto.filter.InstitutionMatcherFilter;
import pl.edu.sybeto.sedno.service.search.SearchServiceImpl;
import pl.edu.sybeto.sedno.services.work.InstitutionDTO;

/**
 * The institution matcher's search finds a unit by the names and acronyms of its path (the unit and its parents), and
 * reads those paths from the hit.
 */
public class InstitutionMatcherFilterToSearchQueryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One index manager per test instance, closed after each test so the index files in the
     * temporary folder are released.
     */
    private final SingleIndexManager index = new SingleIndexManager();

    @After
    public void closeIndex() throws Exception {
        index.close();
    }

    @Test
    public void findsTheUnitByTheNamesAndAcronymsOfItsPath() throws Exception {
        Institution university = new Institution("Uniwersytet Testowy", null, "UT");
        university.setIdInstitution(1);
        Institution faculty = new Institution("Wydział Fizyki", null, "WF");
        faculty.setIdInstitution(2);
        // The parent link puts the university's name and acronym into the faculty's indexed paths,
        // as the path assertions show.
        faculty.setParent(university);
        Institution other = new Institution("Instytut Chemii", null, "IC");
        other.setIdInstitution(3);
        SearchServiceImpl searchService = searchService();
        searchService.indexList(Arrays.asList(university, faculty, other));

        SearchResults hits = searchService.search(new InstitutionMatcherFilter("fizyki testowy*"));

        // Two hits: the faculty matches both terms, and the third institution shares neither word.
        assertEquals(2, hits.getResults().size());
        InstitutionDTO best = new InstitutionDTO(hits.getResults().get(0));
        assertEquals(2, best.getIdInstitution());
        assertEquals("Wydział Fizyki ; Uniwersytet Testowy", best.getNamesPath());
        assertEquals("WF ; UT", best.getAcronymsPath());
        assertEquals(1, searchService.search(new InstitutionMatcherFilter("WF")).getResults().size());
    }

    /** The search service as applicationContext-backend.xml wires it, for institutions only. */
    private SearchServiceImpl searchService() throws Exception {
        // Every call takes a new directory from the TemporaryFolder rule, so each service starts
        // on an empty index.
        return WorkFilterToSearchQueryTest.searchService(index, folder.newFolder().getPath(), InstitutionMatcherFilter.class,
                new InstitutionMatcherFilterToSearchQuery(), Institution.class, InstitutionExtractingVisitor.class);
    }
}
