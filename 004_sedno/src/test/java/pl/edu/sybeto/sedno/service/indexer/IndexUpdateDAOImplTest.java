/*
 * Checks the indexer's dirty-record tracking in a rolled-back transaction. A newly saved record is
 * listed as dirty, and marking it indexed removes it from the list. Scheduling its class lists it
 * again. A work saved again through the repository gets a modification date and becomes dirty
 * again. A record edited between being loaded for indexing and being marked stays dirty.
 */
package pl.edu.sybeto.sedno.service.indexer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.crmanager.model.UnspecifiedChangeContext;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.WorkRepository;

/**
 * The indexer's queue: a record is dirty until marked indexed, and scheduling an entity class
 * makes all its records dirty again; a work saved again after indexing is dirty again.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/test-repositories.xml")
@Transactional
public class IndexUpdateDAOImplTest {

    @Autowired
    private IndexUpdateDAO indexUpdateDAO;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private WorkRepository workRepository;

    @Test
    public void indexedRecordBecomesDirtyAgainWhenItsClassIsScheduled() {
        Institution institution = new Institution("Instytut Indeksowany");
        dataObjectDAO.saveOrUpdate(institution);
        dataObjectDAO.flush();
        int id = institution.getId();

        assertTrue(dirtyIds(Institution.class).contains(id));

        // Marking the record as indexed removes it from the dirty list straight away, within the
        // same transaction.
        indexUpdateDAO.updateRecordIndexedDate(id, Institution.class);
        assertFalse(dirtyIds(Institution.class).contains(id));

        // Scheduling applies to the whole class, so this record is listed again even though it has
        // not changed.
        indexUpdateDAO.scheduleIndexing(Institution.class);
        assertTrue(dirtyIds(Institution.class).contains(id));
    }

    @Test
    public void savedWorkGetsItsModificationDateAndIsDirtyAgain() throws Exception {
        Article work = new Article("Praca indeksowana");
        workRepository.saveOrUpdateWithCRM(work, new UnspecifiedChangeContext("test"));
        dataObjectDAO.flush();
        // Saving through saveOrUpdateWithCRM sets the modification date that the dirty check
        // compares against.
        assertNotNull(work.getModDate());
        indexUpdateDAO.updateRecordIndexedDate(work.getId(), Work.class);
        assertFalse(dirtyIds(Work.class).contains(work.getId()));

        // The pause makes the next modification date later than the indexed date just written, so
        // the two timestamps cannot coincide.
        Thread.sleep(5);
        // Clearing the session makes the get below load the work again, so the save that follows
        // edits a stored work.
        dataObjectDAO.clear();
        Work edited = dataObjectDAO.get(Work.class, work.getId());
        edited.setOriginalTitle("Praca zmieniona");
        workRepository.saveOrUpdateWithCRM(edited, new UnspecifiedChangeContext("test"));
        dataObjectDAO.flush();
        assertTrue(dirtyIds(Work.class).contains(work.getId()));
    }

    @Test
    public void recordEditedWhileBeingIndexedStaysDirty() throws Exception {
        Institution institution = new Institution("Instytut Edytowany");
        dataObjectDAO.saveOrUpdate(institution);
        dataObjectDAO.flush();
        int id = institution.getId();

        // id is the only record id with this remainder, so the indexer loads just this record
        indexUpdateDAO.getListOfDirtyRecords(id, Integer.MAX_VALUE, Institution.class, 1);
        Thread.sleep(5);
        // The edit happens after the record was loaded for indexing. The later mark through
        // updateListOfRecordsIndexedDate must not hide it.
        institution.resetModDate();
        dataObjectDAO.flush();
        indexUpdateDAO.updateListOfRecordsIndexedDate(Arrays.asList(id), Institution.class);

        assertTrue(dirtyIds(Institution.class).contains(id));
    }

    /**
     * Returns the ids the queue lists as dirty for the class. The tests check only whether one id
     * is present, so the order of the list does not matter.
     */
    private List<Integer> dirtyIds(Class<? extends DataObject> entity) {
        return indexUpdateDAO.getListOfNextDirtyRecordIds(0, 1, entity, Integer.MAX_VALUE);
    }
}
