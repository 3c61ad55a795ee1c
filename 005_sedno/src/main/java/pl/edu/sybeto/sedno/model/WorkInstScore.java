/*
 * Holds a minimum and maximum score of a work for one institution, stored with two decimals.
 * setMinMaxScore turns double values into the columns' precision and scale, and isMinMaxScoreSame
 * tells whether the range is a single value. The work and institution are lazy links; initialize()
 * loads the institution while a session is open.
 */
package pl.edu.sybeto.sedno.model;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.Hibernate;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.opi.Institution;

@Entity
@Table(name = "SDC_WORK_INST_SCORE")
@SequenceGenerator(name = "seq_work_inst_score", allocationSize = 1, sequenceName = "seq_work_inst_score")
public class WorkInstScore extends ADataObject {
    private static final long serialVersionUID = 1L;
    
    /** The precision used for min and max score fields */
    public static final int MIN_MAX_SCORE_PRECISION = 8;
    /** The scale used for min and max score fields */
    public static final int MIN_MAX_SCORE_SCALE = 2;

    /**
     * Sequence-generated key, one value per allocation; 0 until the entity is persisted.
     */
    private int idWorkInstScore;
    /** Work to which the score is assigned*/
    private Work work;
    /** The institution to which the score is assigned */
    private Institution institution;


    private BigDecimal minScore;
    private BigDecimal maxScore;

	/** Use only when hydrating class */
    WorkInstScore() {
	}
	
	/**
	 * Leaves both scores null, so isMinMaxScoreSame() cannot be called until they are set.
	 */
	public WorkInstScore(Work work, Institution institution) {
	    this.work = work;
	    this.institution = institution;
	}

	@Id
	@GeneratedValue(generator = "seq_work_inst_score", strategy = GenerationType.SEQUENCE)
    public int getIdWorkInstScore() {
        return idWorkInstScore;
    }



    /**
     * Precision and scale come from the shared constants, so the rounding in setMinMaxScore
     * matches the column.
     */
    @Column(name = "min_score", precision = MIN_MAX_SCORE_PRECISION, scale = MIN_MAX_SCORE_SCALE, nullable = true)
	public BigDecimal getMinScore() {
		return minScore;
	}

	@Column(name = "max_score", precision = MIN_MAX_SCORE_PRECISION, scale = MIN_MAX_SCORE_SCALE, nullable = true)
    public BigDecimal getMaxScore() {
        return maxScore;
    }
	
	@ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "work_inst_score_work_idx")
    @NotNull
    public Work getWork() {
        return work;
    }

    
    @ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "work_inst_score_institution_idx")
    public Institution getInstitution() {
        return institution;
    }

    @Override
    public void initialize() {
        // Forces the lazy institution proxy to load, then loads the institution's own nested data;
        // a null institution is skipped.
        Hibernate.initialize(getInstitution());
        if (getInstitution() != null) {
            getInstitution().initialize();
        }
    }
    
    @Transient
    public boolean isMinMaxScoreSame() {
        // Uses compareTo, so 3.5 and 3.50 count as equal; both scores must be non-null.
        return minScore.compareTo(maxScore) == 0;
    }
	
	// - unpublished below ----------------------------------------------------
    
    /**
     * Sets min and max scores from doubles, rounded to the precision and scale
     * of the score columns.
     */
    public void setMinMaxScore(double minScore, double maxScore) {
        // Rounds to 8 significant digits first, which removes the binary error of the double.
        // Example: 12.345 as a double is 12.34499999…; it becomes 12.345000, and setScale(2,
        // HALF_UP) then gives 12.35. Going straight to scale 2 would give 12.34.
        MathContext mc = new MathContext(MIN_MAX_SCORE_PRECISION, RoundingMode.HALF_UP);
        // two decimal fields
        setMinScore(new BigDecimal(minScore, mc).setScale(MIN_MAX_SCORE_SCALE, RoundingMode.HALF_UP));
        setMaxScore(new BigDecimal(maxScore, mc).setScale(MIN_MAX_SCORE_SCALE, RoundingMode.HALF_UP));
    }

    /**
     * Stores the value as given, with no rounding; setMinMaxScore is the path that fits values to
     * the column's scale.
     */
    public void setMinScore(BigDecimal minScore) {
        this.minScore = minScore;
    }

    public void setMaxScore(BigDecimal maxScore) {
        this.maxScore = maxScore;
    }

    public void setWork(Work work) {
        this.work = work;
    }
	
    /**
     * Persistence mapping is on the getters, so the provider writes the id through this private
     * setter.
     */
    @SuppressWarnings("unused")
	private void setIdWorkInstScore(int idWorkInstScore) {
        this.idWorkInstScore = idWorkInstScore;
    }

    public void setInstitution(Institution institution) {
        this.institution = institution;
    }

   
}
