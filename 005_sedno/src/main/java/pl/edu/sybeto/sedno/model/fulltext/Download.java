/*
 * Persists one record per file download as a JPA entity, linking the downloaded FulltextFile and,
 * when known, the SednoUser, with the time and client IP address. The mapping annotations sit on
 * the getters, so the persistence provider reads and writes state through these property accessors
 * rather than directly through the fields.
 */
package pl.edu.sybeto.sedno.model.fulltext;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.users.SednoUser;

@Entity
@Table(name = "SDC_DOWNLOAD")
@SequenceGenerator(name = "seq_download", allocationSize = 1, sequenceName = "seq_download")
public class Download extends ADataObject { 
    private int idDownload;
    
    private FulltextFile file;
    private SednoUser user;
    private Date timestamp;
    private String ipAddress;

    /**
     * Ids come from the seq_download sequence with allocation size 1, so each new row takes
     * exactly one sequence value and no block of ids is cached ahead.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_download")
    public int getIdDownload() {
        return idDownload;
    }

    public void setIdDownload(int idDownload) {
        this.idDownload = idDownload;
    }

    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @NotNull
    public FulltextFile getFile() {
        return file;
    }

    public void setFile(FulltextFile file) {
        this.file = file;
    }

    @ManyToOne(fetch = FetchType.LAZY, optional = true)
    public SednoUser getUser() {
        return user;
    }

    public void setUser(SednoUser user) {
        this.user = user;
    }

    @NotNull
    @Column(nullable = false)
    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
    
    @NotNull
    @Column(nullable = false)
    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }


}
