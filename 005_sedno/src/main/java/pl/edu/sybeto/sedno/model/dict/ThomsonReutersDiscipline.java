/*
 * Abstract dictionary entity the Jcr discipline classes extend, adding nothing beyond
 * AbstractDict's constructors.
 */
package pl.edu.sybeto.sedno.model.dict;

import javax.persistence.Entity;

@Entity
abstract public class ThomsonReutersDiscipline extends AbstractDict {

    public ThomsonReutersDiscipline() {
    }

    public ThomsonReutersDiscipline(final String item) {
        super(item);
    }
}
