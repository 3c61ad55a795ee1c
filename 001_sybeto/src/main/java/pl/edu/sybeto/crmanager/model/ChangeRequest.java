package pl.edu.sybeto.crmanager.model;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Index;

import pl.edu.sybeto.crmanager.utils.CrmReflectionUtil;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.util.PropertyChange;

/**
 * One change of one object (the node): a new or deleted object, a changed property value or
 * reference, or an element added to / removed from a collection. Old and new values are kept as
 * text (see {@link ValueType}); references as class#id.
 */
@Entity
@Table(name = "CRM_CHANGE_REQUEST")
@SequenceGenerator(name = "seq_crm_change_request", allocationSize = 1, sequenceName = "seq_crm_change_request")
public class ChangeRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idChangeRequest;
	private Revision revision;
	private RecType recType;
	private ValueType valueType;
	private String nodeClass;
	private int nodeId;
	private String getterName;
	private String oldValueText;
	private String newValueText;
	private boolean changeImportant;

	/* in-memory only */
	private transient DataObject node__;
	private transient Object oldValue__;
	private transient Object newValue__;
	private transient boolean valuesKnown__;
	private transient List<PropertyChange> propertyChanges__;

	protected ChangeRequest() {
	}

	public ChangeRequest(RecType recType, DataObject node, Method getter, ValueType valueType, Object oldValue, Object newValue) {
		this.recType = recType;
		this.node__ = node;
		this.getterName = getter == null ? null : getter.getName();
		this.valueType = valueType;
		this.oldValue__ = oldValue;
		this.newValue__ = newValue;
		this.valuesKnown__ = true;
		bind();
	}

	/**
	 * Takes the node's class and id and the text of the values from the in-memory objects (new
	 * objects have their ids once saved).
	 */
	public void bind() {
		if (node__ == null)
			return;
		nodeClass = CrmReflectionUtil.classOf(node__).getName();
		nodeId = node__.getId();
		if (getterName != null) {
			oldValueText = CrmReflectionUtil.encode(getter(), valueType, oldValue__);
			newValueText = CrmReflectionUtil.encode(getter(), valueType, newValue__);
		}
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_crm_change_request")
	public int getIdChangeRequest() {
		return idChangeRequest;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fk_revision")
	@Index(name = "crm_change_request_revision_idx")
	public Revision getRevision() {
		return revision;
	}

	@Enumerated(EnumType.STRING)
	@Column(length = 25)
	public RecType getRecType() {
		return recType;
	}

	@Enumerated(EnumType.STRING)
	@Column(length = 20)
	public ValueType getValueType() {
		return valueType;
	}

	/** class name of the changed object */
	public String getNodeClass() {
		return nodeClass;
	}

	@Index(name = "crm_change_request_node_idx")
	public int getNodeId() {
		return nodeId;
	}

	/** name of the getter of the changed property; null for new and deleted objects */
	public String getGetterName() {
		return getterName;
	}

	@Column(name = "old_value", columnDefinition = "text")
	protected String getOldValueText() {
		return oldValueText;
	}

	@Column(name = "new_value", columnDefinition = "text")
	protected String getNewValueText() {
		return newValueText;
	}

	public boolean isChangeImportant() {
		return changeImportant;
	}

	/** the changed object, while the change request is in memory (see {@link Revision#cleanSession()}) */
	@Transient
	public DataObject getNode__() {
		return node__;
	}

	@Transient
	public Object getOldValue() {
		return valuesKnown__ ? oldValue__ : CrmReflectionUtil.decode(getter(), valueType, oldValueText);
	}

	@Transient
	public Object getNewValue() {
		return valuesKnown__ ? newValue__ : CrmReflectionUtil.decode(getter(), valueType, newValueText);
	}

	/** The old value; for references the referenced object, once resolved. */
	@Transient
	public Object getOldValueOrReference() {
		return getOldValue();
	}

	@Transient
	public Object getNewValueOrReference() {
		return getNewValue();
	}

	@Transient
	public Boolean getNewBooleanValue() {
		return (Boolean) getNewValue();
	}

	/** text of the stored old value (class#id for references) */
	@Transient
	public String getOldText() {
		return oldValueText;
	}

	@Transient
	public String getNewText() {
		return newValueText;
	}

	@Transient
	public Method getter() {
		return getterName == null ? null : CrmReflectionUtil.findGetter(CrmReflectionUtil.forName(nodeClass), getterName);
	}

	@Transient
	public List<PropertyChange> getPropertyChanges__() {
		return propertyChanges__;
	}

	public void setPropertyChanges__(List<PropertyChange> propertyChanges) {
		this.propertyChanges__ = propertyChanges;
	}

	@Transient
	public String getShortDesc() {
		String node = nodeClass == null ? "?" : nodeClass.substring(nodeClass.lastIndexOf('.') + 1);
		return recType + " " + node + "#" + nodeId + (getterName == null ? "" : "." + getterName + "(): " + oldValueText + " -> " + newValueText)
				+ (changeImportant ? " [important]" : "");
	}

	/**
	 * Sets the in-memory node and values (e.g. loaded references) in place of the stored text.
	 */
	public void resolve(DataObject node, Object oldValue, Object newValue) {
		this.node__ = node;
		this.oldValue__ = oldValue;
		this.newValue__ = newValue;
		this.valuesKnown__ = true;
	}

	public void cleanSession() {
		this.node__ = null;
		this.oldValue__ = null;
		this.newValue__ = null;
		this.valuesKnown__ = false;
	}

	@Override
	public String toString() {
		return getShortDesc();
	}

	public void setRevision(Revision revision) {
		this.revision = revision;
	}

	public void setChangeImportant(boolean changeImportant) {
		this.changeImportant = changeImportant;
	}

	protected void setIdChangeRequest(int idChangeRequest) {
		this.idChangeRequest = idChangeRequest;
	}

	protected void setRecType(RecType recType) {
		this.recType = recType;
	}

	protected void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}

	protected void setNodeClass(String nodeClass) {
		this.nodeClass = nodeClass;
	}

	protected void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	protected void setGetterName(String getterName) {
		this.getterName = getterName;
	}

	protected void setOldValueText(String oldValueText) {
		this.oldValueText = oldValueText;
	}

	protected void setNewValueText(String newValueText) {
		this.newValueText = newValueText;
	}
}
