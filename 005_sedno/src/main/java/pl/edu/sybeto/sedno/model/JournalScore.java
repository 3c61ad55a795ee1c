/*
 * Holds a journal's score for a span from yearFrom to yearTo. As a mapped superclass, its columns
 * are stored in each subclass's own table. Mapping annotations sit on the getters, so Hibernate
 * reads and writes through the accessors, including the protected setters. getYear and getSystem
 * are transient values derived from stored state.
 */
package pl.edu.sybeto.sedno.model;

import com.google.common.base.Preconditions;

import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;

@MappedSuperclass
public abstract class JournalScore 
	extends ADataObject
{
	private Journal journal;
	
	private int score;
	private int yearFrom;
	private int yearTo;
	
	public JournalScore() {}
	
	/**
	 * Single-year form: the one value becomes both bounds, and unlike the three-argument form it
	 * checks nothing.
	 */
	public JournalScore(int score, int yearFromTo)
	{
		this.score = score;
		yearFrom = yearFromTo;
		yearTo = yearFromTo;
	}
	
	/**
	 * Rejects non-positive years and reversed spans with IllegalArgumentException; for example,
	 * yearFrom 3 with yearTo 2 fails the third check.
	 */
	public JournalScore(int score, int yearFrom, int yearTo)
	{
		Preconditions.checkArgument(yearFrom > 0, "yearFrom has to be > 0");
		Preconditions.checkArgument(yearTo > 0, "yearTo has to be > 0");
		Preconditions.checkArgument(yearFrom <= yearTo, "yearFrom has to be <= yearTo");
		
		this.score = score;
		this.yearFrom = yearFrom;
		this.yearTo = yearTo;
	}
	
	@ManyToOne(fetch=FetchType.LAZY)
	@Index(name="journal_score_idx1")
	public Journal getJournal()
	{
		return journal;
	}
	
	/**
	 * Simple name of the class that getWrappedClass returns; this is never stored.
	 */
	@Transient
	public String getSystem()
	{
		return getWrappedClass().getSimpleName();
	}
		
	public int getScore()
	{
		return score;
	}
	/** The (first) year of the score. */
	@Transient
	public int getYear()
	{
		return yearFrom;
	}
	public int getYearFrom()
	{
		return yearFrom;
	}
	public int getYearTo()
	{
		return yearTo;
	}
	
	protected void setJournal(Journal journal)
	{
		this.journal = journal;
	}
	public void setScore(int score)
	{
		this.score = score;
	}
	protected void setYearFrom(int yearFrom)
	{
		this.yearFrom = yearFrom;
	}
	protected void setYearTo(int yearTo)
	{
		this.yearTo = yearTo;
	}
}
