/*
 * Tests the institution repository in a rolled-back transaction. The first test builds a
 * three-level tree plus a separate root and checks that a unit is returned together with every
 * unit below it. The second starts from an institution saved without history and checks that
 * repeated edits leave one latest history entry that carries all of the changes.
 */
package pl.edu.sybeto.sedno.dao.opi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013UnitType;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.InstitutionRepository;

/**
 * Institutions saved with their history; a unit is found together with all units below it
 * (recursive SQL over sdc_institution).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/test-repositories.xml")
@Transactional
public class InstitutionRepositoryImplTest {

    @Autowired
    private InstitutionRepository institutionRepository;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Test
    public void unitIsListedWithAllUnitsBelowIt() {
        // Each tree unit goes through the save helper, so it gets a history entry the way an
        // ordinary repository write does.
        Institution university = save("Uniwersytet Testowy", null);
        Institution faculty = save("Wydział Testowy", university);
        Institution institute = save("Instytut Testowy", faculty);
        Institution otherUniversity = save("Inny Uniwersytet", null);
        dataObjectDAO.flush();

        // The ids are compared as sets, so their order does not matter. The other root must not
        // appear because it is not below the university.
        assertEquals(new HashSet<Integer>(Arrays.asList(university.getId(), faculty.getId(), institute.getId())),
                new HashSet<Integer>(institutionRepository.getInstitutionAndChildrenIds(university.getId())));
        // A leaf unit gives a list that holds only itself.
        assertEquals(Arrays.asList(institute), institutionRepository.getInstitutionAndChildren(institute.getId()));
        // A root with no children still counts itself, giving size 1.
        assertEquals(1, institutionRepository.getInstitutionAndChildrenIds(otherUniversity.getId()).size());
        assertNotNull(institutionRepository.getLatestHistory(faculty));
        // The computed acronym takes the initials of the name: Uniwersytet Testowy gives UT.
        assertEquals("UT", university.getCalcAcronym());
    }

    @Test
    public void unitWithoutHistoryEditedTwiceInOneDayHasOneLatestHistory() {
        Institution institution = new Institution("Instytut Bez Historii");
        dataObjectDAO.saveOrUpdate(institution); // as the console's importOpiUnitsCSV: no history
        institutionRepository.updateInstitutionNames(institution.getId(), "Institute", Arrays.asList("IBH"), "h004 test");
        institutionRepository.updateInstQuest2013UnitType(institution.getId(), InstitutionQuest2013UnitType.HUMANITIES, "h004 test");
        // The second name edit must not drop the unit type set by the call just before it.
        institutionRepository.updateInstitutionNames(institution.getId(), "Institute 2", Arrays.asList("IBH"), "h004 test");
        dataObjectDAO.flush();

        assertEquals(InstitutionQuest2013UnitType.HUMANITIES, institutionRepository.getLatestHistory(institution).getInstitutionQuest2013UnitType());
        assertEquals("Institute 2", institutionRepository.getLatestHistory(institution).getEngName());
    }

    /**
     * Creates a unit under the given parent, or a root when the parent is null, through
     * createOrUpdateInstitutionWithHist. That call also writes the history entry the faculty's
     * latest-history check relies on.
     */
    private Institution save(String name, Institution parent) {
        Institution institution = new Institution(name);
        institution.setParent(parent);
        institutionRepository.createOrUpdateInstitutionWithHist(institution, "h004 test");
        return institution;
    }
}
