/*
 * Counts distinct Works with JPQL, picking one of four queries according to which of personId and
 * affInstId are null. getPublicationCount hands the work to JpaTemplate, whose callback receives
 * an EntityManager and runs the private overload. The private count method binds positional
 * parameters and converts the numeric result to Long.
 */
package pl.edu.sybeto.sedno.dao.work;

import java.math.BigInteger;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.persistence.Query;

import org.springframework.orm.jpa.JpaCallback;
import org.springframework.orm.jpa.JpaTemplate;

@Deprecated
public class ImplGetPublCount  {
    /**
     * Used when neither id is given, and counts every Work.
     */
    private static final String SQL_COUNT_ALL = "SELECT count(*) FROM Work";

    /**
     * distinct makes a work with several contributions from the same person count once.
     */
    private static final String SQL_COUNT_BY_PERSON_ID =
        "select count(distinct c.work) from Contribution c where c.opiPerson.opiId = ?";

    private static final String SQL_COUNT_BY_AFFINST_ID =
        "select count(distinct ai.contribution.work) from Affiliation ai where ai.opiInstitution.opiId = ?";

    /**
     * Institution id is ?1 and person id is ?2, which fixes the argument order used below.
     */
    private static final String SQL_COUNT_BY_AFFINST_AND_PERSON =
        "select count(distinct ai.contribution.work) from Affiliation ai where ai.opiInstitution.opiId = ? and ai.contribution.opiPerson.opiId = ?";

    private final JpaTemplate jpaTemplate;

    public ImplGetPublCount(JpaTemplate jpaTemplate) {
        this.jpaTemplate = jpaTemplate;
    }

    public long getPublicationCount(final String personId, final String affInstId) {
        // The template runs the callback with an EntityManager it manages.
        Long count = jpaTemplate.execute(new JpaCallback<Long>() {
            @Override
            public Long doInJpa(EntityManager em) throws PersistenceException {
                return getPublicationCount(em, personId, affInstId);
            }
        });
        // Unboxing needs a non-null count. count returns null only when the result is neither
        // Long, Integer nor BigInteger.
        return count;
    }

    private Long getPublicationCount(EntityManager em, String personId, String affInstId) {
        if (personId == null && affInstId == null) {
            return (Long) count(em, SQL_COUNT_ALL, new Object[]{});
        } else if (personId == null && affInstId != null) {
            return (Long) count(em, SQL_COUNT_BY_AFFINST_ID, new Object[]{affInstId});
        } else if (personId != null && affInstId == null) {
            return (Long) count(em, SQL_COUNT_BY_PERSON_ID, new Object[]{personId});
        } else {
            // The array order matches the query: affInstId binds to the first placeholder and
            // personId to the second.
            return (Long) count(em, SQL_COUNT_BY_AFFINST_AND_PERSON, new Object[]{affInstId, personId});
        }
    }

    private Long count(EntityManager em, String sqlQuery, Object[] parameters) {
        Query query = em.createQuery(sqlQuery);
        if (parameters != null) {
            // JPA positional parameters start at 1, so {affInstId, personId} binds affInstId as 1
            // and personId as 2.
            for (int i = 0; i < parameters.length; i++)
                query.setParameter(i + 1, parameters[i]);
        }
        Object o = query.getSingleResult();
        // Different providers can return the count as Long, Integer or BigInteger, and each is
        // normalised to Long. BigInteger.longValue keeps only the low 64 bits.
        if (o instanceof Long) {
            return (Long) o;
        }
        if (o instanceof Integer) {
            return new Long(((Integer) o).longValue());
        }
        if (o instanceof BigInteger) {
            return new Long(((BigInteger) o).longValue());
        }
        return null;
    }

}
