package pl.edu.sybeto.sedno.batch.update;

import java.util.List;

import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.batch.IdListRecordReader;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Book;

/**
 * This is an ItemReader class used ONLY in the task of updating works in Sedno.
 * <p>
 * Main HQL query is in the function getIds()
 * 
 *
 */
public class PbnWorksUpdaterReader extends IdListRecordReader<Book> {
	@Autowired
	private DataObjectDAO pbnDataObjectDAO;
	
	public PbnWorksUpdaterReader() {
        super(Book.class);
    }
	
    /**
     * The id list is built once, when the stream opens. It holds every non-deleted Book in
     * ascending id order, the same order the processor's seed query uses.
     */
    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        super.setIds(getIds());
    }
    
    private List<Integer> getIds() {
    	String hql = "select work.idWork from Book work where work.dataObjectStatus<>'DELETED' order by work.idWork asc";
    	return pbnDataObjectDAO.findByHQL(hql);
    }
}
