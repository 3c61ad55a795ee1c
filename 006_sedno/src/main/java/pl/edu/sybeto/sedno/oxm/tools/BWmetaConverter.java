/*
 * Converts a BWmeta file into bibliography-namespace XML and writes it to a file or to standard
 * output. The file is read twice: once to detect its BWmeta version, then again with the reader
 * for that version. Each record becomes a Work through BWMetaWorkConverter and gets extra virtual
 * properties for identifiers and institution ids. It then goes through one shared, schema-checked
 * JAXB marshaller. Records that fail to convert or marshal are logged and skipped. Any other
 * failure aborts the run as an unchecked exception.
 */
package pl.edu.sybeto.sedno.oxm.tools;

import com.google.common.base.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import javax.xml.bind.MarshalException;
import javax.xml.bind.Marshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.general.MetadataTransformers;
import pl.edu.sybeto.model.transformers.MetadataFormat;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaTransformerConstants;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaVersionFinder;
import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.importer.file.BWMetaWorkConverter;
import pl.edu.sybeto.sedno.importer.model.BWMetaWork;
import pl.edu.sybeto.sedno.importer.model.SuperWork;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.inter.ExternalIdentifiers;
import pl.edu.sybeto.sedno.oxm.JAXB;

/**
 * This class reads in bwmeta from file, converts it to JAXB bean
 * and marshalls it to XML in bibliography namespace.
 */
public class BWmetaConverter {

    private static final Logger log = LoggerFactory.getLogger(BWmetaConverter.class);

    /**
     * Shared by every call, as is the version finder below.
     */
    private static BWMetaWorkConverter bwmconv = new BWMetaWorkConverter();

    private static BwmetaVersionFinder bwmetaVerFinder = new BwmetaVersionFinder();

    /**
     * Read bwmeta from file, assign ids to institutions and marshall
     * it to the given stream.
     */
    @SuppressWarnings("unchecked")
    private static void convertBWmeta(File input, OutputStream os) {
        try {
            // prepare jaxb marshaller
            Marshaller m = JAXB.context().createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            // Fragment mode leaves out the XML declaration, so several marshalled works can be
            // joined inside one wrapper element.
            m.setProperty(Marshaller.JAXB_FRAGMENT,true);
            // Each work is checked against the JAXB schema as it is marshalled.
            m.setSchema(JAXB.schema());

            // One counter serves the whole file, so ids stay unique across works: a first work
            // with two institutions gets "_1" and "_2", and the next work starts at "_3".
            int affId = 1;

            // read bwmeta
            MetadataReader<YExportable> bwmetaReader = (MetadataReader<YExportable>) MetadataTransformers.BTF.getReader(getMetadataFormat(input), BwmetaTransformerConstants.Y);
            Reader reader = fileReader(input);
            List<YExportable>  bwmeta;
            try {
                bwmeta = bwmetaReader.read(reader);
            } finally {
                // Closed in finally so the file handle is released even when parsing throws.
                reader.close();
            }

            // The wrapper element is written only when the record count is not one. A single
            // record is emitted as a bare element, and zero records give an empty wrapper. If that
            // single record is skipped, nothing is written.
            if (bwmeta.size()!=1) {
                os.write(encode("<works xmlns='http://pbn.nauka.gov.pl/-/ns/bibliography'>\n"));
            }
            for (YExportable ye : bwmeta) {

                // convert
                SuperWork sw;
                try {
                    // Every exported item is cast to YElement. Any other type throws here and ends
                    // the whole conversion through the outer catch.
                    sw = bwmconv.convert(new  BWMetaWork((YElement) ye));
                } catch (ImportException e) {
                    log.warn("Conversion failed",e);
                    continue;
                }
                Work work = sw.getWork();

                // pin external identifiers to data objects
                for (Map.Entry<DataObject, ExternalIdentifiers> entry : sw.getExternalIdentifiers().entrySet()) {
                    ((ADataObject) entry.getKey()).setVirtualProperty("xmlExtIds", entry.getValue().getAll());
                }

                // hack to tie down artificial elements needed for XML
                for (WorkInstitution wi : work.getWorkInstitutions()) {
                    // Ids are taken in iteration order of getWorkInstitutions and are formed as an
                    // underscore followed by the counter.
                    wi.setVirtualProperty("xmlId", "_" + affId++);
                }
                if (work instanceof Article) {
                    Article art = (Article) work;
                    art.setJournal(art.getExt().getImportedJournal());
                } else if (work instanceof Chapter) {
                    Chapter ch = (Chapter) work;
                    ch.setParentWork(ch.getExt().getImportedBook());
                }

                // marshall
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    m.marshal(work, baos);
                } catch (MarshalException e) {
                    log.warn("Marshalling failed",e);
                    continue;
                }

                // A newline follows each work so that works in the output are separated.
                os.write(baos.toByteArray());
                os.write(encode("\n"));
            }
            if (bwmeta.size()!=1) {
                os.write(encode("</works>\n"));
            }
        } catch (Exception e) {
            // Checked exceptions are wrapped and runtime exceptions are rethrown as they are.
            throw unchecked(e);
        }
    }

    private static byte[] encode(String string) {
        return string.getBytes(Charsets.UTF_8);
    }

    /**
     * A close failure is only logged and never propagated.
     */
    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            log.warn("Closing failed", e);
        }
    }

    /**
     * Returns the exception rather than throwing it, so the caller writes "throw unchecked(e)".
     */
    private static RuntimeException unchecked(Exception e) {
        if (e instanceof RuntimeException) {
            return (RuntimeException) e;
        } else {
            return new SednoSystemException(e);
        }
    }

    private static MetadataFormat getMetadataFormat(File f) throws FileNotFoundException {
        Reader reader = fileReader(f);
        MetadataFormat format;
        try {
            format = bwmetaVerFinder.findVersion(reader);
        } finally {
            // Quiet close here, so a close error cannot hide the detected format.
            closeQuietly(reader);
        }
        // Thrown when the version finder recognises no BWmeta format.
        if (format==null) {
            throw new TransformationException("nie moze wykryc wersji bwmety dla podanego xmla");
        }
        return format;
    }

    private static Reader fileReader(File f) throws FileNotFoundException {
        return new InputStreamReader(new FileInputStream(f), Charsets.UTF_8);
    }

    // arguments: <BWMETA file> <output file, defaults to stdout>
    public static void main(String[] args) throws FileNotFoundException   {
        // The second argument is optional. Without it, output goes to standard output.
        OutputStream os = args.length>1 ? new FileOutputStream(args[1]) : System.out;
        try {
            convertBWmeta(new File(args[0]), os);
        } finally {
            // Standard output is left open. Only a file stream opened here is closed.
            if (os != System.out) {
                closeQuietly(os);
            }
        }
    }

}
