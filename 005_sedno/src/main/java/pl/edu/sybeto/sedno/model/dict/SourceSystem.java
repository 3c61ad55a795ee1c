package pl.edu.sybeto.sedno.model.dict;

import javax.persistence.Entity;

/**
 * Identifies system/source we obtained the (Work/Person/Credit/etc) from
 *
 */
@Entity
public class SourceSystem extends AbstractDict {

    /**
     * Package-private no-arg constructor; other packages must construct with an item.
     */
    SourceSystem() {
    }

    public SourceSystem(final String item) {
        super(item);
    }
}
