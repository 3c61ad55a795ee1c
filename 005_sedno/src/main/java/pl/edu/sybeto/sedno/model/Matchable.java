package pl.edu.sybeto.sedno.model;

import java.util.List;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;
import pl.edu.sybeto.sedno.services.work.MatchType;

/**
 * An object that can be matched against {@link ReferenceEntity}.
 * 
 */
public abstract class Matchable 
	extends ADataObject
{
	/**
	 * Matching context.
	 */
	protected MatchType matchType;
	
	public Matchable() {}
	
	/**
	 * Get the object this matchable is to be or is matched to.
	 */
	public abstract ReferenceEntity getMatching();
	
	public abstract String getName();
	
	public abstract MatchType getMatchType();
	
	public abstract Work getWork();
	
	public abstract List<ReferenceEntity> getExcludeHints();
	
	/**
	 * The confirmed flag passed here is what isConfirmed reports back, as far as implementations
	 * keep that contract.
	 */
	public abstract void matchTo(ReferenceEntity reference, MatchType matchType, boolean confirmed);
	
	
	public abstract void unmatch();
	
	/**
	 * Writes the protected field only. getMatchType is abstract, so a subclass may return
	 * something else.
	 */
	public void setMatchType(MatchType matchType)
	{
		this.matchType = matchType;
	}

	public abstract void setMatchCandidates(List<ReferenceEntity> candidates);
	
	public abstract boolean isConfirmed();
}
