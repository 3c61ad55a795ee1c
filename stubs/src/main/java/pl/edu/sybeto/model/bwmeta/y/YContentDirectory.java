// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y): a directory of content entries of an element.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

public class YContentDirectory extends YContentEntry {
    private final List<YContentEntry> entries = new ArrayList<YContentEntry>();

    public YContentDirectory(String type) {
        super(type);
    }

    public List<YContentEntry> getEntries() {
        return entries;
    }

    public YContentDirectory addEntry(YContentEntry entry) {
        if (entry != null) {
            entries.add(entry);
        }
        return this;
    }
}
