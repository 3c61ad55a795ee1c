/*
 * Declares calls that hand fetched institution and person lists over for mirroring, plus one that
 * runs the mirroring on demand.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.util.List;

import pl.edu.sybeto.sedno.model.opi.OPIInstitution;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;

public interface OpiDoMirror {

    public void doInstitutionMirror(List<OPIInstitution> twuDane);
    public void doPersonMirror(List<OPIPerson> opiPersons);
    public void manualExecute();
}
