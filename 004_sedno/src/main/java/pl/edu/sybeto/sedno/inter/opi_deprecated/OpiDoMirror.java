/*
 * Accepts institution and person lists from OPI for local mirroring and lets the stored copy be
 * refreshed on demand through manualExecute.
 */
package pl.edu.sybeto.sedno.inter.opi_deprecated;

import java.util.List;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;

/**
 * Lokalnie utwardza cache z obiektami opi.
 * 
 */
@Deprecated
public interface OpiDoMirror {

    public void doInstitutionMirror(List<Institution> institutions);

    public void doPersonMirror(List<Person> persons);

    public void manualExecute();
}
