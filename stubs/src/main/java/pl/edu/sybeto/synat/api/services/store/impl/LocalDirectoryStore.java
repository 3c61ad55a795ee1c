// Stand-in for the SYNAT store service (the remote Store behind pl.edu.sybeto.synat.api.services.store.StatelessStore): records kept
// in a local directory (property directory): <directory>/<record id, URL-encoded>/record.properties (tags) and parts/<path, URL-encoded>;
// a record's timestamp is the time it was last stored.
package pl.edu.sybeto.synat.api.services.store.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import pl.edu.sybeto.synat.api.services.store.StatelessStore;
import pl.edu.sybeto.synat.api.services.store.model.BinaryRecordPart;
import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordConditions;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;

public class LocalDirectoryStore implements StatelessStore {
    private static final String PROPERTIES = "record.properties";
    private static final String PARTS = "parts";

    private File directory = new File(System.getProperty("java.io.tmpdir"), "synat-store");

    public void setDirectory(String directory) {
        this.directory = new File(directory);
    }

    /** Stores (or replaces) a record with the given parts (path to content) and tags. */
    public synchronized void storeRecord(RecordId id, Map<String, byte[]> parts, String... tags) throws IOException {
        File dir = new File(directory, encode(id.getUid()));
        File partsDir = new File(dir, PARTS);
        if (partsDir.isDirectory()) {
            for (File f : partsDir.listFiles()) {
                Files.delete(f.toPath());
            }
        } else if (!partsDir.mkdirs()) {
            throw new IOException("cannot create " + partsDir);
        }
        for (Map.Entry<String, byte[]> p : parts.entrySet()) {
            Files.write(new File(partsDir, encode(p.getKey())).toPath(), p.getValue());
        }
        Properties props = new Properties();
        props.setProperty("id", id.getUid());
        props.setProperty("timestamp", Long.toString(System.currentTimeMillis()));
        for (int i = 0; i < tags.length; i++) {
            props.setProperty("tag." + i, tags[i]);
        }
        OutputStream out = new FileOutputStream(new File(dir, PROPERTIES));
        try {
            props.store(out, "record");
        } finally {
            out.close();
        }
    }

    @Override
    public synchronized Record fetchRecord(RecordId id) {
        try {
            return read(new File(directory, encode(id.getUid())));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read record " + id, e);
        }
    }

    @Override
    public synchronized List<RecordId> listRecordIds(RecordConditions conditions) {
        List<RecordId> ids = new ArrayList<RecordId>();
        File[] dirs = directory.listFiles();
        if (dirs == null) {
            return ids;
        }
        Arrays.sort(dirs);
        try {
            for (File dir : dirs) {
                Record r = read(dir);
                if (r != null && conditions.matches(r)) {
                    ids.add(r.getIdentifier());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot list records in " + directory, e);
        }
        return ids;
    }

    private Record read(File dir) throws IOException {
        File propsFile = new File(dir, PROPERTIES);
        if (!propsFile.isFile()) {
            return null;
        }
        Properties props = new Properties();
        InputStream in = new FileInputStream(propsFile);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        Set<String> tags = new LinkedHashSet<String>();
        for (int i = 0; props.getProperty("tag." + i) != null; i++) {
            tags.add(props.getProperty("tag." + i));
        }
        Map<String, BinaryRecordPart> parts = new LinkedHashMap<String, BinaryRecordPart>();
        File[] files = new File(dir, PARTS).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String path = URLDecoder.decode(f.getName(), "UTF-8");
                parts.put(path, new BinaryRecordPart(path, Files.readAllBytes(f.toPath())));
            }
        }
        return new Record(new RecordId(props.getProperty("id")), tags, new Date(Long.parseLong(props.getProperty("timestamp"))), parts);
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
