// Stand-in for the SYNAT store API (pl.edu.sybeto.synat.api.services.store.model): which records to list: changed at or after a time,
// and for each tag pattern (a regular expression) having a tag that matches it.
package pl.edu.sybeto.synat.api.services.store.model;

import java.util.Date;
import java.util.regex.Pattern;

public class RecordConditions {
    private Date timestampFrom;
    private String[] tags = new String[0];

    public RecordConditions withTimestampFrom(Date timestampFrom) {
        this.timestampFrom = timestampFrom;
        return this;
    }

    public RecordConditions withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public boolean matches(Record record) {
        if (timestampFrom != null && record.getTimestamp().before(timestampFrom)) {
            return false;
        }
        for (String pattern : tags) {
            Pattern p = Pattern.compile(pattern);
            boolean found = false;
            for (String tag : record.getTags()) {
                found |= p.matcher(tag).matches();
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
