// Stand-in for the CoAnSys Thrift HBase client (pl.edu.sybeto.coansys.transformers.impl.HBaseClientThrift): keeps the server settings
// and "connects" to the local table store of LocalHBaseTable; no Thrift server is contacted.
package pl.edu.sybeto.coansys.transformers.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.transformers.HBaseClient;

public class HBaseClientThrift implements HBaseClient {
    private static final Logger log = LoggerFactory.getLogger(HBaseClientThrift.class);

    private final String host;
    private final int port;
    private final int timeout;
    private boolean open;

    public HBaseClientThrift(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    @Override
    public void openConnection() {
        log.debug("opening local HBase store for {}:{} (timeout {} ms)", host, port, timeout);
        open = true;
    }

    @Override
    public void closeConnection() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }
}
