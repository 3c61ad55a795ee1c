/*
 * Holds the repeated Affilation elements as a list of AffilationType objects, in the order they
 * appear.
 */
package pl.edu.sybeto.sedno.icmopi.persons;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AffiliationListType", propOrder = {
    "affilation"
})
public class AffiliationListType {

    @XmlElement(name = "Affilation")
    protected List<AffilationType> affilation;

    // Creates the list on the first call and hands back the live list; callers add entries to it
    // because no setter exists.
    public List<AffilationType> getAffilation() {
        if (affilation == null) {
            affilation = new ArrayList<AffilationType>();
        }
        return this.affilation;
    }

}
