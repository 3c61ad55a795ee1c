// Stand-in for the CoAnSys connector (pl.edu.sybeto.coansys.protobuf.connector.DocumentWrapperHBaseConnector): reads a DocumentWrapper
// row from an HBase table, here from the LocalHBaseTable the loader writes.
package pl.edu.sybeto.coansys.protobuf.connector;

import java.io.IOException;

import pl.edu.sybeto.coansys.loader.LocalHBaseTable;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.transformers.HBaseClient;
import pl.edu.sybeto.coansys.transformers.impl.HBaseClientThrift;

public class DocumentWrapperHBaseConnector {
    private HBaseClient hbaseClient;
    private String hbaseTableName;

    public void setHbaseClient(HBaseClient hbaseClient) {
        this.hbaseClient = hbaseClient;
    }

    public void setHbaseTableName(String hbaseTableName) {
        this.hbaseTableName = hbaseTableName;
    }

    /** The row with this id; IOException when the connection is not open or there is no such row. */
    public DocumentWrapper get(String rowId) throws IOException {
        if (hbaseClient instanceof HBaseClientThrift && !((HBaseClientThrift) hbaseClient).isOpen()) {
            throw new IOException("connection not open");
        }
        DocumentWrapper doc = new LocalHBaseTable(hbaseTableName).get(rowId);
        if (doc == null) {
            throw new IOException("no row " + rowId + " in table " + hbaseTableName);
        }
        return doc;
    }
}
