/*
 * Queues institution and person records keyed by opiId in two concurrent maps, and when fire is
 * called writes each queued record to the database through Hibernate. For every key, fire looks up
 * an existing row by opiId. If there is none, the queued object is persisted; otherwise selected
 * fields are copied onto the existing entity and it is saved. Institutions are drained before
 * persons. Setting the destroying flag during container shutdown makes a running fire stop before
 * its next entry, leaving the rest queued.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.opi.OPIInstitution;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;

public class OpiDoMirrorExecuteImpl implements OpiDoMirrorExecute, InitializingBean, DisposableBean {

    private static final Logger logger = LoggerFactory.getLogger(OpiDoMirrorExecuteImpl.class);
    
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    @Autowired
    private HibernateTemplate hibernateTemplate;
    
    /**
     * Pending institutions by opiId; a later put for the same opiId replaces the earlier object,
     * so only the newest version of a record is written.
     */
    private Map<String, OPIInstitution> institutionMap = new ConcurrentHashMap<String, OPIInstitution>();

    private Map<String, OPIPerson> personMap = new ConcurrentHashMap<String, OPIPerson>();

    /**
     * Volatile so that a fire running on another thread sees the shutdown request made by destroy.
     */
    private volatile boolean isDestroying = false; 
    
    @Override
    public void afterPropertiesSet() throws Exception {
    }

    
    @Override
    public void destroy() throws Exception {
        isDestroying = true;
    }
    
    /**
     * Synchronized so two fire calls on this object never run at once, while unsynchronized puts
     * from other threads may still add entries during a run; the ConcurrentHashMap iterator does
     * not fail on such changes.
     */
    @Override
    public synchronized void  fire() {
        Set<String> keys = institutionMap.keySet();
        Iterator<String> iterator = keys.iterator();
        
        while (iterator.hasNext()) {
            if (isDestroying) 
                return;
            String opiId = iterator.next();
            // The object read here is removed afterwards only if the key still maps to it, so a
            // newer version put during the database work stays queued for the next fire.
            OPIInstitution queued = institutionMap.get(opiId);
            OPIInstitution exist = this.findExistingInstitution(opiId);
            if(exist == null) {
                this.hibernateTemplate.persist(queued);
            }
            else{
                // Only address, name and parent ids are copied; the existing entity keeps its own
                // opiId, which is the lookup key.
                this.updateOpiInstitution(exist, queued);
                this.hibernateTemplate.saveOrUpdate(exist);
            }
            ((ConcurrentMap<String, OPIInstitution>) institutionMap).remove(opiId, queued);
        }
        
        keys = personMap.keySet();
        iterator = keys.iterator();
        while (iterator.hasNext()) {
            if (isDestroying) 
                return;
            String opiId = iterator.next();
            OPIPerson queued = personMap.get(opiId);
            OPIPerson exist = this.findExistingPerson(opiId);
            if(exist == null) {
                this.hibernateTemplate.persist(queued);
            }
            else{
                this.updateOpiPerson(exist, queued);
                this.hibernateTemplate.saveOrUpdate(exist);
            }
            ((ConcurrentMap<String, OPIPerson>) personMap).remove(opiId, queued);
        }
    }


    @Override
    public void putInstitutions(List<OPIInstitution> opiInstytucje) {
        for(int i=0; i<opiInstytucje.size(); i++) {
            // ConcurrentHashMap rejects a null key, so an institution without an opiId makes this
            // throw NullPointerException; a later item with the same opiId overwrites an earlier
            // one.
            institutionMap.put(opiInstytucje.get(i).getOpiId(), opiInstytucje.get(i));
        }
    }


    @Override
    public void putPersons(List<OPIPerson> opiPersons) {
        for(int i=0; i<opiPersons.size(); i++) {
            personMap.put(opiPersons.get(i).getOpiId(), opiPersons.get(i));
        }
    }
    
    /**
     * zwraca OPIInstitution jesli taka juz istnieje, jesli nie to null
     * @param opiId
     * @return
     */
    private OPIInstitution findExistingInstitution(String opiId){
        return this.dataObjectDAO.getOneByParameter(OPIInstitution.class, "opiId", opiId); 
    }
    
    /**
     * zwraca OPIPerson jesli taka juz istnieje, jesli nie to null
     * @param opiId
     * @return
     */
    private OPIPerson findExistingPerson(String opiId){
        return this.dataObjectDAO.getOneByParameter(OPIPerson.class, "opiId", opiId); 
    }

    private void updateOpiInstitution(OPIInstitution target, OPIInstitution source){
        target.setAddress(source.getAddress());
        target.setName(source.getName());
        target.setParentUnitsOpiIds(source.getParentUnitsOpiIds());
    }
    
    private void updateOpiPerson(OPIPerson target, OPIPerson source){
        target.setFirstName(source.getFirstName());
        target.setLastName(source.getLastName());
    }

    
}
