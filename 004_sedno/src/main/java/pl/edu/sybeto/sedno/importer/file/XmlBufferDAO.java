/*
 * Stores per-run import results in InboundWork rows and serves a run's pending rows as ExtWorks.
 * The iterator walks rows with status NEW or ERROR in ascending id order and re-queries the
 * database on every hasNext and next, so it sees status changes made while iterating. Each row is
 * turned into an ExtWork by the factory registered for its format. saveSuccess and saveError look
 * the row up again by the ExtWork's buffer id and attach the outcome. The count methods share the
 * same where clause with an id floor of zero.
 */
package pl.edu.sybeto.sedno.importer.file;

import com.google.common.base.Objects;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.importer.api.BufferDAO;
import pl.edu.sybeto.sedno.importer.api.ExtWorkFactory;
import pl.edu.sybeto.sedno.importer.model.ExtWork;
import pl.edu.sybeto.sedno.importer.model.SuperWork;
import pl.edu.sybeto.sedno.model.inter.ImportFormat;
import pl.edu.sybeto.sedno.model.inter.ImportRun;
import pl.edu.sybeto.sedno.model.inter.ImportStatus;
import pl.edu.sybeto.sedno.model.inter.InboundWork;
import pl.edu.sybeto.sedno.model.inter.InboundWorkError;
import pl.edu.sybeto.sedno.model.inter.InboundWorkSuccess;

public class XmlBufferDAO implements BufferDAO {

    private Logger logger = LoggerFactory.getLogger(XmlBufferDAO.class);

    /**
     * Statuses that let a row be picked by the iterator; ERROR is included, so rows that failed
     * earlier are served again.
     */
    public static final ImportStatus[] HOT_STATUSES = { ImportStatus.NEW, ImportStatus.ERROR };

    @Autowired
    protected DataObjectDAO dataObjectDAO;

    /**
     * :statuses is not a bound parameter; replaceStatusEnumList substitutes it as text, while :id
     * and :run are bound by name.
     */
    private static final String COMMON_WHERE_CLAUSE = "" + //
            "where  i.idInboundWork > :id \n" + //
            "and    i.importRun =     :run \n" + //
            " and    i.importStatus in (:statuses) \n";

    private static final String EXISTS_NEXT = "select 1 from InboundWork i \n" + COMMON_WHERE_CLAUSE;

    private static final String COUNT_JPQL = "select count(i.idInboundWork) from InboundWork i \n" + COMMON_WHERE_CLAUSE;

    private static final String NEXT_ID_JPQL = "select min(i.idInboundWork) from InboundWork i \n" + COMMON_WHERE_CLAUSE;

    private Map<ImportFormat, ExtWorkFactory> extWorkFactories = Collections.emptyMap();

    /**
     * One factory per format; if two factories report the same format, the one iterated later
     * replaces the earlier. Until injection the map is empty and every lookup fails.
     */
    @Autowired
    public void setExtWorkFactories(Collection<ExtWorkFactory> factories) {
        Map<ImportFormat, ExtWorkFactory> map = Maps.newHashMap();
        for (ExtWorkFactory f : factories)
            map.put(f.getImportFormat(), f);
        this.extWorkFactories = map;
    }

    private ExtWork fromXml(InboundWork inboundWork) {
        return factoryFor(inboundWork.getImportFormat()).fromInboundWork(inboundWork.getXmlData(), inboundWork.getExtWorkId(),
                inboundWork.getId());
    }

    private ExtWorkFactory factoryFor(ImportFormat format) {
        // containsKey is checked rather than a null get, so a missing format fails with a message
        // that names it.
        if (!extWorkFactories.containsKey(format))
            throw new SednoSystemException("ExtWorkFactory not specified for " + format);
        return extWorkFactories.get(format);
    }

    @Override
    public void before(ImportExecutionContext ctx, ImportRun importRun) {
        // do nothing
    }

