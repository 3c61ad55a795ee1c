/*
 * Looks up a work identifier by type and value through the shared DataObjectDAO, skipping rows
 * marked deleted; one variant also loads the linked work in the same query.
 */
package pl.edu.sybeto.sedno.dao.work;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;

public class WorkIdentifierRepositoryImpl implements WorkIdentifierRepository {

    /**
     * Injected by Spring; both finders run their HQL through it.
     */
    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Override
    public WorkIdentifier findWorkIdentifier(WorkIdentifierType type, String value) {

        // Type and value bind to ?1 and ?2 in that order; the deleted status is spliced in as its
        // string form rather than bound.
        String hql = "select workIdentifier from WorkIdentifier workIdentifier "
                + " where workIdentifier.type = ?1 "
                + "   and workIdentifier.value = ?2 "
                + "   and workIdentifier.dataObjectStatus != '"
                + DataObject.DataObjectStatus.DELETED + "'";

        WorkIdentifier workIdentifier = (WorkIdentifier) dataObjectDAO
                .getOneByHQL(hql, type, value);
        return workIdentifier;
    }

    @Override
    public WorkIdentifier findWorkIdentifierAndAssociatedWork(WorkIdentifierType type, String value) {
        // The join fetch fills in the work within the same query; as an inner join it also drops
        // identifiers that have no work.
        String hql = "select workIdentifier from WorkIdentifier workIdentifier "
                + " join fetch workIdentifier.work "
                + " where workIdentifier.type = ?1 "
                + "   and workIdentifier.value = ?2 "
                + "   and workIdentifier.dataObjectStatus != '"
                + DataObject.DataObjectStatus.DELETED + "'";

        WorkIdentifier workIdentifier = (WorkIdentifier) dataObjectDAO
                .getOneByHQL(hql, type, value);
        return workIdentifier;
    }

}
