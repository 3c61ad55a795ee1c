// Stand-in for the CoAnSys HBase loader (pl.edu.sybeto.coansys.loader.HBaseCoansysDataLoader): instead of an HBase cluster it writes
// each document it is given into a LocalHBaseTable (table name property tableName) and counts them.
package pl.edu.sybeto.coansys.loader;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;

public class HBaseCoansysDataLoader {
    private static final Logger log = LoggerFactory.getLogger(HBaseCoansysDataLoader.class);

    private String tableName = "coansys-documents";
    private LocalHBaseTable table;
    private int loaded;

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void init() {
        table = new LocalHBaseTable(tableName);
        try {
            table.open();
        } catch (IOException e) {
            throw new IllegalStateException("cannot open table " + tableName, e);
        }
        loaded = 0;
    }

    public void put(DocumentWrapper doc) {
        try {
            table.put(doc);
        } catch (IOException e) {
            throw new IllegalStateException("cannot store row " + doc.getRowId() + " in " + tableName, e);
        }
        loaded++;
        log.debug("stored row {} in {}", doc.getRowId(), tableName);
    }

    public void close() {
        log.info("{} document(s) loaded into {}", loaded, tableName);
    }
}
