// Stand-in for the SYNAT store API (pl.edu.sybeto.synat.api.services.store.model): a stored record: id, tags, last change and parts by path.
package pl.edu.sybeto.synat.api.services.store.model;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public class Record {
    private final RecordId identifier;
    private final Set<String> tags;
    private final Date timestamp;
    private final Map<String, BinaryRecordPart> parts;

    public Record(RecordId identifier, Set<String> tags, Date timestamp, Map<String, BinaryRecordPart> parts) {
        this.identifier = identifier;
        this.tags = tags;
        this.timestamp = timestamp;
        this.parts = parts;
    }

    public RecordId getIdentifier() {
        return identifier;
    }

    /** Tags such as "mainMetadata:metadata/bwmeta-2.1.0" (the path of the record's main BWmeta part). */
    public Set<String> getTags() {
        return tags;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public Map<String, BinaryRecordPart> getParts() {
        return parts;
    }
}
