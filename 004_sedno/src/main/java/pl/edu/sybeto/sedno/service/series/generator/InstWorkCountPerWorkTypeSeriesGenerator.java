/*
 * Counts active Works per Work class, keeping only works that have at least one active, confirmed
 * link to the requested institution or one of its children. It runs a single HQL query with the
 * institution IDs bound to a named parameter. It then turns each (class value, count) row into a
 * WorkType pair and wraps the pairs in SeriesData.
 */
package pl.edu.sybeto.sedno.service.series.generator;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.series.SeriesData;
import pl.edu.sybeto.sedno.services.series.request.InstWorkCountPerWorkTypeSeriesRequest;

/**
 * {@link SeriesGenerator} which is used for generating series related to document types in the parametrized
 * institution's scope. This scope includes "subordinate" institutions.
 * 
 * 
 */
public class InstWorkCountPerWorkTypeSeriesGenerator implements SeriesGenerator<InstWorkCountPerWorkTypeSeriesRequest, Pair<WorkType, Integer>>{

	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	@Autowired
	private InstitutionRepository institutionRepository;

	
	@Override
	public SeriesData<Pair<WorkType, Integer>> generateSeries(InstWorkCountPerWorkTypeSeriesRequest seriesRequest) {
		// The query counts distinct idWork values, so a work linked to several institutions in
		// scope is counted only once. The EXISTS subquery lets a work through on its first
		// qualifying link.
		String hql = 
				" select work.class, count(distinct work.idWork) from Work work"+
				" where work.dataObjectStatus = 'ACTIVE' " + 
				" and exists  " +
				" (select workInstitution from WorkInstitution workInstitution "+ 
				" where workInstitution.work.idWork = work.idWork " +
				" and workInstitution.dataObjectStatus = 'ACTIVE' " +
				" and workInstitution.confirmed = true " +
				" and workInstitution.institution.idInstitution in (:institutionIds) " +
				" ) " +
				" group by work.class ";
		
		// The ID list comes from the repository and covers the requested institution plus its
		// children. It fills the IN (:institutionIds) clause.
		List<Integer> institutionIds = institutionRepository.getInstitutionAndChildrenIds(seriesRequest.getInstitutionId());
		Map<String, Object> params = Maps.newHashMap();
		params.put("institutionIds", institutionIds);
		List<Object[]> result = dataObjectDAO.findByHQLnamedParam(hql, params);
		return convertFromListOfWorkClassIntArr(result);
	}

	
	@Override
	public Class<InstWorkCountPerWorkTypeSeriesRequest> getImplementedSeriesRequestClass() {
		return InstWorkCountPerWorkTypeSeriesRequest.class;
	}
	
	
	
	private SeriesData<Pair<WorkType, Integer>> convertFromListOfWorkClassIntArr(List<Object[]> list){
		List<Pair<WorkType, Integer>> result = Lists.newArrayList();
		for(Object[] record: list){
		    // The class value is upper-cased and must match a WorkType constant name exactly.
		    // Otherwise valueOf throws IllegalArgumentException and the whole series fails.
		    WorkType workType = WorkType.valueOf(((String)record[0]).toUpperCase());
		    // An HQL count comes back as a Long, so it is narrowed to an int here.
		    Integer lastValue = ((Long)record[1]).intValue();
		    result.add(Pair.of(workType, lastValue));
		}
		return new SeriesData<Pair<WorkType, Integer>>(result);
	}

}
