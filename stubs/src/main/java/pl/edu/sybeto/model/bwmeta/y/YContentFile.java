// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y): a content file of an element, stored in the record (its part id is the location) or remote (a URL).
package pl.edu.sybeto.model.bwmeta.y;

public class YContentFile extends YContentEntry {
    private final String location;
    private final String format;
    private final boolean remote;

    public YContentFile(String type, String location, String format, boolean remote) {
        super(type);
        this.location = location;
        this.format = format;
        this.remote = remote;
    }

    public String getLocation() {
        return location;
    }

    /** MIME type of the file, e.g. "application/pdf". */
    public String getFormat() {
        return format;
    }

    public boolean isRemote() {
        return remote;
    }
}
