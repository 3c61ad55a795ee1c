/*
 * Persistent dictionary entry for a Jcr science discipline; the protected no-argument constructor
 * serves JPA.
 */
package pl.edu.sybeto.sedno.model.dict;

import javax.persistence.Entity;

@Entity
public class JcrScienceDiscipline extends ThomsonReutersDiscipline {
    
    protected JcrScienceDiscipline(){}

    public JcrScienceDiscipline(String item) {
        super(item);
    }
    
}
