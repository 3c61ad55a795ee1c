/*
 * Runs in the test-repositories Spring context, and because the class is @Transactional the Spring
 * runner rolls each test back when it ends. The test saves a person and feeds loadCSVData three
 * lines: a mapping for that person, one for a person id that does not exist, and a line that is
 * not a mapping. It checks the status given to each line, then imports them with runImport.
 * Loading a different external id for the same person afterwards must report a conflict that names
 * the identifier already stored.
 */
package pl.edu.sybeto.sedno.tools.importextid;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.ExternalIdentifiersImportService;
import pl.edu.sybeto.sedno.services.ExternalIdentifiersImportService.RecordStatus;
import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecordWithPBNName;

/**
 * Import of person mappings "pbnId, externalId, name": each line is checked, the good ones are
 * stored in the identifier dictionary and then block other identifiers of the same scheme.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/test-repositories.xml")
@Transactional
public class ExternalIdentifiersImportServiceImplTest {

    private static final String SCHEME = "h004-test-system";

    @Autowired
    private ExternalIdentifiersImportService importService;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Test
    public void checksLinesImportsGoodOnesAndThenReportsConflicts() {
        Person person = new Person("Jan", "Kowalski", "opi-h004-1");
        dataObjectDAO.saveOrUpdate(person);
        // Flushing writes the person inside the open transaction, so queries made by the import
        // service find it and its id is assigned.
        dataObjectDAO.flush();
        int id = person.getId();

        // The second line adds a large offset to the saved id to point at a person that should not
        // exist. The third line has no commas at all.
        List<ExternalIdentifierRecordWithPBNName> records = importService.loadCSVData(
                (id + ",EXT-1,Jan Kowalski\n" + (id + 1000000) + ",EXT-2,Anna Nowak\nnot a mapping\n").getBytes(), SCHEME);

        assertEquals(RecordStatus.OK, records.get(0).getStatus());
        assertEquals(RecordStatus.NOTFOUND, records.get(1).getStatus());
        assertEquals(RecordStatus.ERROR, records.get(2).getStatus());

        // All three records are passed in, and the test checks only the effect of the one marked
        // OK.
        importService.runImport(records, SCHEME);
        // Flushing makes the stored identifier visible to the next loadCSVData call.
        dataObjectDAO.flush();

        ExternalIdentifierRecordWithPBNName other = importService.loadCSVData((id + ",EXT-9,Jan Kowalski").getBytes(), SCHEME).get(0);
        assertEquals(RecordStatus.CONFLICT, other.getStatus());
        // The conflicting record lists the identifier stored by the import, not the new one from
        // its own line.
        assertEquals(Collections.singleton("EXT-1"), other.getExternalIdentifierValues());
    }
}
