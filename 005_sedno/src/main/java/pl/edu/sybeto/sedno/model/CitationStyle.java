/*
 * Dictionary entry extending DynamicDict that holds a citation style text under a code, with a
 * sequence-generated key and read-write second-level caching.
 */
package pl.edu.sybeto.sedno.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "SDC_CITATION_STYLE", uniqueConstraints = @UniqueConstraint(columnNames = "code"))
@SequenceGenerator(name = "seq_citation_style", allocationSize = 1, sequenceName = "seq_citation_style")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class CitationStyle extends DynamicDict {

	private int idCitationStyle;
	private String style;
	
	public CitationStyle() {
	}
	
	/**
	 * Sets only the inherited code, which the table constraint keeps unique; the style and the key
	 * stay unset until they are filled in or generated on save.
	 */
	public CitationStyle(String code) {
		this.code = code;
	}
	
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_citation_style")
	public int getIdCitationStyle() {
		return idCitationStyle;
	}
	
	/**
	 * Protected, so apart from the persistence provider only code in this package and subclasses
	 * can assign the key drawn from seq_citation_style.
	 */
	protected void setIdCitationStyle(int idCitationStyle) {
		this.idCitationStyle = idCitationStyle;
	}
	
	/**
	 * Stored as a text column, so long style definitions are not cut to a length limit.
	 */
	@Column(columnDefinition = "text")
	public String getStyle() {
		return style;
	}
	
	public void setStyle(String style) {
		this.style = style;
	}
}
