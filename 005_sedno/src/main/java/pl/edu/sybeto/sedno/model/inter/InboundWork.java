/*
 * Persistent record of one work received from an external source and waiting to be imported: it
 * holds the raw XML payload, the external id, the import format, the source system and the import
 * run it belongs to. The two-argument constructor starts a record in status NEW, and an outcome is
 * recorded by passing an InboundWorkSuccess or InboundWorkError to setSuccess or setError. Those
 * methods set the status to IMPORTED or ERROR and copy the result's work, message and category,
 * together with a processing timestamp. Status, target work, message and timestamp have private
 * setters, so ordinary callers change them only through these two methods.
 */
package pl.edu.sybeto.sedno.model.inter;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;

@Entity
@Table(name = "SDC_INBOUND_WORK")
@SequenceGenerator(name = "SEQ_INBOUND_WORK", allocationSize = 1, sequenceName = "SEQ_INBOUND_WORK")
public class InboundWork extends ADataObject {

    /**
     * Plain instance field with no getter, so the getter-based mapping does not persist it; only
     * setError uses it.
     */
    private Logger logger = LoggerFactory.getLogger(InboundWork.class);

    //***********************************************************************************
    // Identifier

    private int idInboundWork;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_INBOUND_WORK")
    public int getIdInboundWork() {
        return idInboundWork;
    }

    //***********************************************************************************
    // Constructors

    public InboundWork() {
    }

    /**
     * Assigns the fields directly rather than through the private setters; the XML, source system
     * and import run stay null until their public setters are called.
     */
    public InboundWork(ImportFormat importFormat, String extWorkId) {
        this.extWorkId = extWorkId;
        this.importFormat = importFormat;
        this.importStatus = ImportStatus.NEW;
    }

    //***********************************************************************************
    // Attributes

    private String xmlData;

    /**
     * Mapped to a database text column instead of a default-length string column, so a whole XML
     * document fits.
     */
    @Column(columnDefinition = "text")
    public String getXmlData() {
        return xmlData;
    }

    //**********************************************************************************

    private SourceSystem sourceSystem;

    @ManyToOne
    public SourceSystem getSourceSystem() {
        return sourceSystem;
    }

    private ImportRun importRun;
    /**
     * Loaded lazily, so the run is fetched only when it is first accessed.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    public ImportRun getImportRun() {
        return importRun;
    }

    //**********************************************************************************

    private ImportStatus importStatus;

    /**
     * Stored by constant name in a 20-character column, so renaming a constant leaves rows that no
     * longer match it, and a name longer than 20 characters will not fit.
     */
    @Enumerated(EnumType.STRING)
    @Column(length = 20)
    public ImportStatus getImportStatus() {
        return importStatus;
    }

    private Work targetWork;

    /**
     * Filled only from the result given to setSuccess or setError; InboundWorkError passes no
     * work, so an error clears any earlier target.
     */
    @ManyToOne
    @Basic(fetch = FetchType.LAZY)
    public Work getTargetWork() {
        return targetWork;
    }

    //**********************************************************************************

    private ImportFormat importFormat;

    /**
     * Stored by constant name, with the same 20-character limit as the status.
     */
    @Enumerated(EnumType.STRING)
    @Column(length = 20)
    public ImportFormat getImportFormat() {
        return importFormat;
    }

    private String extWorkId;

    public String getExtWorkId() {
        return extWorkId;
    }


    //**********************************************************************************
    // Input file name

    private String inFileName;

    public String getInFileName() {
        return this.inFileName;
    }

    //**********************************************************************************
    // Result of the last processing

    private String reportMessage;

    public String getReportMessage() {
        return reportMessage;
    }

    private String reportCategory;

    public String getReportCategory() {
        return reportCategory;
    }

    private Date lastProcessingDate;

    public Date getLastProcessingDate() {
        return lastProcessingDate;
    }


    /**
     * For example, new InboundWorkSuccess(id, work) leaves both category and message null, while
     * the three-argument form stores the category with an empty message.
     */
    public void setSuccess(final InboundWorkSuccess s) {
        setImportStatus(ImportStatus.IMPORTED);
        recordCommonResult(s);
    }

    /**
     * The error's category and message are kept, and the target work becomes null.
     */
    public void setError(final InboundWorkError e) {
        setImportStatus(ImportStatus.ERROR);
        recordCommonResult(e);

        logger.debug(".. setting error message for extWork." + getExtWorkId() + ": " + e.getMessage());
    }

    /**
     * Overwrites the date, work, message and category of any earlier outcome, so processing again
     * replaces the previous result. A null result fails with a NullPointerException.
     */
    private void recordCommonResult(final InboundWorkResult r) {
        // Taken from the JVM clock when the result is recorded, not when processing started.
        setLastProcessingDate(new Date());
        setTargetWork(r.getWork());
        setReportMessage(r.getMessage());
        setReportCategory(r.getCategory());
    }


    //************************************************************************
    // Setters

    public void setIdInboundWork(int idInboundWork) {
        this.idInboundWork = idInboundWork;
    }

    private void setReportMessage(final String message) { reportMessage = message; }

    /**
     * Unlike the report message, the category also has a public setter, so it can change without a
     * new result being recorded.
     */
    public void setReportCategory(final String category) {
        this.reportCategory = category;
    }

    public void setXmlData(String xmlData) {
        this.xmlData = xmlData;
    }

    private void setExtWorkId(String extWorkId) {
        this.extWorkId = extWorkId;
    }

    public void setInFileName(String inFileName) {
        this.inFileName = inFileName;
    }

    private void setImportStatus(ImportStatus importStatus) {
        this.importStatus = importStatus;
    }

    private void setLastProcessingDate(Date lastProcessingDate) {
        this.lastProcessingDate = lastProcessingDate;
    }

    private void setImportFormat(ImportFormat importFormat) {
        this.importFormat = importFormat;
    }

    public void setSourceSystem(SourceSystem sourceSystem) {
        this.sourceSystem = sourceSystem;
    }

    public void setImportRun(ImportRun importRun) {
        this.importRun = importRun;
    }

    private void setTargetWork(Work targetWork) {
        this.targetWork = targetWork;
    }

}
