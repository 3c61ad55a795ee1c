package pl.edu.sybeto.sedno.service.opi;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.inter.opi.MirrorMaker;
import pl.edu.sybeto.sedno.inter.opi.Person;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;

/**
 * Mirror maker implementation. For a list of {@link Person} returns a list of {@link OPIPerson}. 
 * 
 * <p>Before a mirror is created the corresponding database entry is searched by { @code opiId } of a person. If a match
 * if found then this entry is used to update the person data.
 *
 * @deprecated This implementation is deprecated and should NOT be used.
 */
@Deprecated
public class MirrorMakerImpl implements MirrorMaker {
    
    private Logger logger = LoggerFactory.getLogger(MirrorMakerImpl.class);
    
    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Override
    /** {@inheritDoc} */
    public List<OPIPerson> doMirror(List<Person> persons) {
        logger.trace("doMirror calling...");
        List<OPIPerson> oPIPersons = new ArrayList<OPIPerson>();
        // An empty list yields an empty result. A null list throws NullPointerException.
        for (int i = 0; i < persons.size(); i++) {
            Person person = persons.get(i);
            // if a DB object with the same opiId exists, it is updated instead of creating a new one
            OPIPerson existingPerson = dataObjectDAO.getOneByParameter(
                    OPIPerson.class, "opiId", person.getOpiId());
            OPIPerson oPIPerson;
            if (existingPerson == null) {
                oPIPerson = new OPIPerson();
            } else {
                oPIPerson = existingPerson;
            }
            // Only opiId, first name and last name are overwritten, so other fields of an existing
            // entry keep their stored values.
            convert(oPIPerson, person);
            // Each person is persisted whether new or matched. The returned list follows the input
            // order. Unlike the institution repository, no flush follows here.
            dataObjectDAO.persist(oPIPerson);
            oPIPersons.add(oPIPerson);
        }
        return oPIPersons;
    }

    /**
     * Transforms an object of {@link Person} type into object of {@link OPIPerson} type.
     * 
     * @param oPIPerson
     * @param person
     */
    private void convert(OPIPerson oPIPerson, Person person) {
        oPIPerson.setOpiId(person.getOpiId());
        oPIPerson.setFirstName(person.getFirstName());
        oPIPerson.setLastName(person.getLastName());
    }
    
}
