/*
 * Stores citation imports and finds earlier entries with the same citation text hash, using
 * Hibernate detached criteria run through the DAO.
 */
package pl.edu.sybeto.sedno.service.work.citation;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.work.citation.CitationImport;
import pl.edu.sybeto.sedno.model.work.citation.CitationImportEntry;

public class CitationImportRepositoryImpl implements CitationImportRepository {

    /**
     * Passed to findByCriteria in loadUnrejectedByHash as the second argument, bounding how many
     * matching entries a hash lookup asks for.
     */
    private static final int MAX_DUPLICATES = 10;
    @Autowired
    private DataObjectDAO dataObjectDAO;

    public void createNewImport(CitationImport newImport) {
        dataObjectDAO.saveOrUpdate(newImport);        
    }

    public List<CitationImportEntry> loadUnrejectedByHash(String citationTextHash) {
        // Matches entries with exactly this hash and any status other than REJECTED.
        DetachedCriteria searchCriteria = DetachedCriteria.forClass(CitationImportEntry.class).add(Property.forName("citationTextHash").eq(citationTextHash))
                .add(Property.forName("status").ne(CitationImportEntry.Status.REJECTED));
        return dataObjectDAO.findByCriteria(searchCriteria, MAX_DUPLICATES);
    }

}
