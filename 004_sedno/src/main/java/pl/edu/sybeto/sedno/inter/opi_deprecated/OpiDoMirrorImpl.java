/*
 * Forwards institution and person lists received from OPI to the OpiDoMirrorExecute queue and
 * triggers its write pass on request. Nothing is written to the database in this class; saving
 * happens only when manualExecute calls fire.
 */
package pl.edu.sybeto.sedno.inter.opi_deprecated;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
public class OpiDoMirrorImpl implements OpiDoMirror {

    private Logger logger = LoggerFactory.getLogger(OpiDoMirrorImpl.class);

    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    OpiDoMirrorExecute opiDoMirrorExecute;

    @Override
    public void doInstitutionMirror(List<Institution> opiData) {

        logger.debug("** doInstitutionMirror **");
        // A null list is ignored; an empty list logs only the header line.
        if (opiData != null) {
            for (int i = 0; i < opiData.size(); i++) {
                logger.debug(i + "-ta instrytucja " + opiData.get(i).toString());
                // Putting the same list again only overwrites entries by opiId, so the queue ends
                // with one object per id.
                opiDoMirrorExecute.putInstitutions(opiData);
            }
        }
    }

    @Override
    public void doPersonMirror(List<Person> opiData) {

        logger.debug("** doPersonMirror **");
        if (opiData != null) {
            for (int i = 0; i < opiData.size(); i++) {
                logger.debug(i + "-ta osoba " + opiData.get(i).toString());
                opiDoMirrorExecute.putPersons(opiData);
            }
        }

    }

    @Override
    public void manualExecute() {
        // Runs the queued writes on the caller's thread, waiting while another fire pass holds the
        // lock.
        opiDoMirrorExecute.fire();
    }
}
