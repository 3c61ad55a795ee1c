package pl.edu.sybeto.sedno.web.service;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.web.common.CsvContent;

/**
 * Helper class for CSV services.
 */
public abstract class CsvHelper {

    /**
     * Normalizes CSV content by removing white spaces around separators and removing white-space duplicates from
     * the whole body.
     * 
     * Normalization may significantly change size of the {@link CsvContent#getText() text field}. 
     */
    public static CsvContent normalize(CsvContent csv) {
        
        // TODO: this does not treat quotes
        
        String recordSeparator = csv.getRecordSeparator();
        // Both separators are turned into regex form before use, because replaceAll and
        // String.split treat them as patterns.
        String fieldSeparator = csv.getFieldSeparator();
        // quoting: do not quote escaped newline
        if (!recordSeparator.equals("\\n")) {
            // The two-character escape \n stays unquoted so the regex engine reads it as a
            // newline, not as a backslash followed by n.
            recordSeparator = Pattern.quote(recordSeparator);
        }
        fieldSeparator = Pattern.quote(fieldSeparator);
        
        // replace all whitespace strings (except newlines and tab field separators) with single spaces
        String whitespace = csv.getFieldSeparator().contains("\t") ? "[^\\S\\n\\t]+" : "[^\\S\\n]+";
        String text = StringUtils.defaultIfEmpty(csv.getText(), "").replaceAll(whitespace, " ").trim();

        // remove spaces around record separators
        if (csv.getRecordSeparator().equals("\\n")) {
            // The replacement "\\\n" is an escaped real newline, so records end with an actual
            // newline character.
            text = text.replaceAll("[ ]*" + recordSeparator + "[ ]*", "\\\n");
        } else if (!recordSeparator.equals(" ")) {
            text = text.replaceAll("[ ]*" + recordSeparator + "[ ]*", csv.getRecordSeparator());            
        }

        // remove spaces around field separators, if not containing a single space itself
        if (!fieldSeparator.contains(" ")) {
            // Skipped when the separator holds a space, since removing spaces around it would eat
            // the separator. With ",": "a , b" becomes "a,b".
            text = text.replaceAll("[ ]*" + fieldSeparator + "[ ]*", csv.getFieldSeparator());
        }
        
        // The returned separators are the regex-quoted forms, suited to String.split in CsvParser.
        return new CsvContent(text, recordSeparator, fieldSeparator);
    }
}
