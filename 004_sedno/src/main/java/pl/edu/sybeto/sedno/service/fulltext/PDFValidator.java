package pl.edu.sybeto.sedno.service.fulltext;

/**
 * Validates, whether passed content is a valid PDF document.
 */
public interface PDFValidator {

    /**
     * Returns false when the content cannot be parsed as a PDF.
     */
    public boolean isValidPDF(byte[] content);
}
