// Stand-in for the HBase table that the CoAnSys loader and connector (pl.edu.sybeto.coansys.*) write and read: one directory per table
// (under the system property coansys.hbase.dir, default <tmp>/coansys-hbase), one file per row holding the serialized DocumentWrapper.
package pl.edu.sybeto.coansys.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;

public class LocalHBaseTable {
    private final File dir;

    public LocalHBaseTable(String tableName) {
        this(new File(System.getProperty("coansys.hbase.dir", new File(System.getProperty("java.io.tmpdir"), "coansys-hbase").getPath())),
                tableName);
    }

    public LocalHBaseTable(File baseDir, String tableName) {
        this.dir = new File(baseDir, tableName);
    }

    public void open() throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create table directory " + dir);
        }
    }

    public void put(DocumentWrapper doc) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(doc.getRowId())));
        try {
            out.writeObject(doc);
        } finally {
            out.close();
        }
    }

    /** The row, or null when the table has none with this id. */
    public DocumentWrapper get(String rowId) throws IOException {
        File f = file(rowId);
        if (!f.isFile()) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
        try {
            return (DocumentWrapper) in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    private File file(String rowId) throws UnsupportedEncodingException {
        return new File(dir, URLEncoder.encode(rowId, "UTF-8"));
    }
}
