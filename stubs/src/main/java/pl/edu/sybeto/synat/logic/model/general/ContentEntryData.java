// Stand-in for the SYNAT content model (pl.edu.sybeto.synat.logic.model.general): an entry of an element's content list for display.
package pl.edu.sybeto.synat.logic.model.general;

public abstract class ContentEntryData {
    private final String name;

    protected ContentEntryData(String name) {
        this.name = name;
    }

    /** The entry's name in the display language, or null. */
    public String getName() {
        return name;
    }

    public abstract boolean isFile();
}
