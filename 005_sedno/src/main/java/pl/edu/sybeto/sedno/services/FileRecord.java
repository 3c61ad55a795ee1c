package pl.edu.sybeto.sedno.services;

/**
 * A file of the fulltext storage, named by its path (see 004 FulltextAdminService).
 */
public class FileRecord {

    private final String path;

    public FileRecord(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
