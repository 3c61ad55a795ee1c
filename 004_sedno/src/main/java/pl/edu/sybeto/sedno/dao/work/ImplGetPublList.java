/*
 * Lists distinct Works, paged and sorted, for a person, an affiliated institution or both. The
 * choice depends on which ids are non-null. getPublicationList runs inside a JpaTemplate callback
 * and hands the chosen JPQL, its parameters and the paging settings to DAOUtils.selectJpql. When
 * both ids are null it throws.
 */
package pl.edu.sybeto.sedno.dao.work;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;

import org.springframework.orm.jpa.JpaCallback;
import org.springframework.orm.jpa.JpaTemplate;

import pl.edu.sybeto.sedno.core.dao.DAOUtils;
import pl.edu.sybeto.sedno.core.dao.PagedResult;
import pl.edu.sybeto.sedno.core.dao.PagingAndSorting;
import pl.edu.sybeto.sedno.model.Work;

@Deprecated
public class ImplGetPublList  {
    /**
     * distinct keeps a work once even when the person made several contributions to it.
     */
    private static final String SQL_BY_PERSON_ID = "select distinct c.work from Contribution c where c.opiPerson.opiId = ? ";
    /**
     * Reaches works through affiliations of contributions with the institution.
     */
    private static final String SQL_BY_AFFINST_ID = "select distinct ai.contribution.work from Affiliation ai where ai.opiInstitution.opiId = ?";
    /**
     * Both filters at once. Institution id comes first, then person id.
     */
    private static final String SQL_BY_OPIPRSN_OPIINST = "select distinct ai.contribution.work from Affiliation ai where ai.opiInstitution.opiId = ? and ai.contribution.opiPerson.opiId = ? ";

    private final JpaTemplate jpaTemplate;

    public ImplGetPublList(JpaTemplate jpaTemplate) {
        this.jpaTemplate = jpaTemplate;
    }

    public PagedResult<List<Work>> getPublicationList(final String personId, final String affInstId, final PagingAndSorting pagingAndSorting) {
        // The template supplies the EntityManager and returns the callback's paged result
        // unchanged.
        return jpaTemplate.execute(new JpaCallback<PagedResult<List<Work>>>() {
            @Override
            public PagedResult<List<Work>> doInJpa(EntityManager em) throws PersistenceException {
                return getPublicationList(em, personId, affInstId, pagingAndSorting);
            }
        });
    }

    private PagedResult<List<Work>> getPublicationList(EntityManager em, String personId, String affInstId, PagingAndSorting pagingAndSorting) {
        // Unlike the count class, this has no query for the case where both ids are absent.
        if (personId != null && affInstId == null) {
            return DAOUtils.selectJpql(em, SQL_BY_PERSON_ID, new Object[]{personId}, pagingAndSorting);
        } else if (personId == null && affInstId != null) {
            return DAOUtils.selectJpql(em, SQL_BY_AFFINST_ID, new Object[]{affInstId}, pagingAndSorting);
        } else if (personId != null && affInstId != null) {
            // parameter order follows the query: institution first, then person
            return DAOUtils.selectJpql(em, SQL_BY_OPIPRSN_OPIINST, new Object[]{affInstId, personId}, pagingAndSorting);
        } else {
            // Reached only when both personId and affInstId are null.
            throw new RuntimeException("Internal error: no personId or affInstId provided");
        }
    }
}
