/*
 * Reads records from a SynAT store and dumps them to local files under /tmp. The store is listed
 * either by timestamp and tag conditions or from a fixed list of record ids, and both paths feed
 * the same iteration. Each fetched record's metadata part is turned into a YElement, logged, and
 * written as BWMeta 2.1 XML. Its content tree is then walked recursively, and every local binary
 * part is copied to its own file. The main method builds the Spring context from
 * client-example.xml and runs only the timestamp-based listing.
 */
package pl.edu.sybeto.sedno.importer.examples;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaTransformerConstants;
import pl.edu.sybeto.synat.api.services.SynatServiceRef;
import pl.edu.sybeto.synat.api.services.store.StatelessStore;
import pl.edu.sybeto.synat.api.services.store.StoreClient;
import pl.edu.sybeto.synat.api.services.store.model.BinaryRecordPart;
import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordConditions;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.synat.api.services.store.model.batch.impl.DefaultStoreClient;
import pl.edu.sybeto.synat.application.commons.dictionary.mime.ResourceBasedMimeDictionary;
import pl.edu.sybeto.synat.application.model.bwmeta.transformers.SynatMetadataTransformers;
import pl.edu.sybeto.synat.application.model.bwmeta.utils.BWMetaDeserializerImpl;
import pl.edu.sybeto.synat.logic.model.general.ContentDirectoryData;
import pl.edu.sybeto.synat.logic.model.general.ContentEntryData;
import pl.edu.sybeto.synat.logic.model.general.ContentFileData;
import pl.edu.sybeto.synat.logic.model.utils.RecordBwmetaExtractor;
import pl.edu.sybeto.synat.logic.model.utils.ResourceContentListTranslatorImpl;
import pl.edu.sybeto.synat.logic.model.utils.impl.RecordBwmetaExtractorImpl;

/**
 * This example presents reading data from store with SynAT platform.
 */
@Component
public class StandaloneStoreClient {

    /**
     * The annotation names the Store service; the field is used twice, wrapped in
     * DefaultStoreClient to list ids and called directly to fetch each record, so it must be set
     * before either public method runs.
     */
    @SynatServiceRef(serviceId = "Store")
    private StatelessStore store;


    private static final Logger logger = LoggerFactory.getLogger(StandaloneStoreClient.class);


    /**
     * Builds search conditions from a fixed start timestamp and a tag string, asks the store
     * client for matching ids and passes the resulting iterator on; a ParseException can only come
     * from the literal date parse.
     */
    public void listElementsFromStore() throws ParseException {
        //create a store client
        StoreClient storeClient = new DefaultStoreClient(store);
        //prepare searching conditions - here it is simple timestamp filtering
        RecordConditions conditions = new RecordConditions();
        Date fromDate = new SimpleDateFormat("yyyy.MM.dd hh:mm").parse("2013.04.01 15:00");
        conditions.withTimestampFrom(fromDate);
        conditions.withTags(new String[] {"mainMetadata:.*"});
        //search
        Iterator<RecordId> recordsIds = storeClient.listRecordIds(conditions);
        doRecordIteration(recordsIds);
    }


    /**
     * Alternative entry point that skips searching: two hard-coded ids are wrapped in an iterator
     * and processed exactly like search results.
     */
    public void listFixedElemens(){
        List<RecordId> recordsIds = new ArrayList<RecordId>();
        recordsIds.add(new RecordId("oai:bbc.mbp.org.pl:547"));
        recordsIds.add(new RecordId("bwmeta1.element.id-from-db-book-otworz-ksiazke-28301-slugreforms_adaptation_and_breakthrough"));

        doRecordIteration(recordsIds.iterator());

    }

    /**
     * here is the main part of the example
     */
    private void doRecordIteration(Iterator<RecordId> recordsIds) {
        // The count includes every id taken from the iterator, even records that are missing or
        // fail, so the periodic log at 1000, 2000 and so on reflects ids visited, not records
        // saved.
        int count = 0;
        logger.info("count:" + count);
        Long startTime = System.currentTimeMillis();
        //do the iteration
        while (recordsIds.hasNext()) {
            RecordId recordId = recordsIds.next();


            count++;
            if  (count % 1000 == 0) logger.info("count:" + count + ", recordId :" + recordId);

            // Each record gets its own try block, so an exception while fetching or saving one
            // record is logged with its id and the loop moves on to the next.
            try {
                Record record = store.fetchRecord(recordId);

                // A null from fetchRecord is treated as a missing record and only logged.
                if (record == null) {
                    logger.warn ("Record [{}] no found ", recordId);
                } else {
                    singleRecord(record);
                }

            } catch (Exception e) {
                logger.warn("Exception when working with record {}", recordId, e);
            }

        }
        // The final log reports the total ids visited and the wall-clock time of the whole loop in
        // milliseconds.
        Long endTime = System.currentTimeMillis();
        logger.info("count:" + count + ", time[ms]=" + (endTime - startTime));
    }


