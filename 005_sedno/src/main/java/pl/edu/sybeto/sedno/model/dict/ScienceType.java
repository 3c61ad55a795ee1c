package pl.edu.sybeto.sedno.model.dict;

import javax.persistence.Entity;

/**
 * Science type, distinguishes to which of scientific disciplines (humanities
 * technical, etc.) particular work belongs to.
 *
 * Entity from dictionary.
 */
@Entity
public class ScienceType extends AbstractDict {

    /**
     * No-arg constructor required by JPA to instantiate the entity.
     */
    public ScienceType() {
    }

    public ScienceType(final String item) {
        super(item);
    }

}
