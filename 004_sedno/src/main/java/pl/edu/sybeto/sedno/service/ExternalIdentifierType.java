/*
 * Maps a model class to the first constant whose root class is that class or one of its
 * supertypes.
 */
package pl.edu.sybeto.sedno.service;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;

@Deprecated
public enum ExternalIdentifierType {
    Contribution(Contribution.class),
    Work(Work.class),
    AffiliationInstitution(Affiliation.class),
    Person(Person.class),
    Institution(Institution.class);

    private Class rootClass;
    private ExternalIdentifierType(Class rootClass) {
        this.rootClass = rootClass;
    }

    public static ExternalIdentifierType forClass(Class forClass) {
        // values() follows declaration order, so when several constants match, the one declared
        // first wins. A class matching no constant throws SednoSystemException.
        for (ExternalIdentifierType type : ExternalIdentifierType.values()) {
            if (type.rootClass.isAssignableFrom(forClass)) return type;
        }
        throw new SednoSystemException("no IdentifierTypeRoot for class : " + forClass.getName());
    }

}
