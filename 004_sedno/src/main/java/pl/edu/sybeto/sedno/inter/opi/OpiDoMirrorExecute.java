/*
 * Declares a two-stage mirror: the put calls queue institutions and persons, and fire processes
 * whatever has been queued.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.util.List;

import pl.edu.sybeto.sedno.model.opi.OPIInstitution;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;

public interface OpiDoMirrorExecute {

    public void putInstitutions(List<OPIInstitution> opiInstytucje);
    public void putPersons(List<OPIPerson> opiPersons);
    public void fire();
}
