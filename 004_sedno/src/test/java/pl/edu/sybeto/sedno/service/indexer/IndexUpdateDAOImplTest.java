package pl.edu.sybeto.sedno.service.indexer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * The indexer's queue: a record is dirty until marked indexed, and scheduling an entity class
 * makes all its records dirty again.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/test-repositories.xml")
@Transactional
public class IndexUpdateDAOImplTest {

    @Autowired
    private IndexUpdateDAO indexUpdateDAO;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Test
    public void indexedRecordBecomesDirtyAgainWhenItsClassIsScheduled() {
        Institution institution = new Institution("Instytut Indeksowany");
        dataObjectDAO.saveOrUpdate(institution);
        dataObjectDAO.flush();
        int id = institution.getId();

        assertTrue(dirtyIds().contains(id));

        indexUpdateDAO.updateRecordIndexedDate(id, Institution.class);
        assertFalse(dirtyIds().contains(id));

        indexUpdateDAO.scheduleIndexing(Institution.class);
        assertTrue(dirtyIds().contains(id));
    }

    private List<Integer> dirtyIds() {
        return indexUpdateDAO.getListOfNextDirtyRecordIds(0, 1, Institution.class, Integer.MAX_VALUE);
    }
}
