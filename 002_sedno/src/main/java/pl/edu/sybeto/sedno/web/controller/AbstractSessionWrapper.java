package pl.edu.sybeto.sedno.web.controller;

import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Base for typed views over one HttpSession. Subclasses read attributes through the checked
 * getters below.
 */
abstract public class AbstractSessionWrapper
{
    
    protected final HttpSession session;
    
    public AbstractSessionWrapper(HttpSession session) {
        this.session = session;
    }
    
    
    /*-------------------------------------------------------*/
    /*  Different methods that get attributes from the session */
    /*-------------------------------------------------------*/

    /** Returns the named attribute value. Returns null if no such attribute. */
    protected Integer getInteger(String name) {
        return getObjectOfClass(name, Integer.class);
    }
    
    
    /** Returns the named attribute value. Returns null if no such attribute. */
    protected String getString(String name) {
        return getObjectOfClass(name, String.class);
    }
    
  
    /** Returns the named attribute value. Returns null if no such attribute. */
    @SuppressWarnings("unchecked")
    protected List<String> getStringList(String name) {
        // Same rules as getListOf: null if absent, and an exception if the value is not a list of
        // strings.
        return getListOf(name, String.class);
    }
    
    
    /**
     * Returns the named attribute value.
     * Returns null if an attribute with the specified name does not exist.
     * Throws on an attempt to get an attribute of a bad class. 
     */
    @SuppressWarnings("unchecked")
    protected <T> T getObjectOfClass(String name, Class<T> clazz) {
        Object attrValue = session.getAttribute(name);
        if (attrValue==null) {
            return null;
        }
        
        // A present value of another class fails here with its name and both class names, not
        // later as a ClassCastException at the caller.
        if (!clazz.isInstance(attrValue)) {
            throw new RuntimeException(
                    "The HTTP session does contain an attribute with name \""
                    +name+"\", not null, expected class: " + clazz.getName()
                    +", actual class: "+attrValue.getClass().getName());
        }
        
        return (T)attrValue;
        
    }
    
    /**
     * Returns the named attribute as a List of T, or null if absent. Throws if the value is not a
     * List.
     */
    @SuppressWarnings("unchecked")
    protected <T> List<T> getListOf(String name, Class<T> clazz) {
        Object attrValue = session.getAttribute(name);
        if (attrValue==null) {
            return null;
        }
        
        if (!(attrValue instanceof List<?>)) {
            throw new RuntimeException(
                    "The HTTP session does contain an attribute with name \""
                    +name+"\", not null, expected class: java.util.List"
                    +", actual class: "+attrValue.getClass().getName());
        }

        List<?> list = (List<?>) attrValue;
        
        // An empty list is returned whatever its element type, since there is nothing to check.
        if (list.isEmpty()) {
            return (List<T>) list;
        }

        // Only the first element is checked; later elements are returned unchecked.
        if (!clazz.isInstance(list.get(0))) {
            throw new RuntimeException(
                    "The HTTP session does contain an unempty List of name \""
                    +name+"\", but the first element is not a "
                    +clazz.getName() + ", but a "+list.get(0).getClass().getName());
        }
        
        return (List<T>) list;
    }

}
