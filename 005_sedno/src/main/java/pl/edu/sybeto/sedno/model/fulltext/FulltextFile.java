/*
 * JPA entity describing one stored file of a Fulltext: its name, MD5 text, file type, length,
 * upload time and client IP, the uploading user and an internal storage id. Each file points to
 * its owning Fulltext, which maps it back as a collection, and all descriptive columns are
 * declared non-null. initialize forces loading of the lazy uploader and its roles so they remain
 * readable after the session closes.
 */
package pl.edu.sybeto.sedno.model.fulltext;

import java.util.Date;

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
import javax.validation.constraints.NotNull;

import org.hibernate.Hibernate;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.users.SednoUser;

@Entity @Table(name="SDC_FULLTEXTFILE") 
@SequenceGenerator(name = "seq_fulltextfile", allocationSize = 1, sequenceName="seq_fulltextfile")
public class FulltextFile extends ADataObject {
    private int idFulltextFile;
    private Fulltext fulltext;
    private SednoUser uploadedBy;
    
    private String fileName;
    private String md5;
    private FulltextFileType filetype;
    private int fileLength;
    private Date uploadTimestamp;
    private String uploadFromIP;
    /** special id used to store this downloadable (perhaps in external repository)*/
    private String internalId;
    
    @Override
    public void initialize() {
        // Hibernate.initialize loads the lazy uploadedBy proxy first and then its roles
        // collection; the second call dereferences getUploadedBy(), so a null uploader would throw
        // NullPointerException here.
        Hibernate.initialize(getUploadedBy());
        Hibernate.initialize(getUploadedBy().getRoles());
    }
    
/**
 * The seq_fulltextfile sequence with allocation size 1 supplies each new id.
 */
@Id
@GeneratedValue(strategy=GenerationType.SEQUENCE,generator="seq_fulltextfile")
    public int getIdFulltextFile() {
        return idFulltextFile;
    }

    public void setIdFulltextFile(int idFulltextFile) {
        this.idFulltextFile = idFulltextFile;
    }

    
/**
 * This link may be null, unlike uploadedBy, which is optional = false; the index
 * fulltextfile_fulltext_idx supports looking up files by their Fulltext.
 */
@ManyToOne(fetch = FetchType.LAZY)
@Index(name = "fulltextfile_fulltext_idx")
    public Fulltext getFulltext() {
        return fulltext;
    }
    
    public void setFulltext(Fulltext fulltext) {
        this.fulltext = fulltext;
    }

@ManyToOne(fetch = FetchType.LAZY, optional = false)
@Index(name = "fulltextfile_user_idx")
@NotNull
    public SednoUser getUploadedBy() {
        return uploadedBy;
    }
    
    public void setUploadedBy(SednoUser uploadedBy) {
        this.uploadedBy = uploadedBy;
    }

@NotNull @Column(nullable = false)
    public String getFileName() {
        return fileName;
    }
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

/**
 * The md5 value is stored as given; nothing in this entity computes or checks it against the file.
 */
@NotNull @Column(nullable = false)
    public String getMd5() {
        return md5;
    }
    
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    
@NotNull @Column(nullable = false) @Enumerated(EnumType.STRING) 
    public FulltextFileType getFiletype() {
        return filetype;
    }
    
    public void setFiletype(FulltextFileType mimetype) {
        this.filetype = mimetype;
    }

/**
 * As a primitive int the length is never null and can hold at most Integer.MAX_VALUE.
 */
@NotNull @Column(nullable = false) 
    public int getFileLength() {
        return fileLength;
    }
    
    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

@NotNull @Column(nullable = false) 
    public Date getUploadTimestamp() {
        return uploadTimestamp;
    }
    
    public void setUploadTimestamp(Date uploadTimestamp) {
        this.uploadTimestamp = uploadTimestamp;
    }
    
@NotNull @Column(nullable = false) 
    public String getUploadFromIP() {
        return uploadFromIP;
    }
    
    public void setUploadFromIP(String uploadFromIP) {
        this.uploadFromIP = uploadFromIP;
    }
    
@NotNull @Column(nullable = false) 
    public String getInternalId() {
        return internalId;
    }
    
    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }


}
