// Stand-in for the CoAnSys HBase client (pl.edu.sybeto.coansys.transformers.HBaseClient): a connection to the HBase store.
package pl.edu.sybeto.coansys.transformers;

import java.io.IOException;

public interface HBaseClient {
    void openConnection() throws IOException;

    void closeConnection();
}
