/*
 * Holds institutions and persons waiting to be saved in two concurrent maps keyed by OPI id, and
 * on fire writes them to the database through Hibernate. The put methods may run at any time; fire
 * is synchronized so only one write pass runs at once, and it looks up each queued id, inserting a
 * new row or copying selected fields onto the stored one. destroy sets a flag that makes fire stop
 * before the next entry, leaving the rest queued.
 */
package pl.edu.sybeto.sedno.inter.opi_deprecated;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;

/**
 * Dotyczy tylko obiektów z OPI - poza tymi obiektami nie wolno w tym serwisie manipulować!!
 * 
 */
@Deprecated
public class OpiDoMirrorExecuteImpl implements OpiDoMirrorExecute, InitializingBean, DisposableBean {

    private static final Logger logger = LoggerFactory.getLogger(OpiDoMirrorExecuteImpl.class);

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private HibernateTemplate hibernateTemplate;

    // cache obiektów oczekujących na zapis, klucz: opiId
    private Map<String, Institution> institutionMap = new ConcurrentHashMap<String, Institution>();
    private Map<String, Person> personMap = new ConcurrentHashMap<String, Person>();

    /**
     * Volatile so a flag set by destroy on another thread is seen by a running fire loop.
     */
    private volatile boolean isDestroying = false;

    @Override
    public void afterPropertiesSet() throws Exception {

    }

    @Override
    public void destroy() throws Exception {
        isDestroying = true;
    }

    @Override
    public synchronized void fire() {
        Set<String> keys = institutionMap.keySet();
        Iterator<String> iterator = keys.iterator();
        // The key iterator over a ConcurrentHashMap tolerates puts made during the loop. Each
        // entry is removed only if it still maps to the object just saved, so a newer object put
        // for the same id while this one was being written stays queued for the next pass.
        while (iterator.hasNext()) {
            if (isDestroying) {
                return;
            }
            String opiId = iterator.next();
            Institution queued = institutionMap.get(opiId);
            Institution existing = findExistingInstitution(opiId);
            if (existing == null) {
                // No stored institution has this opiId, so the queued object itself is persisted.
                hibernateTemplate.persist(queued);
            } else {
                // Only address, name and parent unit ids are copied, so other fields of the stored
                // institution keep their values.
                updateOpiInstitution(existing, queued);
                hibernateTemplate.saveOrUpdate(existing);
            }

            ((ConcurrentHashMap<String, Institution>) institutionMap).remove(opiId, queued);
        }

        keys = personMap.keySet();
        iterator = keys.iterator();
        while (iterator.hasNext()) {
            if (isDestroying) {
                return;
            }
            String opiId = iterator.next();
            Person queuedPerson = personMap.get(opiId);
            Person existing = findExistingPerson(opiId);
            if (existing == null) {
                hibernateTemplate.persist(queuedPerson);
            } else {
                updateOpiPerson(existing, queuedPerson);
                hibernateTemplate.saveOrUpdate(existing);
            }

            ((ConcurrentHashMap<String, Person>) personMap).remove(opiId, queuedPerson);
        }

    }

    @Override
    public void putInstitutions(List<Institution> institutions) {
        for (int i = 0; i < institutions.size(); i++) {
            // A later entry with the same opiId replaces an earlier one, so only the newest object
            // per id is written.
            institutionMap.put(institutions.get(i).getOpiId(), institutions.get(i));
        }
    }

    @Override
    public void putPersons(List<Person> persons) {
        for (int i = 0; i < persons.size(); i++) {
            personMap.put(persons.get(i).getOpiId(), persons.get(i));
        }
    }

    private Institution findExistingInstitution(String opiId) {
        return dataObjectDAO.getOneByParameter(Institution.class, "opiId", opiId);
    }

    private Person findExistingPerson(String opiId) {
        return dataObjectDAO.getOneByParameter(Person.class, "opiId", opiId);
    }

    private void updateOpiInstitution(Institution target, Institution source) {
        target.setAddress(source.getAddress());
        target.setName(source.getName());
        target.setParentUnitsOpiIds(source.getParentUnitsOpiIds());
    }

    private void updateOpiPerson(Person target, Person source) {
        // Source first and last names go into the target's OPI-specific name fields.
        target.setOpiFirstName(source.getFirstName());
        target.setOpiLastName(source.getLastName());
    }

}
