/*
 * Builds the HQL for exporting works, filtered by institution and by a modification-date range.
 * The list query and the count query share the same from and join clause and the same where
 * clause. createParametersMap must supply a value for every named parameter that conditions adds,
 * and both methods test the same filter fields to keep them in step.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.search.dto.filter.WorksExportSearchFilter;
import pl.edu.sybeto.sedno.services.InstitutionRepository;

public class WorksExportSearchImplementor extends AbstractHqlSearchImplementor<WorksExportSearchFilter, Work> {

	/**
	 * skipNulls drops null entries instead of writing the text "null" into the query.
	 */
	private static final Joiner AND = Joiner.on(" and ").skipNulls();
	
	@Autowired
	private InstitutionRepository institutionRepository;
	
	@Override
	protected String createQuery(WorksExportSearchFilter filter) {
		StringBuilder hql = new StringBuilder();
		// The query starts from WorkInstitution, so a work linked to several institutions appears
		// once per link. Distinct collapses those repeats.
		hql.append(" select distinct work from " + WorkInstitution.class.getName() + " workInstitution ");
		hql.append(" join workInstitution.work work");
		
		addQueryConditions(filter, hql);
		
		return hql.toString();
	}


	@Override
	protected  String createCountQuery(WorksExportSearchFilter searchFilter) {
		StringBuilder hql = new StringBuilder();
		// Counting distinct works keeps the count equal to the size of the distinct list query.
		hql.append(" select count(distinct work) from " + WorkInstitution.class.getName() + " workInstitution ");
		hql.append(" join workInstitution.work work");
		
		addQueryConditions(searchFilter, hql);

		return hql.toString();
	}


	private void addQueryConditions(WorksExportSearchFilter filter,
			StringBuilder hql) {
		// With no filter fields set, the join yields an empty string and no where clause is added.
		// The query then covers every work that has any institution link.
		String where = AND.join(conditions(filter));
		if (!where.isEmpty()) {
			hql.append(" where ").append(where);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected Map<String, Object> createParametersMap(
			WorksExportSearchFilter filter) {
		Map<String, Object> paramsMap = Maps.newHashMap();
	
		if (filter.getInstitutionId() != null){
			// The institution id is widened to that institution plus its children, so works of
			// sub-units match too.
			paramsMap.put("institutionIds", institutionRepository.getInstitutionAndChildrenIds(filter.getInstitutionId()));
		}
                
                if (filter.getSince() != null) {
			paramsMap.put("modDateSince", filter.getSince());
		}
                
                if (filter.getUntil() != null) {
			paramsMap.put("modDateUntil", filter.getUntil());
		}
		
		return paramsMap;
		
	}

	/**
	 * Each condition here is added under the same null test as its parameter in
	 * createParametersMap. For example, setting only since produces "where work.modDate >=
	 * :modDateSince".
	 */
	private List<String> conditions(WorksExportSearchFilter searchFilter) {
		List<String> conditions = Lists.newArrayList();
		
		if (searchFilter.getInstitutionId() != null) {                               
			conditions.add("workInstitution.institution.idInstitution in (:institutionIds)");
		}
                
                // Both date bounds are inclusive, so a work modified exactly at since or until is
                // included.
                if (searchFilter.getSince() != null) {                               
			conditions.add("work.modDate >= :modDateSince");
		}
                
                if (searchFilter.getUntil() != null) {                               
			conditions.add("work.modDate <= :modDateUntil");
		}
		
		return conditions;
	}

}
