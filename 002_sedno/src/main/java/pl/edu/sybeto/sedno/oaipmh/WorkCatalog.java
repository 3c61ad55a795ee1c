package pl.edu.sybeto.sedno.oaipmh;

import ORG.oclc.oai.server.catalog.AbstractCatalog;
import ORG.oclc.oai.server.verb.BadResumptionTokenException;
import ORG.oclc.oai.server.verb.CannotDisseminateFormatException;
import ORG.oclc.oai.server.verb.IdDoesNotExistException;
import ORG.oclc.oai.server.verb.NoMetadataFormatsException;
import ORG.oclc.oai.server.verb.NoSetHierarchyException;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletContext;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.search.DatabaseSearchService;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkDatabaseSearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.services.WorkRepository;

/**
 * {@link ServletContext}-aware catalog for the PBN repository.
 * 
 * The dependencies are obtained from the Spring root application context, which is stored as a
 * {@link ServletContext} attribute, at the WorkCatalog object construction.
 * 
 */
public class WorkCatalog extends AbstractCatalog {
    private static final Logger log = LoggerFactory.getLogger(WorkCatalog.class);

    /** Seed mixed into the resumption token checksum. */
    private static final int SEED = 42;
    
    /** Resumption token encoder. */
    private static final Base64 BASE64 = new Base64(0, (byte[]) null, true);

    /**
     * Key read from the OAI-PMH properties. When it is absent, a page holds at most 1000 works.
     */
    static final String MAX_LIST_SIZE_PROPERTY = "List.maxListSize";
    private static final String MAX_LIST_SIZE_DEFAULT = "1000";
    
    /** Maximum size of each list response, resumed through resumption token. */
    private int maxListSize;

    /** Abstraction for {@link Work}s persistence in the PBN repository. */
    private WorkRepository works;

    /** Search service integrated with Sedno database. */
    private DatabaseSearchService search;

    
    
    public WorkCatalog(Properties props) {
        this(props, ContextLoader.getCurrentWebApplicationContext().getServletContext());
    }

