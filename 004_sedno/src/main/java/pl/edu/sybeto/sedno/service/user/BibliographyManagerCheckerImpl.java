/*
 * Answers both directions of the bibliography-manager relation with one HQL query over Role rows
 * each, run through the injected DataObjectDAO: the users who manage an institution, and the
 * institutions a user manages. Both queries bind the same three positional parameters in the same
 * order: the role name, the entity, then the DELETED status that rows must not have.
 */
package pl.edu.sybeto.sedno.service.user;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.BibliographyManagerChecker;

/**
 * Bibliography managers are the users holding a live BIBLIOGRAPHY_MANAGER role in the context
 * of an institution (the institution itself, not its parents or children).
 */
public class BibliographyManagerCheckerImpl implements BibliographyManagerChecker {

    private static final String HQL_MANAGERS_OF_INSTITUTION =
            "select distinct r.user from Role r " +
            "where r.name = ?1 and r.institutionContext = ?2 and r.dataObjectStatus != ?3 ";

    private static final String HQL_INSTITUTIONS_OF_MANAGER =
            "select distinct r.institutionContext from Role r " +
            "where r.name = ?1 and r.user = ?2 and r.dataObjectStatus != ?3 ";

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Override
    @SuppressWarnings("unchecked")
    public List<SednoUser> findAllBibiliographyManager(Institution affiliatedInstitution) {
        // The institution is matched by equality on institutionContext. Because of distinct, a
        // user with two live manager roles there is listed once.
        return dataObjectDAO.findByHQL(HQL_MANAGERS_OF_INSTITUTION,
                RoleName.BIBLIOGRAPHY_MANAGER, affiliatedInstitution, DataObject.DataObjectStatus.DELETED);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Institution> findInstitutionByBibliographyManager(SednoUser sednoUser) {
        // Binds the same parameters, with the user in the slot the institution takes above.
        return dataObjectDAO.findByHQL(HQL_INSTITUTIONS_OF_MANAGER,
                RoleName.BIBLIOGRAPHY_MANAGER, sednoUser, DataObject.DataObjectStatus.DELETED);
    }
}
