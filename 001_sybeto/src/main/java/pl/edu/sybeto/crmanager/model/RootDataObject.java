package pl.edu.sybeto.crmanager.model;

import java.util.Date;

import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import pl.edu.sybeto.sedno.common.model.ADataObject;

/**
 * A data object whose tree (the object and the components its accept() visits) is versioned by
 * the CRM: revisions are kept per root.
 */
@MappedSuperclass
public abstract class RootDataObject extends ADataObject implements RootModPoint {

	private static final long serialVersionUID = 1L;

	private Revision lastRevision;
	private Integer crmVersionNo = 0;

	/** the newest revision made on this root */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fk_last_revision")
	public Revision getLastRevision() {
		return lastRevision;
	}

	/** the number of revisions accepted on this root */
	public Integer getCrmVersionNo() {
		return crmVersionNo;
	}

	@Transient
	public String getLastChangeAuthor() {
		return lastRevision == null ? null : lastRevision.getAuthorId();
	}

	@Transient
	public Date getRevisionDate() {
		return lastRevision == null ? null : lastRevision.getCreateDate();
	}

	public void setLastRevision(Revision revision) {
		this.lastRevision = revision;
	}

	public void incrementCrmVersionNo() {
		crmVersionNo = crmVersionNo == null ? 1 : crmVersionNo + 1;
	}

	@SuppressWarnings("unused")
	private void setCrmVersionNo(Integer crmVersionNo) {
		this.crmVersionNo = crmVersionNo;
	}
}
