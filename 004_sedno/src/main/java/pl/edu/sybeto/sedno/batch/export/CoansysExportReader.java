/*
 * Supplies the ids of the works to export. On open it runs one HQL query for the ids of all works
 * whose status is not DELETED, optionally narrowed by the completed job parameter. It then hands
 * those ids to the base reader, which loads one Work per read call in query order.
 */
package pl.edu.sybeto.sedno.batch.export;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import pl.edu.sybeto.sedno.batch.IdListRecordReader;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Work;

public class CoansysExportReader extends IdListRecordReader<Work> {

	private static Logger log = LoggerFactory.getLogger(CoansysExportReader.class);

	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	/**
	 * A null value applies no filter on the completed flag, so works of both kinds are exported.
	 */
	@Value("#{jobParameters['completed']}")
	private Boolean completed = null;

    public CoansysExportReader(){
        super(Work.class);
    }
    
	@Override
    public void open(ExecutionContext context) throws ItemStreamException {		
		final List<Integer> ids = getIds();
		setIds(ids);
	}

	private List<Integer> getIds() {
		
		String hql = "select work.idWork from Work work where work.dataObjectStatus<>'DELETED' ";
		
		// The clause and its named parameter are added under the same condition, so the parameter
		// is bound only when the query mentions it.
		if ( completed != null ) {
		    hql += " and completed=:completed ";
		}
		
		Map<String, Object> params = Maps.newHashMap();
        if ( completed != null ) {
            params.put( "completed", completed );
        }
		
		return dataObjectDAO.findByHQLnamedParam(hql, params);
	}
}
