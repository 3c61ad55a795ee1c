/*
 * Replaces the ids of a work's contributing persons and of its first institution with the ids
 * stored for the same OPI id. Each id is found by an HQL query through the DAO. Both public
 * methods change the given Work in place and return that same instance. A lookup that throws
 * ObjectNotFoundException gives -1, and then the existing id is kept.
 */
package pl.edu.sybeto.sedno.importer.services;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.importer.api.WorkWithNUKATIdImporter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;

@Component
public class WorkWithNUKATIdImporterImpl implements WorkWithNUKATIdImporter {

    /**
     * Used only when a person lookup misses; institution misses are not logged.
     */
    private static final Logger log = LoggerFactory.getLogger(WorkWithNUKATIdImporterImpl.class);

    @Autowired
    private DataObjectDAO dataObjectDAO;


    // accessors

    public void setDataObjectDAO(DataObjectDAO dao) {
        this.dataObjectDAO = dao;
    }

    public DataObjectDAO getDataObjectDAO() {
        return dataObjectDAO;
    }

    /**
     * Zamiana OPIPersonId na PBNPersonId
     *
     * @param work praca które autorzy będę mieli zmieniane Id
     */
    @Override
    @Transactional
    public Work changeOPIPersonIdToPBNPersonId(Work work) {

        List<Contribution> listOfAuthors = work.getContributions();
        for (Contribution author : listOfAuthors) {
            // Contributions without a person are skipped, so the person's getters are never called
            // on null.
            if (author.getPerson() != null) {
                String opiId = author.getPerson().getOpiId();
                int icmId = mapPersonOPIIdToICMId(opiId);
                // -1 marks "no matching person", so an unmatched author keeps its original
                // idPerson.
                if (icmId != -1) {
                    author.getPerson().setIdPerson(icmId);
                }
            }
        }
        return work;
    }

    /**
     * Zamiana OPIInstitutionId na PBNInstitutionId
     *
     * @param work praca której jednostka będzie miała zmieniane Id'
     */
    @Override
    @Transactional
    public Work changeOPIInstitutionIdToPBNInstitutionId(Work work) {

        // Only the first institution is remapped; any further WorkInstitution entries of the work
        // are left untouched.
        WorkInstitution workInst = work.getFirstInstitution();
        if (workInst != null) {
            Institution insti = workInst.getInstitution();
            String opiId = insti.getOpiId();
            int icmId = mapInstitutionOPIIdToICMId(opiId);
            if (icmId != -1) {
                insti.setIdInstitution(icmId);
            }
        }
        return work;
    }

    /**
     * Pobiera id osoby/person wg OPIId
     */
    @Transactional
    private int mapPersonOPIIdToICMId(String opiId) {
        String hql = "SELECT P.idPerson FROM Person P WHERE P.opiId = ?";
        try {
            // The OPI id is bound to the single positional parameter; the matching person's
            // idPerson comes back as an int.
            return dataObjectDAO.queryForInt(hql, new Object[] { opiId });
        } catch (ObjectNotFoundException e) {
            log.info("not found idPerson for opiId: " + opiId);
            return -1;
        }
    }

    /**
     * Pobiera id jednostki wg OPIId
     */
    @Transactional
    private int mapInstitutionOPIIdToICMId(String opiId) {
        String hql = "SELECT I.idInstitution FROM Institution I WHERE I.opiId = ?";
        try {
            return dataObjectDAO.queryForInt(hql, new Object[] { opiId });
        } catch (ObjectNotFoundException e) {
            // Same -1 convention as the person lookup, checked by
            // changeOPIInstitutionIdToPBNInstitutionId before overwriting idInstitution.
            return -1;
        }
    }
}
