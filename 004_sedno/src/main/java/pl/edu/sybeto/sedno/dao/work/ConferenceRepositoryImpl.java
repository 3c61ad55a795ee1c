/*
 * Runs Hibernate Criteria queries on Conference over the current session of the injected
 * DataObjectDAO. search narrows by the filter's fields, using the helper's ilike with
 * MatchMode.START for names and city and eq for country and dates, and caps the rows at the
 * filter's limit. findSame fetches at most one stored conference whose six fields equal those of
 * the given one. create passes a conference to the DAO's saveOrUpdate. setDataObjectDAO must run
 * before any other method, since each of them reads the field.
 */
package pl.edu.sybeto.sedno.dao.work;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.MatchMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.common.util.HibernateCriteriaHelper;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Conference;
import pl.edu.sybeto.sedno.search.dto.filter.ConferenceSearchFilter;
import pl.edu.sybeto.sedno.services.ConferenceRepository;

/**
 * Hibernate implementation of {@link ConferenceRepository}.
 */
public class ConferenceRepositoryImpl implements ConferenceRepository {

    /**
     * Set only through setDataObjectDAO, which Spring autowires.
     */
    private DataObjectDAO dataObjectDAO;


    @SuppressWarnings("unchecked")
    public List<Conference> search(ConferenceSearchFilter conferenceSearchFilter) {

        // Opens the criteria on the DAO's current session, so a session must already be bound when
        // search is called.
        Criteria crit = dataObjectDAO.getCurrentSession().createCriteria(Conference.class);

        // MatchMode.START matches values that begin with the filter text, so "Inf" finds
        // "Informatics". The trailing flag is false here, while findSame passes true for the same
        // fields.
        crit.add(HibernateCriteriaHelper.ilike("shortName",              conferenceSearchFilter.getShortName(), MatchMode.START,  false));
        crit.add(HibernateCriteriaHelper.ilike("fullName",               conferenceSearchFilter.getFullName(),  MatchMode.START,  false));
        crit.add(HibernateCriteriaHelper.ilike("city",                   conferenceSearchFilter.getCity(),      MatchMode.START,  false));
        crit.add(HibernateCriteriaHelper.eq("country",                   conferenceSearchFilter.getCountry(),                     false));
        crit.add(HibernateCriteriaHelper.eq("startDate",                 conferenceSearchFilter.getStartDate(),                   false));
        crit.add(HibernateCriteriaHelper.eq("endDate",                   conferenceSearchFilter.getEndDate(),                     false));

        // The filter's limit becomes the maximum row count of the result list.
        crit.setMaxResults(conferenceSearchFilter.getLimit());

        return crit.list();
    }

    @Override
    public Conference findSame(Conference conference) {

        // Built the same way as search, but with plain equality on every field.
        Criteria crit = dataObjectDAO.getCurrentSession().createCriteria(Conference.class);

        // Passes true as the trailing flag on all six fields, unlike search.
        crit.add(HibernateCriteriaHelper.eq("shortName",              conference.getShortName(),              true));
        crit.add(HibernateCriteriaHelper.eq("fullName",               conference.getFullName(),               true));
        crit.add(HibernateCriteriaHelper.eq("city",                   conference.getCity(),                   true));
        crit.add(HibernateCriteriaHelper.eq("country",                conference.getCountry(),                true));
        crit.add(HibernateCriteriaHelper.eq("startDate",              conference.getStartDate(),              true));
        crit.add(HibernateCriteriaHelper.eq("endDate",                conference.getEndDate(),                true));

        // Only one row is needed. The criteria has no ordering, so when several stored conferences
        // match, which one comes back is not fixed.
        crit.setMaxResults(1);

        @SuppressWarnings("unchecked")
        List<Conference> list = crit.list();
        // CollectionUtils.isEmpty is true for both null and empty lists, and either case yields
        // null, meaning no equal conference is stored.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        } else {
            return list.get(0);
        }

    }

    /** Stores a new conference. */
    public void create(Conference conference) {
        // Delegates storage to the DAO's saveOrUpdate.
        dataObjectDAO.saveOrUpdate(conference);
    }

    /**
     * Setter injection. Spring supplies the DAO when it builds this bean.
     */
    @Autowired
    public void setDataObjectDAO(DataObjectDAO dataObjectDAO) {
        this.dataObjectDAO = dataObjectDAO;
    }
}
