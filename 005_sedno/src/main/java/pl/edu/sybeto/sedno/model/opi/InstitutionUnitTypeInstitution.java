/*
 * Maps a read-only database view that pairs an institution with its unitTypeInstitution. The
 * institution link is the identity, so each institution has at most one row. Both links load
 * lazily, and rows are cached read-only.
 */
package pl.edu.sybeto.sedno.model.opi;

import java.io.Serializable;

import javax.persistence.Cacheable;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name="V_INSTITUTION_UNIT_TYPE_INSTITUTION")
@Cacheable
@Cache(usage=CacheConcurrencyStrategy.READ_ONLY)
public class InstitutionUnitTypeInstitution implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Institution institution;
	private Institution unitTypeInstitution;
	
	@Id
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name="id_institution")
	public Institution getInstitution() {
		return institution;
	}
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name="unit_type_institution_id")
	public Institution getUnitTypeInstitution() {
		return unitTypeInstitution;
	}
	
	/**
	 * The setters are private, but mapping annotations on the getters make Hibernate use property
	 * access, so it fills rows through these setters.
	 */
	private void setInstitution(Institution institution) {
		this.institution = institution;
	}

	private void setUnitTypeInstitution(Institution unitTypeInstitution) {
		this.unitTypeInstitution = unitTypeInstitution;
	}
	
}
