// Stand-in for the SYNAT store API (pl.edu.sybeto.synat.api.services.store.model): one binary part of a record (metadata, a full text...).
package pl.edu.sybeto.synat.api.services.store.model;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class BinaryRecordPart {
    private final String path;
    private final byte[] content;

    public BinaryRecordPart(String path, byte[] content) {
        this.path = path;
        this.content = content;
    }

    public String getPath() {
        return path;
    }

    public long getLength() {
        return content.length;
    }

    public InputStream getContentAsStream() {
        return new ByteArrayInputStream(content);
    }
}
