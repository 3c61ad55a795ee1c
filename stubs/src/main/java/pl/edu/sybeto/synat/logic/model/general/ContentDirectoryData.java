// Stand-in for the SYNAT content model (pl.edu.sybeto.synat.logic.model.general): a directory of content entries.
package pl.edu.sybeto.synat.logic.model.general;

import java.util.List;

public class ContentDirectoryData extends ContentEntryData {
    private final List<ContentEntryData> entries;

    public ContentDirectoryData(String name, List<ContentEntryData> entries) {
        super(name);
        this.entries = entries;
    }

    @Override
    public boolean isFile() {
        return false;
    }

    public List<ContentEntryData> getEntries() {
        return entries;
    }
}
