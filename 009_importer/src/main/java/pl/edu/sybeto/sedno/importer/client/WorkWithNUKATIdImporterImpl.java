/*
 * Replaces the ids of records linked from a work with the ids found by looking up their opiId
 * through DataObjectDAO. The person step walks every contribution that has a person; the
 * institution step handles only the work's first institution. Each lookup runs an HQL query with
 * the opiId bound to its single positional parameter and turns ObjectNotFoundException into -1,
 * which the callers read as "keep the current id".
 */
package pl.edu.sybeto.sedno.importer.client;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;

@Component
public class WorkWithNUKATIdImporterImpl implements WorkWithNUKATIdImporter {

    private static final Logger log = LoggerFactory.getLogger(WorkWithNUKATIdImporterImpl.class);
    
    @Autowired
    private DataObjectDAO dataObjectDAO;

    /**
     * Lets the DAO be supplied directly instead of through autowiring.
     */
    public void setDataObjectDAO(DataObjectDAO dao) {
        this.dataObjectDAO = dao;
    }

    public DataObjectDAO getDataObjectDAO() {
        return dataObjectDAO;
    }

    @Override
    @Transactional
    public Work changeOPIPersonIdToPBNPersonId(Work work) {
        List<Contribution> listOfAuthors = work.getContributions();
        for (Contribution author : listOfAuthors) {
            // Contributions without a linked person are skipped; an author whose opiId finds no
            // row keeps its current idPerson.
            if(author.getPerson() != null) {
                String opiId = author.getPerson().getOpiId();
                int icmId = mapPersonOPIIdToICMId(opiId);
                if (icmId != -1) {
                    author.getPerson().setIdPerson(icmId);
                }
            }
        }
        return work;
    }

    @Override
    @Transactional
    public Work changeOPIInstitutionIdToPBNInstitutionId(Work work) {
        WorkInstitution workInst = work.getFirstInstitution();
        // A work with no institution is returned unchanged; a present WorkInstitution is expected
        // to hold a non-null Institution.
        if (workInst != null) {
            Institution inst = workInst.getInstitution();
            String opiId = inst.getOpiId();
            int icmId = mapInstitutionOPIIdToICMId(opiId);
            if (icmId != -1) {
                inst.setIdInstitution(icmId);
            }
        }
        return work;
    }

    @Transactional
    private int mapPersonOPIIdToICMId(String opiId) {
        String hql = "SELECT P.idPerson FROM Person P WHERE P.opiId = ?";
        try {
            return dataObjectDAO.queryForInt(hql, opiId);
        } catch (ObjectNotFoundException e) {
            // Only the person lookup logs a miss; the institution lookup returns -1 without
            // logging.
            log.info("not found idPerson for opiId: " + opiId);
            return -1;
        }
    }

    @Transactional
    private int mapInstitutionOPIIdToICMId(String opiId) {
        String hql = "SELECT I.idInstitution FROM Institution I WHERE I.opiId = ?";
        try {
            return dataObjectDAO.queryForInt(hql, opiId);
        } catch (ObjectNotFoundException e) {
            return -1;
        }
    }
}