    @Override
    public void saveError(ExtWork extWork, ImportException e) {
        InboundWork currRow = dataObjectDAO.get(InboundWork.class, extWork.getInboundBufferId());
        // The row is reloaded by id rather than taken from the iterator, and the error records the
        // exception's category name and message.
        currRow.setError(new InboundWorkError(currRow.getIdInboundWork(), e.getCategory().name(), e.getMessage()));
        dataObjectDAO.saveOrUpdate(currRow);
    }

    @Override
    public void saveSuccess(SuperWork superWork) {
        InboundWork currRow = dataObjectDAO.get(InboundWork.class, superWork.getSourceExtWork().getInboundBufferId());
        currRow.setSuccess(new InboundWorkSuccess(currRow.getIdInboundWork(), superWork.getWork()));
        dataObjectDAO.saveOrUpdate(currRow);
    }

    private Integer queryForIntNL1(String ql, int id, ImportRun run, ImportStatus[] statuses) {
        ql = replaceStatusEnumList(ql, statuses);
        return dataObjectDAO.queryForIntNamedNALimit1(ql, buildParamsMap(id, run, statuses));
    }

    private int queryForInt(String ql, int id, ImportRun run, ImportStatus[] statuses) {
        ql = replaceStatusEnumList(ql, statuses);
        return dataObjectDAO.queryForIntNamed(ql, buildParamsMap(id, run, statuses));
    }

    private Map<String, Object> buildParamsMap(int id, ImportRun run, ImportStatus[] statuses) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("run", run);
        return params;
    }

    @Override
    public int countWorksInRun(ImportRun run) {
        // An id floor of 0 with every status counts all of the run's rows whose id is above 0.
        return queryForInt(COUNT_JPQL, 0, run, ImportStatus.values());
    }

    @Override
    public int countErrorsInRun(ImportRun run) {
        return queryForInt(COUNT_JPQL, 0, run, new ImportStatus[] { ImportStatus.ERROR });
    }

    @Override
    public int countImportedInRun(ImportRun run) {
        return queryForInt(COUNT_JPQL, 0, run, new ImportStatus[] { ImportStatus.IMPORTED });
    }

    @Override
    public Iterator<ExtWork> getIterator(ImportRun run) {
        return new BufferIterator(run);
    }

    /**
     * Each status name becomes a quoted literal, e.g. {NEW, ERROR} turns "in (:statuses)" into "in
     * ('NEW','ERROR')".
     */
    private String replaceStatusEnumList(String ql, ImportStatus[] statuses) {
        List<String> asList = new ArrayList<String>();
        for (ImportStatus status : statuses) {
            asList.add("'" + status.name() + "'");
        }
        return ql.replace(":statuses", StringUtils.join(asList, ","));
    }

    private class BufferIterator implements Iterator<ExtWork> {

        /**
         * Cursor holding the id of the last returned row. It starts at -1 so the first next finds
         * the lowest id, and rows at or below it are never revisited.
         */
        int currRowId;

        InboundWork currRow;

        ImportRun run;

        public BufferIterator(ImportRun run) {
            this.run = run;
            currRowId = -1;
            currRow = null;
        }

        @Override
        public boolean hasNext() {
            Integer cnt = queryForIntNL1(EXISTS_NEXT, currRowId, run, HOT_STATUSES);
            // Only a result equal to 1 counts as a further row; any other result, including null,
            // ends iteration.
            return Objects.equal(1, cnt);
        }

        @Override
        public ExtWork next() {
            // Takes the smallest matching id above the cursor, then moves the cursor to it before
            // loading the row.
            int nextRowId = queryForInt(NEXT_ID_JPQL, currRowId, run, HOT_STATUSES);
            currRowId = nextRowId;
            currRow = dataObjectDAO.get(InboundWork.class, currRowId);
            return fromXml(currRow);
        }

        @Override
        public void remove() {
            throw new RuntimeException("We dont want to remove processed ExtWorks!");
        }
    }

}
