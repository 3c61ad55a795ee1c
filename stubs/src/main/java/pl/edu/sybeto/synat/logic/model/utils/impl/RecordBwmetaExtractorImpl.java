// Stand-in for the SYNAT record utilities (pl.edu.sybeto.synat.logic.model.utils.impl.RecordBwmetaExtractorImpl): the main BWmeta part
// of a record is the part whose path the record's tag "mainMetadata:<path>" names; its first element is returned.
package pl.edu.sybeto.synat.logic.model.utils.impl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.synat.api.services.store.model.BinaryRecordPart;
import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.application.model.bwmeta.utils.BWMetaDeserializerImpl;
import pl.edu.sybeto.synat.logic.model.utils.RecordBwmetaExtractor;

public class RecordBwmetaExtractorImpl implements RecordBwmetaExtractor {
    public static final String MAIN_METADATA_TAG = "mainMetadata:";

    private static final Logger log = LoggerFactory.getLogger(RecordBwmetaExtractorImpl.class);

    private final BWMetaDeserializerImpl deserializer;

    public RecordBwmetaExtractorImpl(BWMetaDeserializerImpl deserializer) {
        this.deserializer = deserializer;
    }

    @Override
    public YElement extractElement(Record record) {
        for (String tag : record.getTags()) {
            if (!tag.startsWith(MAIN_METADATA_TAG)) {
                continue;
            }
            BinaryRecordPart part = record.getParts().get(tag.substring(MAIN_METADATA_TAG.length()));
            if (part == null) {
                return null;
            }
            try {
                InputStream in = part.getContentAsStream();
                for (YExportable y : deserializer.deserialize(IOUtils.toString(in, StandardCharsets.UTF_8.name()))) {
                    if (y instanceof YElement) {
                        return (YElement) y;
                    }
                }
            } catch (IOException e) {
                log.warn("cannot read metadata of record {}", record.getIdentifier(), e);
            } catch (TransformationException e) {
                log.warn("metadata of record {} is not BWmeta", record.getIdentifier(), e);
            }
            return null;
        }
        return null;
    }
}
