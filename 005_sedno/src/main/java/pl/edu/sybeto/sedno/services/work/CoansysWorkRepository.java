package pl.edu.sybeto.sedno.services.work;

import java.util.List;

import pl.edu.sybeto.sedno.dto.WrappedWorkDTO;

/**
 * Provides access to Coansys work data.
 */
public interface CoansysWorkRepository {

	/**
	 * Get WrappedWorkDTO from coansys by source id
	 * @param sourceId
	 * @return WrappedWorkDTO
	 */
	public WrappedWorkDTO getCoansysInitializedWork(String sourceId);
	
	/**
	 * Looks up extIds of the coansys work with the given source id
	 * @param sourceId
	 * @return list of extIds
	 */
	public List<String> getCoansysExtIds(String sourceId);
	
}
