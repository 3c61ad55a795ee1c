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

public class CoansysWorkExportReader extends IdListRecordReader<Work> {

	private static Logger log = LoggerFactory.getLogger(CoansysWorkExportReader.class);

	@Autowired
	private DataObjectDAO dataObjectDAO;

    // nie oznaczamy jako required jeżeli jest wartość null
    // oznacza to wybranie wszystkich rekordów do eksportu
    // completed - oznacza stan completed w bazie dzięki temu
    // bedzie można przeladować tylko wybrane reokordy
    @Value("#{jobParameters['completed']}")
    private Boolean completed = null;

	// ---------------------------------------------------------

	public CoansysWorkExportReader() {
		super(Work.class);
	}

	@Override
	public void open(ExecutionContext context) throws ItemStreamException {
		// The id list is recomputed on every open and the passed context is not read, so a
		// restarted job reads all matching works again.
		setIds(getIds());
	}

	// ---------- PRIVATE ----------------

    /**
     * Domyślnie ta metoda odczyta wszystkie Rekordy nie usunięte żeby coansysWorkExport
     * był bezpieczny i żeby wykonać synchronizację całej bazy
     */
	private List<Integer> getIds() {
        // Deleted works are always excluded. Without the completed parameter every other work is
        // selected. With completed=true or false, only works with that value are selected.
        String hql = "select work.idWork from Work work where work.dataObjectStatus<>'DELETED' ";
        if( completed != null ) {
            hql += " and completed=:completed ";
        }

        Map<String, Object> params= Maps.newHashMap();
        // The parameter is bound only when its clause was added, so the named parameters always
        // match the query.
        if( completed != null )
            params.put("completed",completed);
        return dataObjectDAO.findByHQLnamedParam(hql, params);
	}
}
