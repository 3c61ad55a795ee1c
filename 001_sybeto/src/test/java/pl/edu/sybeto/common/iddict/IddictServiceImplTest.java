/*
 * Runs IddictService against a Spring test context: it creates a work through DataObjectDAO and
 * then merges lists of external identifiers into WorkIdentifiersCluster records. The first test
 * checks that lists sharing one value end up in one cluster tied to the work, and that a lookup by
 * any of its external identifiers returns that work. The second checks that a list spanning two
 * existing clusters is refused.
 */
package pl.edu.sybeto.common.iddict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.common.iddict.service.IddictService;
import pl.edu.sybeto.sedno.common.dao.CriterionIsNotUnique;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.iddict.WorkIdentifiersCluster;

/**
 * The identifier dictionary against PostgreSQL, wired as the back end wires it (each test runs in a
 * transaction that is rolled back).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:iddict/iddict-test-context.xml")
@Transactional
public class IddictServiceImplTest {

    @Autowired
    private IddictService iddictService;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    private static ExternalIdentifierDTO ext(String scheme, String value) {
        return new ExternalIdentifierDTO(scheme, value);
    }

    @Test
    public void idsOfTwoRecordsMergeIntoTheWorksClusterAndFindTheWork() {
        Article work = new Article("Identifier dictionaries");
        // The work is saved first so that it has an id for the cluster's internal identifier and
        // for the comparison at the end.
        dataObjectDAO.saveOrUpdate(work);

        WorkIdentifiersCluster first = iddictService.mergeToSingleCore(
                Arrays.asList(ext("doi", "10.1/hiddict")), work, WorkIdentifiersCluster.class);
        // This list shares the doi with the first call, so it lands in the same cluster and only
        // adds the scopus id. That leaves one internal identifier (the work) and two external
        // ones.
        WorkIdentifiersCluster second = iddictService.mergeToSingleMalt(
                Arrays.asList(ext("doi", "10.1/hiddict"), ext("scopus", "hiddict-77")), WorkIdentifiersCluster.class);

        assertEquals(first.getId(), second.getId());
        assertEquals(1, second.getInternalIdentifiers().size());
        assertEquals(2, second.getExternalIdentifiers().size());
        Work found = iddictService.findInternalCoreByExtIds(
                Collections.singleton(ext("scopus", "hiddict-77")), WorkIdentifiersCluster.class);
        assertEquals(work.getId(), found.getId());
        // An external id that no cluster holds gives null rather than an exception.
        assertNull(iddictService.findInternalCoreByExtIds(
                Collections.singleton(ext("scopus", "hiddict-unknown")), WorkIdentifiersCluster.class));
    }

    @Test
    public void idsFromTwoClustersAreNotMerged() {
        iddictService.mergeToSingleMalt(Arrays.asList(ext("isbn", "hiddict-1")), WorkIdentifiersCluster.class);
        iddictService.mergeToSingleMalt(Arrays.asList(ext("issn", "hiddict-2")), WorkIdentifiersCluster.class);
        try {
            // Each identifier already lives in its own cluster from the two calls above, so
            // merging both must throw. fail() runs only if nothing is thrown.
            iddictService.mergeToSingleMalt(
                    Arrays.asList(ext("isbn", "hiddict-1"), ext("issn", "hiddict-2")), WorkIdentifiersCluster.class);
            fail("CriterionIsNotUnique expected");
        } catch (CriterionIsNotUnique e) {
            // The exact message text is checked, so rewording it in the service breaks this test.
            assertEquals("mergeToSingleMalt() - given identifiers live in more than one cluster", e.getMessage());
        }
    }
}
