package pl.edu.sybeto.sedno.service.opi;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.CriterionIsNotUnique;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.inter.opi.Institution;
import pl.edu.sybeto.sedno.inter.opi.InstitutionQuery;
import pl.edu.sybeto.sedno.inter.opi.OpiInstitutionInterface;
import pl.edu.sybeto.sedno.model.opi.OPIInstitution;
import pl.edu.sybeto.sedno.services.OpiInstitutionRepository;

/**
 * OPI institution repository implementation.
 * 
 * <p>Depends on {@link OpiInstitutionInterface} and the database. It is supposed to search the {@link Institution}
 * by calling {@link #findInstitutions(InstitutionQuery) findInstitutions()} method, and then
 * transform the results into a list of {@link OPIInstitution} objects. If an object with the same property exists in 
 * the database then its copy is returned rather than then new object.</p>
 * 
 * @deprecated This implementation is deprecated and should NOT be used.
 */
@Deprecated
public class OpiInstitutionRpositoryImpl implements OpiInstitutionRepository {

    Logger logger = LoggerFactory.getLogger(OpiInstitutionRpositoryImpl.class);
    
    @Autowired
    private OpiInstitutionInterface opiInstitutionInterface;
    
    @Autowired
    private DataObjectDAO dataObjectDAO; 
    
    @Override
    /** {@inheritDoc} */
    public List<OPIInstitution> findInstitutions(InstitutionQuery institutionQuery) {
        if (opiInstitutionInterface == null) {
            logger.info("opiInstitutionInterface is null");
        }
        List<Institution> institutions = opiInstitutionInterface.findInstitutions(institutionQuery);
        return doMirror(institutions);
    }
    
    /**
     * Returns {@link OPIInstitution} object that matches the specified { @code opiId }.
     * 
     * @param opiId 
     * @return {@link OPIInstitution} or { @code null } if no match found.
     */
    public OPIInstitution getOpiInstitution(String opiId) {
        // The query goes to the remote interface, and every hit is mirrored into the database
        // before the count is checked. So when more than one institution matches, all of them are
        // already persisted when CriterionIsNotUnique is thrown.
        InstitutionQuery q = new InstitutionQuery();
        q.setOpiId(opiId);
        List<OPIInstitution> list = this.findInstitutions(q);
        if (list == null || list.size() == 0) {
            return null;
        } else if (list.size() > 1) {
            throw new CriterionIsNotUnique("getOpiInstitution(): criterion ["+opiId+"] is not unique");
        } else {
            return list.get(0);
        }
    }

    /**
     * Return a list of {@link OPIInstitution} objects for the provided list of {@link Institution} objects.
     * 
     * @param institutions
     * @return
     */
    private List<OPIInstitution> doMirror(List<Institution> institutions) {
        List<OPIInstitution> oPIInstitutions = new ArrayList<OPIInstitution>();
        // An empty list from the remote interface gives an empty result, and nothing is written
        // apart from the flush.
        for (int i = 0; i < institutions.size(); i++) {
            Institution institution = institutions.get(i);
            logger.info("doMirror opiId: "+institution.getOpiId());
            // if exist an DB object with the same opiId use this object instead of the new one
            OPIInstitution existingInstitution = dataObjectDAO.getOneByParameter(
                    OPIInstitution.class, "opiId", institution.getOpiId());
            OPIInstitution oPIInstitution;
            if (existingInstitution == null) {
                oPIInstitution = new OPIInstitution();
            } else {
                oPIInstitution = existingInstitution;
            }
            // Only opiId and name are copied, so other fields of an existing entry keep their
            // stored values.
            convert(oPIInstitution, institution);
            dataObjectDAO.persist(oPIInstitution);
            oPIInstitutions.add(oPIInstitution);
        }
        // Flushed once after the whole batch, so the inserts and updates of every listed
        // institution are flushed together before the list is returned.
        dataObjectDAO.flush();
        return oPIInstitutions;
    }

    /**
     * Transforms an object of {@link Institution} type into object of {@link OPIInstitution} type.
     * 
     * @param oPIInstitution
     * @param institution
     */
    private void convert(OPIInstitution oPIInstitution, Institution institution) {
        oPIInstitution.setOpiId(institution.getOpiId());
        oPIInstitution.setName(institution.getName());
    }


    /**
     * Sets the {@link OpiInstitutionInterface} object which provides the institution data.
     * 
     * @param opiInstitutionInterface
     */
    public void setOpiInstitutionInterface(OpiInstitutionInterface opiInstitutionInterface) {
        // Replaces the autowired instance.
        this.opiInstitutionInterface = opiInstitutionInterface;
    }

    /**
     * Sets the {@link DataObjectDAO} object to access the database.
     * 
     * @param dataObjectDAO
     */
    public void setDataObjectDAO(DataObjectDAO dataObjectDAO) {
        // Replaces the autowired instance.
        this.dataObjectDAO = dataObjectDAO;
    }
    
}
