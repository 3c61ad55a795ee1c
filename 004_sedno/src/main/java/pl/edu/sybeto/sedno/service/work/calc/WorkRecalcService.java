/*
 * Recalculates stored works by running a configured list of WorkRecalcOperation objects over each
 * one. recalculateInstitutionWorks builds an HQL query for work ids, and recalculateWorks(String,
 * Map) pages through those ids by key. recalculateWorks(List) then loads each work and
 * periodically flushes and clears the DAO. recalculateWork applies the operations under one change
 * context owned by a technical user. The operation list and the page size are set through setters,
 * and the list must be non-empty before any work is processed.
 */
package pl.edu.sybeto.sedno.service.work.calc;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.dto.ProcessingExecutionContext;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.work.calc.operation.WorkRecalcOperation;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.WorkRepository;

public class WorkRecalcService {

	private static Logger log = LoggerFactory.getLogger(WorkRecalcService.class); 
	
	/**
	 * Maximum number of ids that getWorkIds fetches per page; it can be changed through
	 * setWorkIdPageSize.
	 */
	private int workIdPageSize = 1000;
	
	private static final int FLUSH_EVERY_X_WORKS = 200;
	
	
	private static final String WORK_RECALC_TECHNICAL_USER = "workRecalcService";

	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	@Autowired
	private WorkRepository workRepository;
	
	@Autowired
	private UserRepository userRepository;
	
	@Autowired
	private InstitutionRepository institutionRepository;
	
	@Autowired
	private UserService userService;
	
	private List<WorkRecalcOperation> workRecalcOperations = Lists.newArrayList();
	
	
	/**
	 * Throws IllegalStateException when no operations are set. A new change context is created for
	 * each work, and all operations receive that same context in list order.
	 */
	public void recalculateWork(Work work) {
		Preconditions.checkNotNull(work);
		Preconditions.checkState(!CollectionUtils.isEmpty(workRecalcOperations), "no work processor defined");
		
		// The technical user is fetched or created on every call and becomes the user of the
		// change context.
		SednoUser sednoUser = userService.getOrCreateTechnicalUser(WORK_RECALC_TECHNICAL_USER);
		
		ChangeContext ctx = new ProcessingExecutionContext(null, sednoUser).newChangeContext();
		
		for (WorkRecalcOperation workRecalcOperation: workRecalcOperations) {
			workRecalcOperation.execute(work, ctx);
		}
	}


	/**
	 * Returns the total number of ids passed to the list overload, and ends at the first empty
	 * page. For example, with pages of 1000 and 2500 matching works, it processes pages of 1000,
	 * 1000 and 500, then makes one more query that comes back empty.
	 */
	public int recalculateWorks(String workIdsHql, Map<String, Object> namedParameters) {
		int numberOfRecalculatedWorks = 0;
		int minWorkId = 0;

		// pages of work ids, each page starting after the last id of the previous one
		List<Integer> workIds = getWorkIds(workIdsHql, namedParameters, minWorkId);
		
		while (workIds.size() > 0) { 
			log.info("getting {} works, recalculating...", workIds.size());

			recalculateWorks(workIds);
			// Ids come back in ascending order, so the last element is the largest and becomes the
			// lower bound for the next page.
			minWorkId = workIds.get(workIds.size()-1);
			numberOfRecalculatedWorks += workIds.size();
			log.info("number of all recalculated works: {}", numberOfRecalculatedWorks);
			
			workIds = getWorkIds(workIdsHql, namedParameters, minWorkId);
		} 
		log.info("finished, number of all recalculated works: {}", numberOfRecalculatedWorks);
		return numberOfRecalculatedWorks;
	}

	
	public void recalculateWorks(List<Integer> workIds) {
		int i = 0;
		
		for (Integer workId : workIds) {
			i++;
			log.debug("{}. work id: {} ", i, workId);
			Work work = workRepository.getInitializedWork(workId);
			
			recalculateWork(work);
			
			// After every 200th work the DAO is flushed and cleared. With 450 works this happens
			// after the 200th and the 400th, and the last 50 are not flushed in this method.
			if (i % FLUSH_EVERY_X_WORKS == 0) {
				dataObjectDAO.flush();
				dataObjectDAO.clear();
			}
		}
	}

	
	public void recalculateInstitutionWorks(int institutionId) {
		StringBuilder hql = new StringBuilder();

		// The inner query selects the ids of works linked, through a non-deleted work institution,
		// to any id that institutionRepository returns for institutionId. getWorkIds wraps it as a
		// subquery and adds the completed and active filters.
		hql.append(" select distinct(work.idWork) from " + WorkInstitution.class.getName() + " workInstitution ");
		hql.append(" join workInstitution.work work");
		// The 1=1 lets every following condition start with "and".
		hql.append(" where 1=1 ");
		hql.append(" and workInstitution.dataObjectStatus != 'DELETED' ");
		hql.append(" and workInstitution.institution.idInstitution in (:institutionIds)");

		Map <String, Object> parametersMap = Maps.newHashMap();
		parametersMap.put("institutionIds", institutionRepository.getInstitutionAndChildrenIds(institutionId));
		
		recalculateWorks(hql.toString(), parametersMap);
	}
	
	
	/**
	 * Wraps the caller's HQL as an IN subquery, so that query must select a single work id column,
	 * and its named parameters are passed through unchanged. minWorkId is concatenated into the
	 * query as an int.
	 */
	private List<Integer> getWorkIds(String workIdsHql, Map <String, Object> namedParameters, int minWorkId) {
		String hql = 
			new StringBuilder()
			.append("select distinct work.idWork from Work work ")
			.append(" where work.idWork in (").append(workIdsHql).append(")")
			.append("   and work.completed=true and work.dataObjectStatus='ACTIVE' ")
			.append("   and work.idWork > ").append(minWorkId)
			.append(" order by work.idWork ")
			.toString();

		return dataObjectDAO.findByHQLnamedMax(hql, workIdPageSize, namedParameters);
	}


	public void setWorkIdPageSize(int workIdPageSize) {
		this.workIdPageSize = workIdPageSize;
	}

	/**
	 * Replaces the list as a whole; recalculateWork iterates whatever list is set here.
	 */
	public void setWorkRecalcOperations(List<WorkRecalcOperation> workRecalcOperations) {
		this.workRecalcOperations = workRecalcOperations;
	}


}
