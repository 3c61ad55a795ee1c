/*
 * Forwards institution and person lists from the OPI lookups to the mirror executor's queues,
 * logging each item at debug level. It lets the queued records be written on demand through
 * manualExecute. A null list is ignored.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.opi.OPIInstitution;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;

public class OpiDoMirrorImpl implements OpiDoMirror {

    private Logger logger = LoggerFactory.getLogger(OpiDoMirrorImpl.class);
    
    @Autowired
    private HibernateTemplate hibernateTemplate;
    
    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    OpiDoMirrorExecute opiDoMirrorExecute;
    
    
    
    
    @Override
    public void doInstitutionMirror(List<OPIInstitution> opiData) {
        logger.debug("** doInstitutionMirror **");
        if(opiData != null) {
            for(int i=0; i<opiData.size(); i++) {
                logger.debug(i + "-ta instrytucja " + opiData.get(i).toString());
                
                // Each pass hands over the whole list. Because the executor keys entries by opiId,
                // the repeated puts replace the same entries rather than adding copies.
                this.opiDoMirrorExecute.putInstitutions(opiData);
            }
        }
        
    }

    /** 
     * osoby sa kolejkowane; przy fire() jest sprawdzane czy dana osoba juz istnieje w bazie
     * jesli nie to jest obiekt zapisywany
     * jesli tak to jest To updejtowany
     */
    @Override
    public void doPersonMirror(List<OPIPerson> opiData) {
        logger.debug("** doPersonMirror **");
        if(opiData != null) {
            for(int i=0; i<opiData.size(); i++) {
                logger.debug(i + "-ta osoba " + opiData.get(i).toString());
                
                this.opiDoMirrorExecute.putPersons(opiData);
            }                
        }
    }

    @Override
    public void manualExecute() {
        // With OpiDoMirrorExecuteImpl, this runs the database writes synchronously on the calling
        // thread, returning once both queues are drained or shutdown stops the run.
        this.opiDoMirrorExecute.fire();
    }

    


}
