package pl.edu.sybeto.crmanager.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * A set of change requests on the objects of one root mod point (a work, a journal, a user...).
 * It is OPEN until it is accepted (its changes are applied) or cancelled.
 */
@Entity
@Table(name = "CRM_REVISION")
@SequenceGenerator(name = "seq_crm_revision", allocationSize = 1, sequenceName = "seq_crm_revision")
public class Revision extends ADataObject {

	private static final long serialVersionUID = 1L;

	public static enum RevisionStatus {
		OPEN, ACCEPTED, CANCELLED
	}

	private int idRevision;
	private String authorId;
	private String acceptedUserId;
	private RevisionStatus revisionStatus = RevisionStatus.OPEN;
	private String rootModPointClass;
	private int rootModPointId;
	private boolean changeImportant;
	private RevisionMetadata meta = new RevisionMetadata();
	private List<ChangeRequest> changeRequests = new ArrayList<ChangeRequest>();

	public Revision() {
	}

	public Revision(String authorId, RevisionMetadata meta) {
		this.authorId = authorId;
		this.meta = meta;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_crm_revision")
	public int getIdRevision() {
		return idRevision;
	}

	/** who made the changes (the comment given when the revision was started) */
	public String getAuthorId() {
		return authorId;
	}

	/** who accepted the revision */
	public String getAcceptedUserId() {
		return acceptedUserId;
	}

	@Enumerated(EnumType.STRING)
	@Column(length = 10)
	public RevisionStatus getRevisionStatus() {
		return revisionStatus;
	}

	@Transient
	public boolean isOpen() {
		return revisionStatus == RevisionStatus.OPEN;
	}

	public String getRootModPointClass() {
		return rootModPointClass;
	}

	@Index(name = "crm_revision_root_idx")
	public int getRootModPointId() {
		return rootModPointId;
	}

	/** true when at least one change request is important */
	public boolean isChangeImportant() {
		return changeImportant;
	}

	@Transient
	public boolean isChangeImportatnt() {
		return isChangeImportant();
	}

	@Embedded
	public RevisionMetadata getMeta() {
		return meta;
	}

	@OneToMany(mappedBy = "revision", cascade = CascadeType.ALL)
	@OrderBy("idChangeRequest")
	public List<ChangeRequest> getChangeRequests() {
		return changeRequests;
	}

	@Transient
	public int getChangesCount() {
		return changeRequests.size();
	}

	@Transient
	public String getShortDesc() {
		return "revision[" + idRevision + "] " + revisionStatus + " of " + rootModPointClass + "#" + rootModPointId
				+ " by " + authorId + ", " + changeRequests.size() + " change(s)" + (changeImportant ? ", important" : "");
	}

	/** Records a NEW_OBJECT change request for an object created in this revision. */
	public void registerNewObject(DataObject object) {
		addChangeRequest(new ChangeRequest(RecType.NEW_OBJECT, object, null, null, null, null));
	}

	public void addChangeRequest(ChangeRequest cr) {
		cr.setRevision(this);
		changeRequests.add(cr);
	}

	/**
	 * Drops the links to the in-memory objects the change requests were made from; values are read
	 * back from their stored text afterwards.
	 */
	public void cleanSession() {
		for (ChangeRequest cr : changeRequests) {
			cr.cleanSession();
		}
	}

	public void setRootModPoint(Class<?> rootClass, int rootId) {
		this.rootModPointClass = rootClass.getName();
		this.rootModPointId = rootId;
	}

	public void setRevisionStatus(RevisionStatus revisionStatus) {
		this.revisionStatus = revisionStatus;
	}

	public void setAcceptedUserId(String acceptedUserId) {
		this.acceptedUserId = acceptedUserId;
	}

	public void setChangeImportant(boolean changeImportant) {
		this.changeImportant = changeImportant;
	}

	@Override
	public String toString() {
		return getShortDesc();
	}

	protected void setIdRevision(int idRevision) {
		this.idRevision = idRevision;
	}

	protected void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	protected void setRootModPointClass(String rootModPointClass) {
		this.rootModPointClass = rootModPointClass;
	}

	protected void setRootModPointId(int rootModPointId) {
		this.rootModPointId = rootModPointId;
	}

	protected void setMeta(RevisionMetadata meta) {
		this.meta = meta;
	}

	protected void setChangeRequests(List<ChangeRequest> changeRequests) {
		this.changeRequests = changeRequests;
	}
}
