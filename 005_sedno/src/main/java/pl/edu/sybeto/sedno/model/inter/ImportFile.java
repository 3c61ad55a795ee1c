/*
 * JPA entity for an uploaded import file, mapped to SDC_IMPORT_FILE with property access because
 * the annotations are on the getters. The id comes from seq_import_file, one value per insert. The
 * uploading user and the import run are many-to-one links, loaded lazily and left out of Jackson
 * JSON output, so serializing a file shows only its own id, names and imported flag.
 */
package pl.edu.sybeto.sedno.model.inter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnore;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * A file uploaded by a user for a work import: stored under name in the upload directory,
 * originalName is the name the user gave. imported is set when an import run takes it.
 */
@Entity
@Table(name = "SDC_IMPORT_FILE")
@SequenceGenerator(name = "seq_import_file", allocationSize = 1, sequenceName = "seq_import_file")
public class ImportFile extends ADataObject {

    private static final long serialVersionUID = 1L;

    private int fid;
    private String name;
    private String originalName;
    /**
     * Boolean rather than boolean, so it can be null as well as true or false.
     */
    private Boolean imported;
    private SednoUser sednoUser;
    private ImportRun importRun;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_import_file")
    public int getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getOriginalName() {
        return originalName;
    }

    public Boolean getImported() {
        return imported;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JsonIgnore
    public SednoUser getSednoUser() {
        return sednoUser;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JsonIgnore
    public ImportRun getImportRun() {
        return importRun;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public void setImported(Boolean imported) {
        this.imported = imported;
    }

    public void setSednoUser(SednoUser sednoUser) {
        this.sednoUser = sednoUser;
    }

    public void setImportRun(ImportRun importRun) {
        this.importRun = importRun;
    }

    @Override
    public String toString() {
        // Prints only simple properties, so logging a file never touches the lazy user or run.
        return "ImportFile [fid=" + fid + ", name=" + name + ", originalName=" + originalName + "]";
    }
}
