/*
 * Maps Work objects onto the record fields that the OAI-PMH RecordFactory asks for. Identifiers
 * take the form oai:<repositoryId>:<work id>. Datestamps come from the modification date in UTC,
 * and the deleted flag comes from the Work. Set specs, abouts and quickCreate return null for
 * every item.
 */
package pl.edu.sybeto.sedno.oaipmh;

import ORG.oclc.oai.server.catalog.RecordFactory;

import java.util.Iterator;
import java.util.Properties;

import pl.edu.sybeto.sedno.model.Work;

/**
 * Record factory for the {@link Work} based records.
 * 
 */
public class WorkRecordFactory extends RecordFactory {
    private static final String REPOSITORY_ID_PROP = "Identify.repositoryId";

    private String repoId;
    
    public WorkRecordFactory(Properties props) {
        super(props);
        // The repository id is read once and used in every identifier built by getOAIIdentifier.
        this.repoId = props.getProperty(REPOSITORY_ID_PROP);
    }

    @Override
    public String fromOAIIdentifier(String identifier) {
        //Note: PBN uses Work id as the record identifier.
        return identifier.replaceFirst(".*:", "");
    }

    @Override
    public String getOAIIdentifier(Object nativeItem) {
        // Inverse of fromOAIIdentifier: a Work with id 123 in repository repo gives
        // "oai:repo:123".
        return "oai:" + repoId + ":" + ((Work) nativeItem).getIdWork();
    }

    @Override
    public String getDatestamp(Object nativeItem) {
        // This is the same UTC no-millis formatter that WorkCatalog uses to parse from/until, so
        // datestamps and request dates share one format.
        return OAIServlet.UTCdatetime.print(((Work) nativeItem).getModDate().getTime());
    }

    @Override
    public Iterator getSetSpecs(Object nativeItem) { return null; }

    @Override
    public Iterator getAbouts(Object nativeItem) { return null; }

    @Override
    public boolean isDeleted(Object nativeItem) {
        return ((Work) nativeItem).isDeleted();
    }

    @Override
    public String quickCreate(Object nativeItem, String schemaLocation,
                              String metadataPrefix) { return null; }

}
