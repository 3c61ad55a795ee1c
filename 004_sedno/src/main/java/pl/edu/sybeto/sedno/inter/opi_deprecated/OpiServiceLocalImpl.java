/*
 * Serves OPI institution and person lookups from the local database through Hibernate;
 * OpiMasterServiceImpl falls back to it when the web service is bypassed. Each public find method
 * first turns its request into an HQL string plus a list of positional parameters with an
 * overloaded buildHQL, then runs it through the shared HibernateTemplate. The parameter list is
 * filled in the same order as the "?" placeholders are appended, so the two must stay in step. The
 * institution builder may itself run a lookup query by name before the main query is built.
 */
package pl.edu.sybeto.sedno.inter.opi_deprecated;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.dto.OpiInstitutionRequest;

/**
 * Implementation of the access to local Sedno copy of OPI data
 */
@Deprecated
public class OpiServiceLocalImpl implements OpiServiceLocal{
    private static final Logger logger = LoggerFactory.getLogger(OpiServiceLocalImpl.class);


    @Autowired
    DataObjectDAO dataObjectDAO;

    @Autowired
    HibernateTemplate hibernateTemplate;

    @Override
    public List<Institution> findOpiInstitutions(OpiInstitutionRequest request)
    {
        List<Object> params = new ArrayList<Object>();
        String HQL = buildHQL(request, params);
        logger.debug(HQL);

        // An empty string is buildHQL's signal that no institution carries the requested name, so
        // an empty list is returned without running a query.
        if (HQL.equalsIgnoreCase("")) {
            return new ArrayList<Institution>();
        }

        return hibernateTemplate.find(HQL, params.toArray());
    }


    @Override
    public List<Person> findOpiPersons(OpiPersonLocalRequest request)
    {
        List<Person> persons;
        final List<Object> params = new ArrayList<Object>();
        final String HQL = buildHQL(request, params);
        logger.debug(HQL);

        // A null limit becomes 0, and any value of 0 or below leaves the result unbounded, because
        // setMaxResults is only called when the limit is positive.
        final int maxRecords = request.getMaxRecords()!=null ? request.getMaxRecords().intValue() : 0;
        if(request.getMaxRecords()!=null) {
            // The limit is applied to this query only and is never stored on the shared template.
            logger.debug("liczba wynikow ograniczona do: "+request.getMaxRecords().toString());
        }

        // params and maxRecords are final so the anonymous callback can capture them; the query is
        // built on the session handed in.
        persons = hibernateTemplate.executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException {
                Query query = session.createQuery(HQL);
                for (int i = 0; i < params.size(); i++) {
                    // The list index is used directly as the zero-based positional parameter
                    // index.
                    query.setParameter(i, params.get(i));
                }
                if (maxRecords > 0) {
                    query.setMaxResults(maxRecords);
                }
                return query.list();
            }
        });
        return persons;
    }


    /* Builds the query; bound values are appended to params in placeholder order. */
    private String buildHQL(OpiInstitutionRequest request, List<Object> params)
    {
        final String baseHQL = "select distinct i from Institution AS i";
        String HQL; HQL = baseHQL;

        // A true flag returns the unfiltered base query and ignores every other criterion; null or
        // false falls through to filtering.
        if(request.getAllTopLevelUnits()!=null && request.getAllTopLevelUnits()) {
            return baseHQL;
        }
        else {
            if(	request.getCityPattern() == null &&
                request.getOrgUnitId() == null &&
                request.getOrgUnitNamePattern() == null &&
                request.getParentOrgUnitId() == null )
            {
                // Without the top-level flag at least one criterion is required, otherwise the
                // query would end in an empty WHERE clause.
                throw new IllegalArgumentException("Not selected AllTopLevelUnits and not selected any othters");
            }

            if( request.getCityPattern() != null) {
                // The join is added only for a city filter, because the alias a is referenced only
                // by the city condition further down.
                HQL = HQL +	" JOIN i.address AS a";
            }

            HQL = HQL + " WHERE ";
            // For example, orgUnitId 5 and city "X" give "select distinct i from Institution AS i
            // JOIN i.address AS a WHERE i.opiId=? AND a.city=?" with params ["5", "X"].
            boolean needAnd = false; // czy poprzedza AND
            if (request.getOrgUnitId() != null) {
                HQL = HQL + "i.opiId=?";
                params.add(String.valueOf(request.getOrgUnitId()));
                needAnd=true;
            }

            if (request.getParentOrgUnitId() != null) {
                if (needAnd) {
                    HQL = HQL + " AND ";
                }
                final String opiId = request.getParentOrgUnitId().toString();
                HQL = HQL + "? in elements (i.parentUnitsOpiIds)";
                params.add(opiId);
                needAnd=true;
            }

            if (request.getOrgUnitNamePattern() != null) {
                if (needAnd) {
                    HQL = HQL + " AND ";
                }


                // The name is matched exactly, and the found institution becomes a parent filter,
                // so the result is its child units rather than the institution itself.
                List<Institution> parent = hibernateTemplate.find("select distinct i from Institution AS i WHERE i.name=?", request.getOrgUnitNamePattern());
                if(parent.isEmpty()) {
                    return "";
                }
                // When several institutions share the name, only the first one returned is used.
                final String parentOrgUnitId = String.valueOf(parent.get(0).getOpiId());
                HQL = HQL + "? in elements (i.parentUnitsOpiIds)";
                params.add(parentOrgUnitId);

                needAnd = true;
            }

            if (request.getCityPattern() != null) {
                if(needAnd) {
                    HQL = HQL + " AND ";
                }
                HQL = HQL + "a.city=?";
                params.add(request.getCityPattern());
                needAnd = true;
            }
        }

        return HQL;
    }

    /* Builds the query; bound values are appended to params in placeholder order. */
    private String buildHQL(OpiPersonLocalRequest request, List<Object> params)
    {
        final String baseHQL = "SELECT p FROM Person AS p";
        String HQL; HQL = baseHQL;
        // With both patterns set the query is "SELECT p FROM Person AS p WHERE p.firstName=? AND
        // p.lastName=?"; with neither set, every Person is selected.
        boolean needAnd = false; // czy po prefixHQL sa dalsze?
        boolean isWhere = false; // czy po prefixHQL jest 'where'?
        if(request.getPersonNamePattern() != null) {
            if (needAnd) {
                HQL = HQL + " AND ";
            }
            if(!isWhere) {
                HQL = HQL + " WHERE ";
                isWhere = true;
            }
            HQL = HQL + "p.firstName=?";
            params.add(request.getPersonNamePattern());
            needAnd = true;
        }
        if(request.getPersonSurnamePattern() != null) {
            if (needAnd) {
                HQL = HQL + " AND ";
            }
            if(!isWhere) {
                HQL = HQL + " WHERE ";
                isWhere = true;
            }
            HQL = HQL + "p.lastName=?";
            params.add(request.getPersonSurnamePattern());
            needAnd = true;
        }
        return HQL;
    }
}
