/*
 * JPA entity grouping the uploaded files of one full text of a Work with its kind, licence type,
 * licence link, availability date and the user who added it. The files belong to this entity: the
 * one-to-many is mapped by FulltextFile.fulltext, cascades every operation, removes orphans and
 * loads only rows whose data_object_status is ACTIVE. accept walks a visitor over this object and
 * then each of its files, while checkIfChanged compares two instances field by field.
 */
package pl.edu.sybeto.sedno.model.fulltext;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang.ObjectUtils;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Where;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.patterns.Visitor;

@Entity @Table(name="SDC_FULLTEXT") 
@SequenceGenerator(name = "seq_fulltext", allocationSize = 1, sequenceName="seq_fulltext")
public class Fulltext extends ADataObject 
{
    private int idFulltext;
    private Work work;
    
    private List<FulltextFile> files;
    private FulltextLicence licenceType;
    private String licenceLink;
    private SednoDate availableFrom;
    
    private FulltextKind kind;

    private SednoUser addedBy;

    public Fulltext() {
    }

    /** copies the descriptive fields, the work and the file list (addedBy and id are not copied) */
    public Fulltext(Fulltext fulltext) {
        availableFrom = fulltext.availableFrom;
        licenceLink = fulltext.licenceLink;
        licenceType = fulltext.licenceType;
        kind = fulltext.kind;
        // The copy holds the same list object as the source, so adding or removing files through
        // either instance changes what both see.
        files = fulltext.files;
        work = fulltext.work;
    }
    
    @Override
    public void accept(Visitor<DataObject> visitor) {
        super.accept(visitor);
        
        // getFiles never returns null, so a fulltext without files simply skips the loop; the
        // files are visited after this object itself.
        for(FulltextFile f : getFiles()) {
            f.accept(visitor);
        }
    }
    
    /**
     * Returns true only when other is non-null and every compared field matches: availableFrom,
     * kind, licenceLink and licenceType by null-tolerant equals, work and the file list by
     * reference; addedBy and the id are not compared. Example: a copy made with the copy
     * constructor returns true, since it shares the work and files references, while a fulltext
     * with an equal but distinct file list returns false.
     */
    public boolean checkIfChanged(Fulltext other) {
        if(other==null) {
            return false;
        }
        
        if(ObjectUtils.notEqual(getAvailableFrom(), other.getAvailableFrom())) {
            return false;
        }
        
        if(ObjectUtils.notEqual(getKind(), other.getKind())) {
            return false;
        }
        
        if(ObjectUtils.notEqual(getLicenceLink(), other.getLicenceLink())) {
            return false;
        }
        
        if(ObjectUtils.notEqual(getLicenceType(), other.getLicenceType())) {
            return false;
        }
        
        if(getWork() != other.getWork()) {
            return false;
        }
                
        if(getFiles() != other.getFiles()) {
            return false;
        }
        
        
        return true;
    }
    
/**
 * The seq_fulltext sequence with allocation size 1 supplies each new id.
 */
@Id
@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_fulltext")
    public int getIdFulltext() {
        return idFulltext;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @NotNull
    public SednoUser getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(SednoUser addedBy) {
        this.addedBy = addedBy;
    }

    public void setIdFulltext(int idFulltext) {
        this.idFulltext = idFulltext;
    }
    
    
@ManyToOne(fetch = FetchType.LAZY)
@Index(name = "fulltext_work_idx")
    public Work getWork() {
        return work;
    }

    public void setWork(Work work) {
        this.work = work;
    }

@OneToMany(mappedBy = "fulltext", fetch = FetchType.LAZY, orphanRemoval = true, cascade=CascadeType.ALL)
@Where(clause = "data_object_status = 'ACTIVE'")
    public List<FulltextFile> getFiles() {
        // A null list is replaced by an empty ArrayList kept in the field, so callers such as
        // accept can iterate without a null check.
        if (files==null){
            files = new ArrayList<FulltextFile>();
        }
        return files;
    }

    public void setFiles(List<FulltextFile> files) {
        this.files = files;
    }


    @Column(columnDefinition="text")
    public String getLicenceLink() {
        return licenceLink;
    }

    public void setLicenceLink(String licenceLink) {
        this.licenceLink = licenceLink;
    }

    public SednoDate getAvailableFrom() {
        return availableFrom;
    }

    public void setAvailableFrom(SednoDate availableFrom) {
        this.availableFrom = availableFrom;
    }

    @NotNull
    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    public FulltextKind getKind() {
        return kind;
    }

    public void setKind(FulltextKind kind) {
        this.kind = kind;
    }

    @NotNull
    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    public FulltextLicence getLicenceType() {
        return licenceType;
    }

    public void setLicenceType(FulltextLicence licenceType) {
        this.licenceType = licenceType;
    }

}