    public WorkCatalog(Properties props, ServletContext context) {
        // A non-numeric value aborts construction with NumberFormatException.
        this.maxListSize = Integer.parseInt(props.getProperty(MAX_LIST_SIZE_PROPERTY, MAX_LIST_SIZE_DEFAULT));

        //Use the Spring magic to inject dependencies.
        ApplicationContext ctx = (ApplicationContext) context.getAttribute(
                WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
        // Beans are looked up by type, so the root context must define exactly one bean of each
        // type.
        this.works = ctx.getBean(WorkRepository.class);
        this.search = ctx.getBean(DatabaseSearchService.class);
    }
    
    
    /**
     * Throwing here is how the OAI layer answers ListSets with noSetHierarchy.
     */
    @Override
    public Map listSets() throws NoSetHierarchyException {
        //We need to tell the super class that PBN has no set hierarchy.
        throw new NoSetHierarchyException();
    }

    /**
     * No set tokens are ever issued, so every token is rejected.
     */
    @Override
    public Map listSets(String resumptionToken) throws BadResumptionTokenException {
        //Note: No resumption token has ever been issued for 'listSets' so this method is not needed.
        throw new BadResumptionTokenException();
    }

    @Override
    public void close() {
        //Nothing to do here.
    }

    @Override
    public Vector<String> getSchemaLocations(String identifier) throws IdDoesNotExistException, NoMetadataFormatsException {
        try {
            // An uninitialized work is enough here, since only the schema locations are needed.
            return getRecordFactory().getSchemaLocations(works.getUninitializedWork(workId(identifier)));
        } catch (ObjectNotFoundException e) {
            throw new IdDoesNotExistException(identifier);
        } catch (NumberFormatException e) {
            throw new IdDoesNotExistException(identifier);
        }
    }

    @Override
    public String getRecord(String identifier, String metadataPrefix)
        throws CannotDisseminateFormatException, IdDoesNotExistException {
        try {
            // The full record is marshalled, so the work must be fully initialized and unproxied.
            return constructRecord(works.getPublishInitializedWork(workId(identifier)), metadataPrefix);
        } catch (ObjectNotFoundException e) {
            throw new IdDoesNotExistException(identifier);
        } catch (NumberFormatException e) {
            throw new IdDoesNotExistException(identifier);
        }
    }

    @Override
    public Map<String, Object> listIdentifiers(String from, String until, String set, String metadataPrefix) {
        // Only the seconds-precision UTC form parses, e.g. "2012-05-01T10:00:00Z". Any other form
        // throws IllegalArgumentException.
        Date dateFrom = new Date(OAIServlet.UTCdatetime.parseMillis(from));
        Date dateUntil = new Date(OAIServlet.UTCdatetime.parseMillis(until));
        // Headers need no full data, so the filter is not initialized, unlike listRecords. The set
        // argument is ignored.
        WorkDatabaseSearchFilter filter =
            commonFilter(dateFrom, dateUntil).filter();
        // The prefix travels with the filter so a resumption token can restore it.
        return listIdentifiers(ImmutablePair.of(metadataPrefix, filter));
    }

    @Override
    public Map<String, Object> listIdentifiers(String resumptionToken)
        throws BadResumptionTokenException {
        return listIdentifiers(resumedCriteria(resumptionToken));
    }

    /**
     * List headers (identifiers) of {@link Work} records, for the specified criteria.
     * 
     * @param criteria Pair of metadata prefix and search filter.
     * @return A map of:
     *  <code>"headers"</code>: iterator over {@link String} header records;
     *  <code>"identifiers"</code>: iterator over {@link String} identifiers;
     *  <code>"resumptionMap"</code>: resumption map, if more records exist.
     *
     */
    private Map<String, Object> listIdentifiers(ImmutablePair<String, WorkDatabaseSearchFilter> criteria) {
        // The filter returns one page of at most maxListSize works in ascending id order.
        SearchResult<Work> result = search.search(criteria.right);
        List<String> headers = Lists.newArrayList();
        List<String> identifiers = Lists.newArrayList();
        Work last = null;
        // last ends as the highest id on this page, which the resumption token continues after.
        for (Work work: result.getResultRecords()) {
            last = work;
            String[] header = getRecordFactory().createHeader(work);
            // createHeader yields the header XML at index 0 and the identifier at index 1.
            headers.add(header[0]);
            identifiers.add(header[1]);
        }

        Map<String, Object> resultMap = Maps.newHashMap();
        resultMap.put("headers", headers.iterator());
        resultMap.put("identifiers", identifiers.iterator());

        // A token is issued only when more records exist. It is built from last, so such a page
        // must not be empty.
        if (result.isMoreRecordsExist()) {
            String rt = resumptionToken(criteria, last);
            resultMap.put("resumptionMap", getResumptionMap(rt));
        }
        return resultMap;
    }
    
    @Override
    public Map<String, Object> listRecords(String from, String until, String set, String metadataPrefix)
        throws CannotDisseminateFormatException {
        Date dateFrom = new Date(OAIServlet.UTCdatetime.parseMillis(from));
        Date dateUntil = new Date(OAIServlet.UTCdatetime.parseMillis(until));
        WorkDatabaseSearchFilter filter =
            commonFilter(dateFrom, dateUntil).initialize().filter();
        return listRecords(ImmutablePair.of(metadataPrefix, filter));
    }

    @Override
    public Map listRecords(String resumptionToken) throws BadResumptionTokenException {
        try {
            return listRecords(resumedCriteria(resumptionToken));
        } catch (CannotDisseminateFormatException e) {
            //Note: The 'cannotDisseminateFormat' should never happen, since the metadataPrefix
            //is restored properly, so it must be in the original request. If this does happen (strange),
            //then the resumptionToken will be treated as corrupted.
            log.error("Unexpected exception for resumptionToken='{}'", resumptionToken, e);
            // A prefix that fails only after resumption is reported as a bad token.
            throw new BadResumptionTokenException();
        }
    }

    /**
     * List records of {@link Work}s, for the specified criteria.
     *  
     * @param criteria Pair of metadata prefix and search filter.
     * @return A map of:
     *   <code>"records"</code>: iterator over {@link String} records;
     *   <code>"resumptionMap"</code>: resumption map, if more records exist.
     *   
     * @throws CannotDisseminateFormatException
     *   If the specified metadata format is not supported.
     *
     */
    private Map<String, Object> listRecords(ImmutablePair<String, WorkDatabaseSearchFilter> criteria)
        throws CannotDisseminateFormatException {
        SearchResult<Work> result = search.search(criteria.right);
        List<String> records = Lists.newArrayList();
        Work last = null;
        for (Work work: result.getResultRecords()) {
            last = work;
            records.add(constructRecord(work, criteria.left));
        }
        
        Map<String, Object> resultMap = Maps.newHashMap();
        resultMap.put("records", records.iterator());
        
        if (result.isMoreRecordsExist()) {
            String rt = resumptionToken(criteria, last);
            resultMap.put("resumptionMap", getResumptionMap(rt));
        }
        return resultMap;
    }
    
    /**
     * Construct {@link Work} record for metadata format and {@link Work}.
     * 
     * @param work {@link Work} to construct the metadata for.
     * @param metadataPrefix Metadata format.
     * @return String with the constructed record.
     * 
     * @throws CannotDisseminateFormatException
     *   If <code>metadataPrefix</code> is not supported.
     *
     */
    private String constructRecord(Work work, String metadataPrefix) throws CannotDisseminateFormatException {
        String schemaURL = null;
        // A null prefix skips the schema lookup and passes a null schema URL to the factory.
        if (metadataPrefix != null) {
            schemaURL = getCrosswalks().getSchemaURL(metadataPrefix);
            if (schemaURL == null) {
                throw new CannotDisseminateFormatException(metadataPrefix);
            }
        }
        return getRecordFactory().create(work, schemaURL, metadataPrefix);
    }
    
    /**
     * Retrieve the {@link Work} id from OAI id.
     * 
     * @param identifier OAI identifier.
     * @return {@link Work} id.
     *
     */
    private int workId(String identifier) {
        // Example: "oai:repo:123" gives "123", which parses to 123.
        return Integer.parseInt(getRecordFactory().fromOAIIdentifier(identifier));
    }
    
    /**
     * Create resumption token.
     * Format of the token:
     * <ol>
     *  <li>checksum - byte, the seed XOR-ed with all following bytes;</li>
     *  <li>token issue date - long;</li>
     *  <li>'from' date - long;</li>
     *  <li>'until' date - long;</li>
     *  <li>metadata format - {@link String};</li>
     *  <li>include full metadata record - boolean;</li>
     *  <li>id of the last listed {@link Work} - int.</li>
     * </ol>
     * The token is encoded with URL-safe Base64 afterwards.
     * 
     * @param criteria Filter criteria for the entries to list.
     * @param last The last {@link Work} processed while building resumption token.
     * @return String that can be handled by the calling OAI-PMH client as resumption token.
     * 
     */
    private static String resumptionToken(ImmutablePair<String, WorkDatabaseSearchFilter> criteria, Work last) {
        // The value 38 is only an initial capacity. Three longs plus the byte make 25 bytes. A
        // 6-byte prefix adds 8 more with its length, plus 1 for the boolean and 4 for the int,
        // giving 38. Longer prefixes simply grow the buffer.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(38);
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            //Using auxiliary data output stream provides more dense representation, i.e. less
            //bytes per field value if appropriate methods are selected.
            //1 byte
            dos.writeByte(SEED);
            //9 bytes
            dos.writeLong(new Date().getTime());
            //17 bytes
            dos.writeLong(criteria.right.getSince().getTime());
            //25 bytes
            dos.writeLong(criteria.right.getUntil().getTime());
            // The prefix is written as a 2-byte length followed by modified UTF-8. The field order
            // here must match the reads in resumedCriteria.
            dos.writeUTF(criteria.left);
            dos.writeBoolean(criteria.right.getInitialize());
            // Resumption starts at this id plus one.
            dos.writeInt(last.getIdWork());
        } catch (IOException e) {
            log.error("Unexpected I/O exception from ByteArrayOutputStream", e);
            //Note: Those cases should never happen because of the kind of stream we use, so
            //the wrapping exception will be runtime and non-recoverable.
            throw new SednoSystemException(e);
        }
        
        byte[] bytes = baos.toByteArray();
        // XOR of SEED and every payload byte. Replacing the placeholder at byte 0 with it lets the
        // decoder recover SEED.
        byte cksum = 0;
        for (byte b: bytes) {
        	cksum ^= b;
        }
        bytes[0] = cksum;
        
        // URL-safe alphabet with no line breaks, so the token can be sent as a query parameter
        // unchanged.
        return BASE64.encodeToString(bytes);
    }
    
