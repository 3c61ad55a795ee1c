/*
 * Declares a conversion from a list of Person records into OPIPerson records.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.util.List;

import pl.edu.sybeto.sedno.model.opi.OPIPerson;

@Deprecated
public interface MirrorMaker {
    public List<OPIPerson> doMirror(List<Person> twuDane);
}
