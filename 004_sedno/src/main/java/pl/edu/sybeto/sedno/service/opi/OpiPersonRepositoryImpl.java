package pl.edu.sybeto.sedno.service.opi;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.CriterionIsNotUnique;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.inter.opi.MirrorMaker;
import pl.edu.sybeto.sedno.inter.opi.OpiPersonInterface;
import pl.edu.sybeto.sedno.inter.opi.Person;
import pl.edu.sybeto.sedno.inter.opi.PersonQuery;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;
import pl.edu.sybeto.sedno.services.OpiPersonRepository;

/**
 * OPI person repository implementation.
 * 
 * <p>Depends on {@link OpiPersonInterface}. It is supposed to search the {@link Person} by calling
 * methods of the storage given, and then transform the results into a list of {@link OPIPerson} objects. 
 * If an object with the same property exists in the database then its copy is returned rather than then new object.</p>
 * 
 * @deprecated This implementation is deprecated and should NOT be used.
 */
@Deprecated
public class OpiPersonRepositoryImpl implements OpiPersonRepository {

    Logger logger = LoggerFactory.getLogger(OpiPersonRepositoryImpl.class);
    
    @Autowired
    private OpiPersonInterface opiPersonInterface;

    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    /**
     * mirrorMaker has no setter here, so it can only be set by autowiring.
     */
    @Autowired
    private MirrorMaker mirrorMaker;

    @Override
    /** {@inheritDoc} */
    @Deprecated
    public List<OPIPerson> findPersons(PersonQuery personQuery) {
        if (opiPersonInterface == null) {
            logger.info("opiPersonInterface is null");
        }
        List<Person> persons = opiPersonInterface.findPersons(personQuery);
        // The MirrorMaker persists every found person before the list is returned.
        return mirrorMaker.doMirror(persons);
    }

    @Deprecated
    /** Not implemented. */
    public List<OPIPerson> findFastPersonsByLastName(String lastNameStart, int maxResults) {
        throw new NotImplementedException();
    }
    
    /**
     * Returns {@link OPIPerson} object that matches the specified { @code opiId }.
     * 
     * @param opiId 
     * @return {@link OPIPerson} or { @code null } if no match found.
     */
    @Deprecated
    public OPIPerson getOpiPerson(String opiId) {
        // The lookup hits the remote interface and persists all matches before uniqueness is
        // checked. More than one match is therefore stored and then rejected with
        // CriterionIsNotUnique.
        PersonQuery q = new PersonQuery();
        q.setOpiId(opiId);
        List<OPIPerson> list = this.findPersons(q);
        if (list == null || list.size() == 0) {
            return null;
        } else if (list.size() > 1) {
            throw new CriterionIsNotUnique("getOpiPerson(): criterion ["+opiId+"] is not unique");
        } else {
            return list.get(0);
        }
    }



    /**
     * Sets the {@link OpiPersonInterface} object which provides the person data.
     * 
     * @param opiPersonInterface
     */
    public void setOpiPersonInterface(OpiPersonInterface opiPersonInterface) {
        this.opiPersonInterface = opiPersonInterface;
    }

    /**
     * Sets the {@link DataObjectDAO} object to access the database.
     * 
     * @param dataObjectDAO
     */
    public void setDataObjectDAO(DataObjectDAO dataObjectDAO) {
        // Replaces the autowired instance.
        this.dataObjectDAO = dataObjectDAO;
    }


}