    /**
     * Order matters: the YElement is extracted first and nothing else happens if that fails, then
     * metadata is logged and saved, and only then is the content list derived from the same
     * element.
     */
    private void singleRecord(Record record) {
        //metadata part transformation to YElement
        RecordBwmetaExtractor extractor = new RecordBwmetaExtractorImpl(new BWMetaDeserializerImpl());
        YElement element = extractor.extractElement(record);
        if (element == null) {
            logger.warn("Problem with transforming record [{}].", record.getIdentifier());
            return;
        }

        //show some metadata from Yelement
        printSomeMetadata(element);
        saveMetadata(element);


        //save the attached contents
        String localeLang = "pl";
        // The same language code drives both the MIME dictionary and the locale used to translate
        // the element's content list.
        Locale locale = new Locale(localeLang);
        ResourceBasedMimeDictionary dictionary = new ResourceBasedMimeDictionary(Collections.singletonList(localeLang));
        List<ContentEntryData> contentList = new ResourceContentListTranslatorImpl(dictionary).translateContentList(element, locale);
        for (ContentEntryData contentEntryData : contentList) {
            saveContents(contentEntryData, record);
        }
    }


    /**
     * Saves the element as BWMeta 2.1 XML into a file under /tmp.
     */
    private void saveMetadata(YElement element) {
        // Gets a writer from the Y model to BWMeta 2.1; writing a one-element list yields the XML
        // for that single element as a string.
        MetadataWriter<YExportable> writer = SynatMetadataTransformers.BTF.getWriter(BwmetaTransformerConstants.Y, BwmetaTransformerConstants.BWMETA_2_1);
        List<YExportable> inputElements = new ArrayList<YExportable>();
        inputElements.add(element);
        String resultXML = writer.write(inputElements);
        FileWriter fileWriter = null;
        try {
            // The file name is /tmp/metadata_ plus the element id; FileWriter overwrites an
            // existing file, so two records with the same element id leave only the later XML.
            fileWriter = new FileWriter("/tmp/metadata_" + element.getId());
            fileWriter.append(resultXML);
            fileWriter.flush();
        } catch (IOException e) {
           logger.error("Exception reported while saving metadata.", e);
        } finally {
            // closeQuietly also covers the case where the FileWriter constructor threw and the
            // variable is still null.
            IOUtils.closeQuietly(fileWriter);
        }
    }


    /**
     * Logs a reflection dump of the whole element, then each description whose type is exactly
     * "abstract", together with its language.
     */
    private void printSomeMetadata(YElement element){
        logger.info("Yelement : {}", ToStringBuilder.reflectionToString(element));
        List<YDescription> descriptions =  element.getDescriptions();
        for(YDescription desc : descriptions){
            String type = desc.getType();
            if ("abstract".equals(type))
                logger.info("Abstract [lang={}]: {}", desc.getLanguage(), desc.getText());
        }
    }


    /**
     * Simple save all contents in record.
     */
    private void saveContents(ContentEntryData contentEntryData, Record record) {
        // File entries are saved directly, while any other entry is treated as a directory and
        // recursed into, so nested directories are flattened into the same /tmp folder.
        if (contentEntryData.isFile()) {
            ContentFileData contentFileData = (ContentFileData)contentEntryData;
            String location = contentFileData.getLocation();
            if (contentFileData.isRemoteLocation()){
                logger.warn("Content [{}] in record [{}] is external", location, record.getIdentifier());
                return;
            }

            // The content location doubles as the key into the record's parts map; a location with
            // no matching part is only logged.
            String partId = location;
            if (record.getParts().containsKey(partId)) {
                BinaryRecordPart part = (BinaryRecordPart) record.getParts().get(partId);
                logger.warn("Content [{}] in record [{}] has length: " + part.getLength(), partId, record.getIdentifier());
                FileOutputStream outputStream = null;
                InputStream inputStream = part.getContentAsStream();
                try {
                    // Slashes are replaced so the part lands in a single flat file, e.g. location
                    // "a/b.pdf" becomes /tmp/content_a_b.pdf.
                    String filename = partId.replaceAll("/", "_");
                    outputStream = new FileOutputStream("/tmp/content_" + filename);
                    IOUtils.copy(inputStream, outputStream);
                    outputStream.close();
                } catch (Exception e){
                    // A failed copy is printed to standard error and does not stop the walk over
                    // the remaining entries.
                    e.printStackTrace();
                } finally {
                    // The input stream is opened before the try block, and both streams are closed
                    // here whether or not the copy succeeded.
                    IOUtils.closeQuietly(inputStream);
                    IOUtils.closeQuietly(outputStream);
                }
            } else {
                logger.warn("Content [{}] in record [{}] does not exists", partId, record.getIdentifier());
            }
        } else {
            ContentDirectoryData directoryData = (ContentDirectoryData)contentEntryData;
            // A directory whose entries list is null is treated as empty.
            if (directoryData.getEntries() != null) {
                for (ContentEntryData child : directoryData.getEntries()) {
                    saveContents(child, record);
                }
            }
        }
    }


    public static void main(String[] args) throws ParseException {
        // The context is built from client-example.xml on the classpath, and the finally block
        // closes it even when the listing throws.
        ClassPathXmlApplicationContext applicationContext = new ClassPathXmlApplicationContext("client-example.xml");
        StandaloneStoreClient client = applicationContext.getBean(StandaloneStoreClient.class);
        try {
            client.listElementsFromStore();
        } finally {
            applicationContext.close();
        }
    }
}
