/*
 * Stores one typed identifier value for a work, with many identifiers per work through a lazy
 * many-to-one link. A composite index on (value, type) serves lookups of a work by identifier, and
 * a separate index covers the work link. Values are validated under both the Basic work group and
 * the default group.
 */
package pl.edu.sybeto.sedno.model;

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
import javax.validation.constraints.Size;
import javax.validation.groups.Default;

import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;

/**
 * For identification of {@link Work}s.
 * 
 */
@Entity 
@Table(name = "SDC_WORK_IDENTIFIER")
@org.hibernate.annotations.Table(
   appliesTo = "SDC_WORK_IDENTIFIER",
   indexes = { 
       @Index(name = "work_identifier_value_type_idx", columnNames = { "value", "type" } )
   }       
)
@SequenceGenerator(
		name = "seq_work_identifier",
		allocationSize = 1,
		sequenceName = "seq_work_identifier"
)
public class WorkIdentifier
		extends ADataObject 
{
	private int idWorkIdentifier;

	private Work work;
	
	private WorkIdentifierType type;
	
	private String value;
	
	
	@Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_work_identifier")
	public int getIdWorkIdentifier() {
		return idWorkIdentifier;
	}

	
	
	@ManyToOne(fetch=FetchType.LAZY)
	@Index(name="work_identifier_idx1")
	public Work getWork() {
		return work;
	}

  // The type is stored by constant name in a 20-character column.
  @Enumerated(EnumType.STRING)
  @Column(length = 20)
	public WorkIdentifierType getType() {
		return type;
	}

	// Null fails @NotNull, and the empty string fails @Size with the field.notEmpty message. A
	// string of spaces has length above zero and passes.
	@NotNull(groups={Work.ValidationGroup.Basic.class, Default.class})
	@Size(message="{field.notEmpty}", min=1, groups = {Work.ValidationGroup.Basic.class, Default.class })
	public String getValue() {
		return value;
	}

	
	// Shows only the base-class id, not the type or value.
	@Override
	public String toString() {
		return "WorkIdentifier [id=" + getId() + "]";
	}



	public void setIdWorkIdentifier(int idWorkIdentifier) {
		this.idWorkIdentifier = idWorkIdentifier;
	}
	public void setWork(Work work) {
		this.work = work;
	}


	public void setType(WorkIdentifierType type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
