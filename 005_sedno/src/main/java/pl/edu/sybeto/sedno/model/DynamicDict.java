package pl.edu.sybeto.sedno.model;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.Orderable;

/**
 * Abstract class for dictionaries that do not contain any localization keys, but contain human radbale 
 * labels directly.
 *
 */

@MappedSuperclass
@Cacheable
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
public class DynamicDict extends ADataObject implements Orderable {
    
    // ---------- fields --------------------------------------------------
    
    /**
     * Dictionary entry code
     * Example: "PROFESSOR"
     */
    protected String code;
    
    /**
     * Dictonary entry translation in Polish.
     * Example: "profesor"
     */
    protected String labelPl;
    
    /**
     * Dictonary entry translation in English
     * Example: "professor"
     */
    protected String labelEn;
    
    
    /**
     * Position in output select lists.
     */
    protected int position;
    
    
    public DynamicDict() {
    
    }
    
    
    @Column(nullable=false)
    public String getCode() {
        return code;
    }
    
    public String getLabelPl() {
        return labelPl;
    }
    
    public String getLabelEn() {
        return labelEn;
    }
    
    
    /**
     * All dynamic dictionaries use this property to sort.
     */
    @Column(columnDefinition="integer DEFAULT 0")
    public int getPosition() {
        return position;
    }
    
    
    @Override
    public String toString() {
        return String.format("[%s: code=%s, labelPl=%s, labelEn=%s]", getClass().getSimpleName(), code, labelPl, labelEn);
    }
    
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DynamicDict)) {
            return false;
        }
        if (!o.getClass().equals(getClass())) {
            return false;
        }
        DynamicDict other = (DynamicDict) o;
        return this.getCode().equals(other.getCode());
    }

    @Override
    public int hashCode() {
        return getCode().hashCode();
    }
    
    
    public void setCode(String code) {
        this.code = code;
    }
    
    public void setLabelPl(String labelPl) {
        this.labelPl = labelPl;
    }
    
    public void setLabelEn(String labelEn) {
        this.labelEn = labelEn;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    
}
