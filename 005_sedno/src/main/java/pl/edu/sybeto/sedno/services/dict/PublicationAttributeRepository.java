/*
 * Lists and fetches publication attributes scoped to a WorkType; lookup by vocabulary identifier
 * declares ObjectNotFoundException, and addIfNotExists reports its outcome as a boolean.
 */
package pl.edu.sybeto.sedno.services.dict;

import java.util.List;

import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.model.PublicationAttribute;
import pl.edu.sybeto.sedno.model.dict.WorkType;

public interface PublicationAttributeRepository {

	public List<PublicationAttribute> getAll(WorkType wt);

	public boolean addIfNotExists(PublicationAttribute pa);

	public PublicationAttribute get(String vocabularyIdentifier, WorkType wt) throws ObjectNotFoundException;

}
