/*
 * Checks whether bytes parse as a PDF by loading them with PDFBox and closing the document at
 * once.
 */
package pl.edu.sybeto.sedno.service.fulltext;

import java.io.ByteArrayInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation based on PDFBox library: content is parsed as a PDF document, then
 * document is closed.
 *
 */
public class PDFValidatorImpl implements PDFValidator {

    private Logger logger = LoggerFactory.getLogger(PDFValidatorImpl.class);

    @Override
    public boolean isValidPDF(byte[] content)  {
        // Any exception, whether from a null array, a failed load or a failed close, is logged and
        // turns into false.
        try {

            PDDocument document = PDDocument.load(new ByteArrayInputStream(content));

            logger.debug("PDF document loaded OK");

            document.close();
            logger.debug("PDF document closed OK");
            
        } catch (Exception e) {
            logger.warn("Exception while parsing passed PDF document, it must be invalid", e);
            return false;
        }
        
        // Reached only when both load and close succeed.
        return true;
    }
}