    /**
     * Initialize OAI-PMH list criteria based on the resumption token specified.
     * 
     * @param resumptionToken The resumption token.
     * @return Pair of metadata prefix and search filter.
     * 
     * @throws BadResumptionTokenException
     *   If the resumption token is invalid.
     *
     */
    private ImmutablePair<String, WorkDatabaseSearchFilter>resumedCriteria(String resumptionToken)
        throws BadResumptionTokenException {
        byte[] bytes = BASE64.decode(resumptionToken);
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
        try {
            // Fields are read in the same order and widths as resumptionToken writes them. A short
            // token ends in EOFException.
            byte cksum = dis.readByte();
            long issued = dis.readLong();
            Date dateFrom = new Date(dis.readLong());
            Date dateUntil = new Date(dis.readLong());
            String metadataPrefix = dis.readUTF();
            boolean fullRecords = dis.readBoolean();
            int lastId = dis.readInt();
            
            // A non-positive time to live disables expiry.
            if (getMillisecondsToLive() > 0) {
                if (System.currentTimeMillis() - issued > getMillisecondsToLive()) {
                    throw new BadResumptionTokenException();
                }
            }
            // Zeroing the stored checksum byte leaves the XOR over the payload alone. Stored
            // checksum XOR payload equals SEED for an intact token.
            bytes[0] = 0;
            for (byte b: bytes) {
            	cksum ^= b;
            }
            if (cksum != SEED) {
            	throw new BadResumptionTokenException();
            }
            
            // Same dates as the original request, continuing after the last listed id. With
            // ascending id order, consecutive pages neither repeat nor skip works.
            WorkDatabaseSearchFilter.Builder builder =
                commonFilter(dateFrom, dateUntil).idFrom(lastId + 1);

            // Keeps resumed record pages as fully initialized as the first one.
            if (fullRecords) {
                builder = builder.initialize();
            }

            return ImmutablePair.of(metadataPrefix, builder.filter());
        } catch (EOFException e) {
            //Truncated token.
            throw new BadResumptionTokenException();
        } catch (UTFDataFormatException e) {
            //Corrupted metadata prefix.
            throw new BadResumptionTokenException();
        } catch (IOException e) {
            log.error("Unexpected I/O exception from ByteArrayInputStream", e);
            //Note: Those cases should never happen because of the kind of stream we use, so
            //the wrapping exception will be runtime and non-recoverable.
            throw new SednoSystemException(e);
        }
    }
    
    /**
     * Setup {@link WorkDatabaseSearchFilter} for such parameters of the filter which are estimated to 
     * have the same values for single OAI-PMH exchange.
     *  
     * @param from Minimum modification date for listing {@link Work}s.
     * @param until Maximum modification date for listing {@link Work}s.
     * @return {@link Builder} containing the common OAI-PMH search filter.
     *
     */
    private WorkDatabaseSearchFilter.Builder commonFilter(Date from, Date until) {
        // Ascending id order is what makes idFrom paging in resumedCriteria correct.
        return WorkDatabaseSearchFilter.builder().between(from, until).upBy("id").limit(maxListSize);
    }
}
