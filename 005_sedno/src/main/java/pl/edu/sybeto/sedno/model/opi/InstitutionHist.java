/*
 * Stores a read-only snapshot of an Institution in its own history table, linked back to the live
 * institution and to that institution's parent. The copying constructor fills the snapshot from
 * the live institution by merging bean properties, then sets the parent link itself, leaving
 * effectiveDate and userId for their setters. Rows are immutable and come from a read-only
 * second-level cache, while both institution links load lazily until initialize forces them.
 * versionValueEquals compares two snapshots by content only, ignoring identifiers and who changed
 * the data and when.
 */
package pl.edu.sybeto.sedno.model.opi;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.Hibernate;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.common.util.BeanMergePolicy;
import pl.edu.sybeto.sedno.common.util.BeanOperationPolicy;
import pl.edu.sybeto.sedno.common.util.BeanUtil;

/**
 * History version of Institution
 */
@Entity
@Immutable
@Table(name="SDC_INSTITUTION_HIST")
@SequenceGenerator(name = "seq_institution_hist", allocationSize = 1, sequenceName = "seq_institution_hist")
@Cacheable
@Cache(usage=CacheConcurrencyStrategy.READ_ONLY)
public class InstitutionHist extends InstitutionBase{

	private int hidInstitution;
	private Institution currentInstitution;
	private Institution parent;
	private SednoDate effectiveDate;
	private String userId;

	public InstitutionHist() {}
	/**
	 * currentInstitution is set before the merge, and UPDATE_IF_EMPTY copies a source value only
	 * into a property still empty here. Address is registered as a value class for the merge, and
	 * SILENT turns off its logging. The parent is then set from the source, whatever the merge
	 * did.
	 */
	public InstitutionHist(Institution forInstitution) {
		setCurrentInstitution(forInstitution);
		BeanMergePolicy p = new BeanMergePolicy();
		p.setOverwritePolicy(BeanMergePolicy.OverwritePolicy.UPDATE_IF_EMPTY);
		p.setLogLevel(BeanMergePolicy.LogLevel.SILENT);
		p.addValueClass(Address.class);
		BeanUtil.mergeProperties(forInstitution, this, p);
		setParent(forInstitution.getParent());
	}

	/**
	 * Loads both lazy links, so they can be read after the Hibernate session that loaded this
	 * snapshot has closed.
	 */
	@Override
	public void initialize() {
		Hibernate.initialize(parent);
		Hibernate.initialize(currentInstitution);
	}

	/**
	 * The id comes from seq_institution_hist with allocation size 1, so each insert draws one
	 * sequence value.
	 */
	@Id	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="seq_institution_hist")
	public int getHidInstitution() {
		return hidInstitution;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * SednoDate is embedded, and its databaseValue property is stored in the effective_date
	 * column.
	 */
	@Embedded
	@AttributeOverrides({
		@AttributeOverride(name="databaseValue", column=@Column(name="effective_date")),
		})
	public SednoDate getEffectiveDate() {
		return effectiveDate;
	}
	
	@Override
	public String getOpiId() {
		return super.getOpiId();
	}
	
	/**
	 * A lazy many-to-one link, with the index institution_hist_current_idx on its join column.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@Index(name="institution_hist_current_idx")
	public Institution getCurrentInstitution() {
		return currentInstitution;
	}

	@ManyToOne(fetch=FetchType.LAZY)
	public Institution getParent() {
		return parent;
	}

	/**
	 * Zwraca {@code true}, jeeli dane zawarte w tym obiekcie s takie sa w
	 * innm egzemplarzu {@code InstitutionHist}. Ignoruje odforemowanie bazodanowe 
	 * (np. id oraz pola historyczne takie jak np. {@link #effectiveDate}) tzn. dopuszcza, 
	 * by posiadane identyfikatory si rner i por. dat lub decydentw zmiany o co 
	 * rnica, natomiast por. jedynie "waciw tre" obiektw.
	 */
	public boolean versionValueEquals(InstitutionHist inst) {
		// Uses the property subset that leaves out the id, and also names effectiveDate and userId
		// for exclusion.
		return BeanUtil.equals(this, inst, 
				BeanOperationPolicy.PropertySubset.BELOW_ADATA_OBJECT_EXCLUDE_ID, 
				new String[]{"effectiveDate", "userId"});
	}

	
	public void setCurrentInstitution(Institution currentInstitution) {
		this.currentInstitution = currentInstitution;
	}

	public void setHidInstitution(int hidInstitution) {
		this.hidInstitution = hidInstitution;
	}

	public void setEffectiveDate(SednoDate effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public void setParent(Institution parent) {
		this.parent = parent;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
