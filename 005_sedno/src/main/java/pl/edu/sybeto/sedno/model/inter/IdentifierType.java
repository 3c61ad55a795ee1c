/*
 * Sorts model objects into identifier kinds by their exact runtime class. Each constant holds a
 * display label and a set of classes. detect walks the constants in declaration order and returns
 * the first one whose set holds the object's class. Undefined has no classes, so the loop never
 * picks it and it is only reached as the fallback.
 */
package pl.edu.sybeto.sedno.model.inter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import pl.edu.sybeto.sedno.model.AffiliationInstitution;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.CollectiveWork;
import pl.edu.sybeto.sedno.model.Contribution;

public enum IdentifierType {
    
    Person("Contribution", Contribution.class),
    Work("Work", Article.class, Book.class, Chapter.class, CollectiveWork.class),
    Institution("AffilationInstitution", AffiliationInstitution.class),
    Undefined("Undefined")
    ;
    
    private String val;
    
    private Set<Class<?>> classes;
    
    private IdentifierType(String val, Class<?>... classes) {
        this.val = val;
        this.classes = new HashSet<Class<?>>();
        this.classes.addAll(Arrays.asList(classes));     
    }

    @Override
    public String toString() {
        return val;
    }

    public boolean containsClass(Class<?> c){
        return classes.contains(c);
    }
    
    /**
     * Matching uses Class equality, so a subclass of Article would give Undefined rather than
     * Work. A null object throws NullPointerException at getClass().
     */
    public static IdentifierType detect(Object object) {
        for (IdentifierType identifierType : IdentifierType.values()) {
            if(identifierType.containsClass(object.getClass())) {
                return identifierType;
            }
        }
        
        return Undefined;
    }
}
