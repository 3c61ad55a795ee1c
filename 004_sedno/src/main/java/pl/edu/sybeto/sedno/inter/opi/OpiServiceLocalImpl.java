/*
 * Exposes lookups of OPI institutions and persons as HQL queries run through the injected
 * HibernateTemplate. Each public find method calls its overloaded buildHQL to turn the request's
 * non-null criteria into a WHERE clause, then runs the query. Criterion values are inlined as
 * quoted literals after passing through escapeHql. Building an institution query by name runs an
 * extra lookup query. Person queries may also be capped at a maximum row count.
 */
package pl.edu.sybeto.sedno.inter.opi;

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
import pl.edu.sybeto.sedno.model.opi.OPIInstitution;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;
import pl.edu.sybeto.sedno.services.dto.OpiInstitutionRequest;

public class OpiServiceLocalImpl implements OpiServiceLocal {
	private static final Logger logger = LoggerFactory.getLogger(OpiServiceLocalImpl.class);

	@Autowired
	DataObjectDAO dataObjectDAO;
	@Autowired
	HibernateTemplate hibernateTemplate;

	public OpiServiceLocalImpl(){
		super();
	}

	@Override
	public List<OPIInstitution> findOpiInstitutions(OpiInstitutionRequest request) {

		String HQL = buildHQL(request);
		logger.debug(HQL);
		// buildHQL returns an empty string only when a name pattern matched no institution, so the
		// answer is an empty list without running a query.
		if(HQL.equalsIgnoreCase(""))
			return new ArrayList<OPIInstitution>();
		return (List<OPIInstitution>) hibernateTemplate.find(HQL);
	}

	@Override
	public List<OPIPerson> findOpiPersons(OpiPersonLocalRequest request) {

		final String HQL = buildHQL(request);
		logger.debug(HQL);
		// A null limit becomes 0, and the check below treats 0 or a negative value as no limit.
		final int maxRecords = request.getMaxRecords()!=null ? request.getMaxRecords().intValue() : 0;
		if(request.getMaxRecords()!=null){
			// The limit is applied to this query only and is never stored on the shared template.
			logger.debug("liczba wynikow ograniczona do: "+request.getMaxRecords().toString());
		}

		// The query runs in a callback so setMaxResults can be set on this Query object alone.
		List<OPIPerson> rs = (List<OPIPerson>)hibernateTemplate.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException {
				Query query = session.createQuery(HQL);
				if(maxRecords>0)
					query.setMaxResults(maxRecords);
				return query.list();
			}
		});
		return rs;

	}

	// Doubles single quotes so a value cannot terminate the HQL string literal
	private static String escapeHql(Object value)
	{
		// String.valueOf turns a null value into the text "null" rather than failing; for example
		// a'b becomes a''b.
		return String.valueOf(value).replace("'", "''");
	}

	private String buildHQL(OpiInstitutionRequest request)
	{
		String baseHQL = "select distinct i from OPIInstitution AS i";
		String HQL = "select distinct i from OPIInstitution AS i";
		// When this flag is true, every other criterion is ignored and the query has no WHERE
		// clause at all.
		if(request.getAllTopLevelUnits()!=null && request.getAllTopLevelUnits()==true){
			return HQL;
		}
		else if(request.getCityPattern()==null && request.getOrgUnitId()==null && request.getOrgUnitNamePattern()==null && request.getParentOrgUnitId()==null){
			throw new IllegalArgumentException("Not selected AllTopLevelUnits and not selected any othters");
		}
		// The address join is added only for a city filter, because only that condition refers to
		// alias a.
		if(request.getCityPattern()!=null){
			HQL+=" JOIN i.address AS a";
		}
		// At least one criterion is known to be non-null here, so the WHERE clause never stays
		// empty. For example, orgUnitId 12 with city X gives "... JOIN i.address AS a WHERE
		// i.opiId='12' AND a.city='X'".
		HQL+=" WHERE ";
		boolean needAnd=false;
		if(request.getOrgUnitId()!=null){
			HQL+="i.opiId='"+escapeHql(request.getOrgUnitId())+"'";
			needAnd = true;
		}
		if(request.getParentOrgUnitId()!=null){
			if(needAnd)
				HQL+=" AND ";
			HQL+="'"+escapeHql(request.getParentOrgUnitId().toString())+"' in elements (i.parentUnitsOpiIds)";
			needAnd = true;
		}
		if(request.getOrgUnitNamePattern()!=null){
			if(needAnd)
				HQL+=" AND ";
			// Szukanie w bazie uczelni o podanej nazwie i tworzenie zapytania o jej dzieci
			List<OPIInstitution> parent =(List<OPIInstitution>)hibernateTemplate.find(baseHQL+" WHERE i.name='"+escapeHql(request.getOrgUnitNamePattern())+"'");
			if(parent.isEmpty()){
				return "";
			}
			// If several institutions share the exact name, only the first one returned is used as
			// the parent.
			String parentOrgUnitId = String.valueOf(parent.get(0).getOpiId());
			HQL+="'"+parentOrgUnitId+"' in elements (i.parentUnitsOpiIds)";
			needAnd = true;
		}
		if(request.getCityPattern()!=null){
			if(needAnd)
				HQL+=" AND ";
			HQL+="a.city='"+escapeHql(request.getCityPattern())+"'";
			needAnd = true;
		}
		return HQL;
	}

	/**
	 * With neither pattern set, no WHERE is added and every person is selected, limited only by
	 * maxRecords. With first name A and surname B the result is "SELECT p FROM OPIPerson AS p
	 * WHERE p.firstName='A' AND p.lastName='B'".
	 */
	private String buildHQL(OpiPersonLocalRequest request){

		String baseHQL = "SELECT p FROM OPIPerson AS p";
		String HQL = "SELECT p FROM OPIPerson AS p";
		boolean needAnd=false;
		boolean isWhere = false;
		if (request.getPersonNamePattern() != null) {
			if(needAnd)
				HQL+=" AND ";
			if(!isWhere){
				HQL+=" WHERE ";
				isWhere=true;
			}
			HQL+="p.firstName='"+escapeHql(request.getPersonNamePattern())+"'";
			needAnd = true;

		}
		if (request.getPersonSurnamePattern() != null) {
			if(needAnd)
				HQL+=" AND ";
			if(!isWhere){
				HQL+=" WHERE ";
				isWhere=true;
			}
			HQL+="p.lastName='"+escapeHql(request.getPersonSurnamePattern())+"'";
			needAnd = true;

		}
		return HQL;
	}

}
