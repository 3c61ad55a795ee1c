package pl.edu.sybeto.sedno.service.search;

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

/**
 * The IMPLEMENTATION of a Data Access Object supporting search engine implementation.
 * 
 * <p>This is a JDBC based implementation of the 
 * {@link pl.edu.sybeto.sedno.service.search.IndexUpdateDAO IndexUpdateDAO} interface. 
 * Records that have never been indexed or were modified after their last indexing are treated as dirty.</p>
 * 
 * @see pl.edu.sybeto.sedno.service.search.IndexUpdateDAO
 */
public class IndexUpdateDAOImpl implements IndexUpdateDAO {

    private static final Logger logger = LoggerFactory.getLogger(IndexUpdateDAOImpl.class);    
    
    /**
     * Parameters in order: the new indexed date, then the record id.
     */
    private static final String WORK_IDX_DATE_RESET = "update $table set indexed_date = ? where  $id = ?";
    /**
     * Dirty means never indexed or modified after the last indexing. mod($id, ?) = ? splits ids
     * among workers. With 4 workers, worker 1 gets ids 1, 5, 9, and so on, so workerId must lie in
     * 0 to workers-1. Never-indexed rows come first, then the oldest indexed_date, and at most the
     * limit is returned.
     */
    private static final String LIST_OF_IDS = "select $id" +
            " from $table" +
            " where (indexed_date is null or mod_date - indexed_date > interval '0')" +
            " and mod($id, ?) = ?" +
            " order by indexed_date nulls first, mod_date limit ?";

    private JdbcTemplate template;

    private final Map<String, Date> loadDates = new ConcurrentHashMap<>();

    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    @Autowired
    public void setSednoCoreDB(DataSource dataSource) {
        template = new JdbcTemplate(dataSource);
    }

    @Override
    public <T extends DataObject> T getNextDirtyRecord(int workerId, int workers, Class<T> entity) {
    	// Asks for at most one record, so more than one can only come from a query that ignores
    	// its limit.
    	List<T> list = getListOfDirtyRecords(workerId, workers, entity, 1);
    	
        if (list == null || list.size() == 0) {
            return null;
        } else if (list.size() > 1) {
        	throw new RuntimeException("Internal error - exactly one record expected");
        } else {
            return list.get(0);
        }    	
    }

    @Override
    public <T extends DataObject> List<T> getListOfDirtyRecords(int workerId, int workers, Class<T> entity, 
    															int numberOfRecords) {

    	List<Integer> dirtyIdentifiers = getListOfNextDirtyRecordIds(workerId, workers, entity, numberOfRecords);
    	if (dirtyIdentifiers.size() > 0) {
    		logger.trace("  About to fully load "+dirtyIdentifiers.size()+" records from DB...");
    	}
    	long startTime = System.currentTimeMillis();
    	
        List<T> dirtyRecords = FuncTools.mapList(dirtyIdentifiers, new MapFunction<Integer, T>() {

			@Override
			public T apply(Integer id) {
				// Each id costs a separate load plus full initialization, so numberOfRecords
				// bounds the work and memory per batch.
				loadDates.put(entity.getName() + "#" + id, new Date());
				T record = dataObjectDAO.get(entity, id);
				
				// fully initialize the loaded record
				record.accept(new InitializeVisitor());
				return record;
			}
        });
        
        long endTime = System.currentTimeMillis();
        if (dirtyIdentifiers.size() > 0) {
            long totalTime = endTime - startTime;
            float avgTime = (float) totalTime / dirtyIdentifiers.size();
            logger.debug(dirtyIdentifiers.size()+" records fully loaded, total time: "+totalTime+
                    " ms, avg time "+avgTime+" ms");
        }        
        return dirtyRecords;
    	
    }

    @Override
    public void updateRecordIndexedDate(int idWork, Class<? extends DataObject> entity) {
        // indexed_date comes from the JVM clock and is compared with mod_date in the query. It is
        // the time the record was loaded here, or now if it was not; later edits make it dirty again.
        Date loaded = loadDates.remove(entity.getName() + "#" + idWork);
        template.update(applyClass(WORK_IDX_DATE_RESET, entity), new Object[] { loaded != null ? loaded : new Date(), idWork });
    }

    @Override
    public void updateListOfRecordsIndexedDate(List<Integer> idList, Class<? extends DataObject> entity) {
        if (idList != null && idList.size() > 0) {
            logger.trace("  About to mark "+idList.size()+" records as freshly indexed...");
            
            long startTime = System.currentTimeMillis();
            int errorCounter = 0, okCounter = 0;
            // Ids are updated one by one, and failures are only logged and counted, so one bad id
            // does not stop the rest. A failed record keeps its old indexed_date and stays dirty.
            for (Integer id : idList) {
            	try {
            		updateRecordIndexedDate(id, entity);
            		okCounter++;
            	} catch (Exception e) {
            		errorCounter++;
            		logger.error("  Exception catched while marking entity "+id+" of class "+
            				entity.getName()+" as indexed", e);
            	}
            }
            long endTime = System.currentTimeMillis();
            
            long totalTime = endTime-startTime;
            float avgTime = (float)totalTime / (float) idList.size();     
            
            logger.trace("  Finished marking "+idList.size()+" records as indexed, total time: "+
            		(endTime-startTime)+" ms, avg time: "+avgTime+", ok: "+okCounter+
            		" records, error: "+errorCounter+ " records");       	
        }
    }    
    
    private <T extends DataObject> List<Integer> getListOfNextDirtyRecordIds(int workerId, int workers, 
    													Class<T> entity, int numberOfRecords) {
    	
      
    	String actualSqlQuery = applyClass(LIST_OF_IDS, entity);

        long startTime = System.currentTimeMillis();
        // The argument order must match the placeholders in LIST_OF_IDS: the modulus (workers),
        // the remainder (workerId), then the limit.
        List<Integer> result = template.queryForList(actualSqlQuery, Integer.class, new Object[] { workers, workerId, numberOfRecords });
        long endTime = System.currentTimeMillis();
        if (result.size() > 0) {
            logger.trace("  OK, got "+result.size()+" identifiers of dirty records, time: "+(endTime-startTime)+" ms");
        }
                
        return result;        
    }


    /**
     * Builds an actual SQL query from a generic SQL by replacing the {@code $table} and {@code $id} String 
     * parameters of it with the string representation of a corresponding DataObject name and the name of its 
     * ID field, respectively.
     * 
     * <p>These "string parameters" should have been defined in the definition of an
     * original (generic) SQL query.
     * 
     * @param sql
     * @param dataObjectImplClass
     * @return
     */
    private String applyClass(String sql, Class<? extends DataObject> dataObjectImplClass) {
        // The entity class must carry @Table, and its ID getter must carry @Column. Otherwise
        // getAnnotation returns null and this throws NullPointerException.
        String tName = dataObjectImplClass.getAnnotation(Table.class).name();
        String idName = ReflectionUtil.getIDGetter(dataObjectImplClass).getAnnotation(Column.class).name();
        // The names are used as replaceAll replacement strings, so they must not contain '$' or a
        // backslash.
        return sql.replaceAll("\\$table", tName).replaceAll("\\$id", idName);

    }
}
