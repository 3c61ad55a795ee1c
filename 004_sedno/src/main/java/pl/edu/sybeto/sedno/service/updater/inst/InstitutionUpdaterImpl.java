/*
 * Runs one full OPI institution import: it records a start date, walks every institution produced
 * by the iterator factory, and passes each one to the repository, which creates or updates it. The
 * finish date is saved only after the loop completes, so a failed run leaves the finish date older
 * than the start date.
 */
package pl.edu.sybeto.sedno.service.updater.inst;

import java.util.Date;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.service.config.SimpleConfigParam;
import pl.edu.sybeto.sedno.service.updater.IteratorFactory;
import pl.edu.sybeto.sedno.services.InstitutionRepository;

public class InstitutionUpdaterImpl implements InstitutionUpdater{

    private static final Logger logger = LoggerFactory.getLogger(InstitutionUpdaterImpl.class);


    @Autowired
    @Qualifier("institutionIteratorFactory")
    private IteratorFactory<Institution> inputIteratorFactory;


    @Autowired
    @Qualifier("paramInstitutionUpdateStarted")
    private SimpleConfigParam<Date> paramInstitutionUpdateStarted;

    @Autowired
    @Qualifier("paramInstitutionUpdateFinished")
    private SimpleConfigParam<Date> paramInstitutionUpdateFinished;



    @Autowired
    private InstitutionRepository institutionRepository;

    @Override
    public void fire() {
        try {
            // Saved first, so the start date moves forward even if the first remote call fails.
            paramInstitutionUpdateStarted.saveParam(new Date());

            // Passing null for both bounds asks for the whole hierarchy with no date limits.
            Iterator<Institution> it = inputIteratorFactory.constructIterator(null, null);
            int c = 0; //if equal 0 at the end - it means there's no data!
            int created = 0;
            int updated = 0;
            while(it.hasNext()){
                Institution inst = it.next();
                logger.info(++c + ". createOrUpdateInstitution: " + inst);

                // The repository's result is counted for the final log line, and outcomes other
                // than CREATED or UPDATED count only toward c.
                InstitutionRepository.OpResult result = institutionRepository.createOrUpdateInstitutionFromOPI(inst, TECH_USER_NAME);
                created += result == InstitutionRepository.OpResult.CREATED ? 1 : 0;
                updated += result == InstitutionRepository.OpResult.UPDATED ? 1 : 0;
            }
            //must be last action, and NOT always placed here! If sth goes Wrong ->
            //exception -> we must know the status is ERROR (!)
            paramInstitutionUpdateFinished.saveParam(new Date());

            logger.info(".");
            logger.info("Institution update finished, " + c + " institutions processed, created: " + created + ", updated: " + updated);
            logger.info(".");
        } catch(RuntimeException e){
            // RuntimeExceptions are logged and swallowed, so callers of fire() never see a
            // failure, and only the stale finish date records it.
            logger.error("Institution update failed!");
            logger.error("", e);
        }
    }


}
