/*
 * Fetches a stored document from an HBase table over Thrift and exposes it either as a converted
 * work or as its list of external identifiers. Each public method calls getDocumentWrapper, which
 * opens its own connection, reads one row from the table named by CoansysNamesConfig and closes
 * the connection again. As a result, the two methods never share a connection or a fetched
 * document.
 */
package pl.edu.sybeto.sedno.inter.coansys;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.protobuf.connector.DocumentWrapperHBaseConnector;
import pl.edu.sybeto.coansys.transformers.HBaseClient;
import pl.edu.sybeto.coansys.transformers.impl.HBaseClientThrift;
import pl.edu.sybeto.sedno.dto.WrappedWorkDTO;
import pl.edu.sybeto.sedno.exception.ExternalServiceException;
import pl.edu.sybeto.sedno.inter.coansys.bw2proto.Bw2ProtoToPbnWorkConverter;
import pl.edu.sybeto.sedno.service.config.CoansysNamesConfig;
import pl.edu.sybeto.sedno.services.work.CoansysWorkRepository;

/**
 * Implementation of CoansysWorkRepository for HBase over Thrift
 */

public class CoansysWorkRepositoryImpl implements CoansysWorkRepository {

    static private Logger log = LoggerFactory.getLogger(CoansysWorkRepositoryImpl.class);

    @Value("${coansysResultThriftServerUrl}")
    private String thriftServerUrl;

    @Value("${coansysResultThriftServerPort}")
    private int thriftServerPort;

    @Value("${coansysResultThriftServerTimeout}")
    private int thriftServerTimeout;
    
    @Autowired
    private Bw2ProtoToPbnWorkConverter bw2ProtoToPbnWorkConverter;
    
    @Autowired
    private CoansysNamesConfig coansysNameConfig;


    DocumentProtos.DocumentWrapper getDocumentWrapper(String coansysDocId) {
        // A fresh client is created per call; the finally block closes it whether the read
        // succeeds or fails, including when openConnection itself throws.
        HBaseClient hbaseClient = new HBaseClientThrift(thriftServerUrl, thriftServerPort, thriftServerTimeout);
        try {
        	DocumentWrapperHBaseConnector connector = new DocumentWrapperHBaseConnector();
        	connector.setHbaseClient(hbaseClient);
        	// The table name is taken from the config on every call rather than kept in a field.
        	connector.setHbaseTableName(coansysNameConfig.getCurrentWorkHBaseTableName());
            hbaseClient.openConnection();
            return connector.get(coansysDocId);
        } catch (Exception e) {
            // Any failure, including a connection error, is logged and rethrown as
            // ExternalServiceException carrying only the original message.
            log.error("{}", e);
            throw new ExternalServiceException(e.getMessage());

        } finally {
            hbaseClient.closeConnection();
        }
    }

	@Override
	public WrappedWorkDTO getCoansysInitializedWork(String coansysWorkId) {
	        DocumentProtos.DocumentWrapper documentWrapper = getDocumentWrapper(coansysWorkId);
	        return bw2ProtoToPbnWorkConverter.convertWork(documentWrapper);
	}
	
	@Override
    public List<String> getCoansysExtIds(String coansysWorkId) {
        List<DocumentProtos.KeyValue> list = getDocumentWrapper(coansysWorkId).getDocumentMetadata().getExtIdList();
        // Presized to the identifier count; a document with no identifiers gives an empty list.
        List<String> result = new ArrayList<String>(list.size());
        for (DocumentProtos.KeyValue e : list) {
            // Each identifier becomes its key and value separated by a tab character, in the order
            // the document lists them.
            result.add(String.format("%s\t%s", e.getKey(), e.getValue()));
        }
        return result;
    }

}
