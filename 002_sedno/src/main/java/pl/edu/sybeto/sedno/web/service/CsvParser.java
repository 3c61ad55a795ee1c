package pl.edu.sybeto.sedno.web.service;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.web.common.CsvContent;

/**
 * Very simple CSV parser, parsing string separated by lines (records) and fields in these records.
 * 
 * For each record an array of fields is produced.
 */
@Service("csvParser")
public class CsvParser {

    public List<String[]> parse(CsvContent csv) {
        return parse(csv.getText(), csv.getRecordSeparator(), csv.getFieldSeparator());
    }
    
    private List<String[]> parse(String text, String recordSeparator, String fieldSeparator) {
        // Null or empty text gives null, not an empty list.
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        
        List<String[]> records = new ArrayList<String[]>();
        // Both separators are regular expressions, as String.split takes them. Trailing empty
        // records and fields are dropped.
        for (String record: text.split(recordSeparator)) {
            records.add(record.split(fieldSeparator));
        }
        return records;
    }
    
}
