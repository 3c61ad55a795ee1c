/*
 * Persistent dictionary entry for a Jcr social science discipline; the protected no-argument
 * constructor serves JPA.
 */
package pl.edu.sybeto.sedno.model.dict;

import javax.persistence.Entity;

@Entity
public class JcrSocialScienceDiscipline extends ThomsonReutersDiscipline{
    
    protected JcrSocialScienceDiscipline(){}

    public JcrSocialScienceDiscipline(String item) {
        super(item);
    }
    
}
