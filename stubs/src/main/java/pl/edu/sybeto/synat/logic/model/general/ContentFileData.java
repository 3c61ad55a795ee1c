// Stand-in for the SYNAT content model (pl.edu.sybeto.synat.logic.model.general): a content file: where it is (a record part path, or a
// URL when remote) and its format, named in the display language.
package pl.edu.sybeto.synat.logic.model.general;

public class ContentFileData extends ContentEntryData {
    private final String location;
    private final boolean remoteLocation;
    private final String format;
    private final String formatName;

    public ContentFileData(String name, String location, boolean remoteLocation, String format, String formatName) {
        super(name);
        this.location = location;
        this.remoteLocation = remoteLocation;
        this.format = format;
        this.formatName = formatName;
    }

    @Override
    public boolean isFile() {
        return true;
    }

    public String getLocation() {
        return location;
    }

    public boolean isRemoteLocation() {
        return remoteLocation;
    }

    public String getFormat() {
        return format;
    }

    public String getFormatName() {
        return formatName;
    }
}
