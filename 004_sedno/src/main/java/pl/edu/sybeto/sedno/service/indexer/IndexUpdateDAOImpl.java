/*
 * Tracks which rows need reindexing by comparing an indexed_date column with mod_date, using SQL
 * templates whose $table and $id placeholders are filled from each entity's JPA annotations. A
 * worker asks for its share of dirty ids and then loads each record through DataObjectDAO, which
 * also records the load time in a shared map. After indexing, each id is stamped with that load
 * time. The scheduling methods instead set the date to null, which puts the row at the head of the
 * queue.
 */
package pl.edu.sybeto.sedno.service.indexer;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Column;
import javax.persistence.Table;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.patterns.InitializeVisitor;
import pl.edu.sybeto.sedno.patterns.Visitor;

public class IndexUpdateDAOImpl implements IndexUpdateDAO {
	
	private final static Logger logger 	  = LoggerFactory.getLogger(IndexUpdateDAOImpl.class);	
	
	/**
	 * The same statement marks a record indexed (its load date) and schedules it again (null date).
	 */
	private final static String WORK_IDX_DATE_RESET = "update $table set indexed_date = ? where  $id = ?"; 
	/** Schedules every record of the table. */
	private final static String ALL_IDX_DATE_RESET = "update $table set indexed_date = null";
	/**
	 * A row is dirty if it was never indexed or was modified after its last indexing. mod($id, ?)
	 * = ? splits rows between workers: with 3 workers, worker 1 gets ids 1, 4, 7. Never-indexed
	 * rows come first, then the oldest modifications, capped by the limit.
	 */
	private final static String LIST_OF_IDS = "select $id from $table where (indexed_date is null or mod_date - indexed_date > interval '0') and mod($id, ?) = ? order by indexed_date nulls first, mod_date limit ?";

	private JdbcTemplate template;

	/**
	 * Keyed by full entity class name and id, e.g. "pl.edu.sybeto.sedno.model.Work#42". An entry
	 * lives from load until updateRecordIndexedDate removes it. The concurrent map lets several
	 * worker threads share this DAO.
	 */
	private final Map<String, Date> loadDates = new ConcurrentHashMap<String, Date>();

	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	@Autowired
	public void setSednoCoreDB(DataSource dataSource) {
		this.template   = new JdbcTemplate(dataSource);
	}

	@Override
	public <T extends DataObject>  T getNextDirtyRecord(int workerId, int workers, final Class<T> entity) {
		List<T> list = getListOfDirtyRecords(workerId, workers, entity, 1);
		
		if (list != null && list.size() != 0) {
			if (list.size() > 1) {
				throw new RuntimeException("Internal error - exactly one record expected");
			}
			return list.get(0);
		}
		return null;
	}

	@Override
	public <T extends DataObject >  List<T> getListOfDirtyRecords(int workerId, int workers, final Class<T> entity, 
			int numberOfRecords) {
		
		List<Integer> dirtyIdentifiers = getListOfNextDirtyRecordIds(workerId, workers, entity, numberOfRecords);
		
		if (dirtyIdentifiers.size() > 0) {
			logger.trace("  About to fully load " + dirtyIdentifiers.size() + " records from DB...");
		}
		
		long startTime = System.currentTimeMillis();
		
		List<T> dirtyRecords = FuncTools.mapList(dirtyIdentifiers, new MapFunction<Integer, T>() {
			@Override
			public T apply(Integer id) {
				// The load time is taken before the fetch, so a change committed while the record
				// is loaded or indexed gets a later mod_date and the row stays dirty.
				loadDates.put(entity.getName() + "#" + id, new Date());
				T record = dataObjectDAO.get(entity, id);
				record.accept((Visitor) new InitializeVisitor());
				return record;
			}
		});
		
		long endTime = System.currentTimeMillis();
		
		if (dirtyIdentifiers.size() > 0) {
			long totalTime = endTime - startTime;
			float avgTime = (float)totalTime / (float)dirtyIdentifiers.size();
			logger.debug(dirtyIdentifiers.size() + " records fully loaded, total time: " + totalTime + " ms, avg time " + avgTime + " ms");
		}
		
		return dirtyRecords;
	}

	
	@Override
	public void updateRecordIndexedDate(int id, final Class<? extends DataObject> entity) {
		// The indexed date is the time the record was loaded here (now if it was not), so an edit
		// made while it was being indexed leaves it dirty.
		Date loaded = loadDates.remove(entity.getName() + "#" + id);
		template.update(
			applyClass(WORK_IDX_DATE_RESET, entity),
			new Object[] { loaded != null ? loaded : new Date(), id });
	}
	

	@Override
	public void scheduleIndexing(int id, final Class<? extends DataObject> entity) {
		// A null date matches "indexed_date is null", so the row becomes dirty and sorts ahead of
		// rows that were only modified.
		template.update(
			applyClass(WORK_IDX_DATE_RESET, entity),
			new Object[] { null, id });
	}


	@Override
	public void scheduleIndexing(DataObject object) {
		// The table and id column come from getWrappedClass(), not from the object's runtime
		// class.
		scheduleIndexing(object.getId(), object.getWrappedClass());
	}

	@Override
	public void scheduleIndexing(Class<? extends DataObject> entity) {
		template.update(applyClass(ALL_IDX_DATE_RESET, entity));
	}

	@Override
	public void updateListOfRecordsIndexedDate(List<Integer> idList, Class<? extends DataObject> entity) {
		if (idList != null && idList.size() > 0) {
			logger.trace("  About to mark " + idList.size() + " records as freshly indexed...");
			long startTime = System.currentTimeMillis();
			int errorCounter = 0;
			int okCounter = 0;
			// Each id is stamped in its own update. A failure is logged and counted but not
			// rethrown, so the other ids are still stamped while the failed one stays dirty and is
			// picked up again.
			for (Integer id : idList) {
				try {
					updateRecordIndexedDate(id, entity);
					okCounter++;
				} catch (Exception e) {
					errorCounter++;
					logger.error("  Exception catched while marking entity " + id + " of class " + entity.getName() + " as indexed", e);
				}
			}
			long endTime = System.currentTimeMillis();
			
			long totalTime = endTime - startTime;
			float avgTime = (float) totalTime / (float) idList.size();
			
			logger.trace("  Finished marking " + idList.size() + " records as indexed, total time: "
					+ (endTime- startTime) + " ms, avg time: " + avgTime		
					+ ", ok: " + okCounter + " records, error: " + errorCounter + " records");
		}
	}


	@Override
	public <T extends DataObject> List<Integer> getListOfNextDirtyRecordIds(int workerId, int workers, Class<T> entity, int numberOfRecords) {
		String actualSqlQuery = applyClass(LIST_OF_IDS, entity);
		long startTime = System.currentTimeMillis();
		List<Integer> result = template.queryForList(actualSqlQuery, Integer.class, new Object[] { workers, workerId, numberOfRecords });
		long endTime = System.currentTimeMillis();
		if (result.size() > 0) {
			logger.trace("  OK, got " + result.size() + " identifiers of dirty records, time: " + (endTime - startTime) + " ms");
		}
		return result;
	}
	
	private String  applyClass(String sql, Class<? extends DataObject> entity) {
		String tName = entity.getAnnotation(Table.class).name();
		String idName = ReflectionUtil.getIDGetter(entity).getAnnotation(Column.class).name();
		return sql.replaceAll("\\$table", tName).replaceAll("\\$id", idName);
	}
	
}
