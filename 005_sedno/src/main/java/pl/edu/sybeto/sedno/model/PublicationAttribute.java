/*
 * Dictionary entry whose code is unique within a work type, with English and Polish descriptions
 * for display. The code field comes from DynamicDict. The table's unique constraint on (work_type,
 * code) matches the pair that equals compares.
 */
package pl.edu.sybeto.sedno.model;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import pl.edu.sybeto.sedno.model.dict.WorkType;

@Entity 
@Table(
		name = "SDC_PUBLICATION_ATTRIBUTE",
		uniqueConstraints = {@UniqueConstraint(columnNames = {"work_type", "code"})}
)
@SequenceGenerator(name = "seq_publication_attribute", allocationSize = 1, sequenceName = "seq_publication_attribute")
public class PublicationAttribute 
   extends DynamicDict
{
   private WorkType workType;
   
   /** EN description of the entry, for purposes of the UI */
   private String descriptionEn;
   /** PL description of the entry, for purposes of the UI */
   private String descriptionPl;

   private int idPublicationAttribute;
   
   
	public PublicationAttribute() {}
	// Descriptions stay null here, and the id is assigned from the sequence when the entity is
	// saved.
	public PublicationAttribute(WorkType workType, String code) 
	{
		this.code = code;
		this.workType = workType;		
	}
   	
   @Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_publication_attribute")
	public int getIdPublicationAttribute() 
	{
		return idPublicationAttribute;
	}

	@Enumerated(EnumType.STRING)
	public WorkType getWorkType() 
	{
		return workType;
	}

	public String getDescriptionEn() {
		return descriptionEn;
	}

	public String getDescriptionPl() {
		return descriptionPl;
	}
	
	@Override
	public String toString() 
	{
		return super.toString() + "[workType:" + workType + "]";
	}
	
	// Entries are equal when both work type and code match, so one code under two work types gives
	// two distinct entries. This object's work type and code must be non-null, because equals is
	// called on them.
	@Override
	public boolean equals(Object o) 
	{
		if (!(o instanceof PublicationAttribute))
		{
			return false;
		}
		
		PublicationAttribute other = (PublicationAttribute) o;

		return this.getWorkType().equals(other.getWorkType()) && this.getCode().equals(other.getCode());
	}
	
	// Hashes the code alone. This stays consistent with equals because equal entries always share
	// a code; entries that differ only in work type land in the same bucket.
	@Override
	public int hashCode() 
	{
		return getCode().hashCode();
	}
	
	public void setWorkType(WorkType workType) {
		this.workType = workType;
	}

	public void setDescriptionEn(String descriptionEn) {
		this.descriptionEn = descriptionEn;
	}

	public void setDescriptionPl(String descriptionPl) {
		this.descriptionPl = descriptionPl;
	}

	protected void setIdPublicationAttribute(int idPublicationAttribute) {
		this.idPublicationAttribute = idPublicationAttribute;
	}
}
