/*
 * Marshals a Work into indented XML fragments, validated against the schema, and appends each to a
 * stream followed by a newline. convertWork first numbers the work's institution links, then
 * marshals into a memory buffer and copies the bytes only after marshalling succeeded. encode
 * supplies the UTF-8 bytes used here and by the other import utilities.
 */
package pl.edu.sybeto.sedno.importer.utils;

import com.google.common.base.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.bind.MarshalException;
import javax.xml.bind.Marshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.oxm.JAXB;

public class WorkToXmlConverter {

	private static final Logger log = LoggerFactory.getLogger(WorkToXmlConverter.class);

    /**
     * Returns the bytes written: the marshalled size plus one for the trailing newline (0 when marshalling fails).
     */
    public static int convertWork(Work work, OutputStream os) {
        try {
            Marshaller marshaller = JAXB.context(JAXB.Style.IMPORT).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            // Fragment mode leaves out the XML declaration, so several works can be appended to
            // one file.
            marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
            marshaller.setSchema(JAXB.schema());
            int affId = 1;
            // Books and articles number their affiliations "_1", "_2", and so on; chapters use
            // "__1", "__2"; other work types get no xmlId.
            for (WorkInstitution wi : work.getWorkInstitutions()) {
                if (work instanceof Book || work instanceof Article) {
                    wi.setVirtualProperty("xmlId", "_" + (affId++));
                } else if (work instanceof Chapter) {
                    wi.setVirtualProperty("xmlId", "__" + (affId++));
                }
            }


            // Buffering keeps a failed marshal from leaving partial XML in os.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // A MarshalException is logged and the work is skipped: nothing is written for it
                // and 0 is returned, so the run goes on with the next work.
                marshaller.marshal(work, baos);
            } catch (MarshalException e) {
            	log.warn("Marshalling failed", e);
            	return 0;
            }
            os.write(baos.toByteArray());
            os.write(encode("\n"));
            // The newline is one UTF-8 byte, hence the plus one.
            return baos.size() + 1;
        }
        catch (Exception e) {
            // RuntimeExceptions pass through unchanged; checked ones, such as write errors, are
            // wrapped in SednoSystemException.
            throw unchecked(e);
        }
    }
    
    public static byte[] encode(String string) {
        return string.getBytes(Charsets.UTF_8);
    }

    private static RuntimeException unchecked(Exception e) {
        if (e instanceof RuntimeException)
            return (RuntimeException)e;
        return new SednoSystemException(e);
    }
    
    public static void main(String[] args) throws FileNotFoundException {
        // args[0] builds the Work; output goes to the file named by args[1], or to standard output
        // when there is none.
        convertWork(new Work(args[0]), args.length > 1 ? new FileOutputStream(args[1]) : System.out );
    }

}
