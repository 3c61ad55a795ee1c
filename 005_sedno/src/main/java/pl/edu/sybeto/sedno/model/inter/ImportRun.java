/*
 * A persistent record of one import run, stored in SDC_IMPORT_RUN with ids drawn one at a time
 * from seq_import_run. prepareToRun sets RUNNING with fresh statistics. After that, either stop
 * marks DONE or registerKill marks ERROR and records the reason, and both also stop the
 * statistics. The run links its imported files, the requesting user and the source system. Filter
 * statistics lookups go to the embedded ImportStatistics.
 */
package pl.edu.sybeto.sedno.model.inter;

import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.importer.model.ImportStatistics;
import pl.edu.sybeto.sedno.importer.model.WorkFilterStats;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.NamedFilter;

@Entity
@Table(name = "SDC_IMPORT_RUN")
@SequenceGenerator(name = "seq_import_run", allocationSize = 1, sequenceName = "seq_import_run")
public class ImportRun extends ADataObject {

    /**
     * Status is stored by name in a 20-character column, so renaming a constant breaks rows
     * already saved, and each name must fit that length.
     */
    public enum Status {
        REQUEST,
        RUNNING,
        DONE,
        ERROR
    };

    private int idImportRun;
    private List<ImportFile> files;
    private Status status;
    private ImportStatistics stats;
    private String killedBy;

    private SednoUser sednoUser;

    /** Source system of the imported data */
    private SourceSystem sourceSystem;

    /**
     * Any earlier statistics are replaced. stop, registerKill and getFilterStats dereference
     * stats, so they throw NullPointerException unless this ran first or stats was loaded or set.
     */
    public ImportRun prepareToRun() {
        stats = new ImportStatistics();
        status = Status.RUNNING;
        return this;
    }

    public void stop() {
        // killedBy is left unchanged, so a finished run keeps whatever value it already had.
        stats.stop();
        status = Status.DONE;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_import_run")
    public int getIdImportRun() {
        return idImportRun;
    }

    public String getKilledBy() {
        return killedBy;
    }

    @Embedded
    public ImportStatistics getStats() {
        return stats;
    }

    @Enumerated(EnumType.STRING)
    @Column(length = 20)
    public Status getStatus() {
        return status;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    public SednoUser getSednoUser() {
        return sednoUser;
    }

    @ManyToOne
    public SourceSystem getSourceSystem() {
        return sourceSystem;
    }

    public void registerKill(String message) {
        // This sets ERROR and stores the message as killedBy. Like stop, it needs stats to exist.
        stats.stop();
        status = Status.ERROR;
        this.killedBy = message;
    }

    /**
     * files is the inverse side, mapped by importRun. Saving or removing a run cascades to its
     * files, which are ordered by fid, and JSON output leaves them out.
     */
    @OneToMany(mappedBy = "importRun")
    @Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.REMOVE })
    @Basic(fetch = FetchType.LAZY)
    @OrderBy("fid")
    @JsonIgnore
    public List<ImportFile> getFiles() {
        return files;
    }

    /**
     * Marked transient because it takes an argument and is only a lookup in the statistics, not a
     * mapped property.
     */
    @Transient
    public WorkFilterStats getFilterStats(NamedFilter namedFilter) {
        return getStats().getFilterStats(namedFilter);
    }

    @Transient
    public WorkFilterStats getFilterStats(String filterName) {
        return getStats().getFilterStats(filterName);
    }

    private void setIdImportRun(int idImportRun) {
        this.idImportRun = idImportRun;
    }

    public void setFiles(List<ImportFile> files) {
        this.files = files;
    }

    /**
     * This setter is private, so outside code changes status only through prepareToRun, stop and
     * registerKill.
     */
    private void setStatus(Status status) {
        this.status = status;
    }

    public void setStats(ImportStatistics stats) {
        this.stats = stats;
    }

    private void setKilledBy(String killedBy) {
        this.killedBy = killedBy;
    }

    public void setSednoUser(SednoUser sednoUser) {
        this.sednoUser = sednoUser;
    }

    public void setSourceSystem(SourceSystem sourceSystem) {
        this.sourceSystem = sourceSystem;
    }

}
