package pl.edu.sybeto.common.collection;

import java.io.Serializable;

/**
 *  <p> Implementations of this interface are able to create objects based on defined creation patterns 
 * Data necessary for creating an object can be provided via constructor or other methods   
 * </p> 
 * 
 * @param <T> object type
 */
public interface Builder<T> extends Serializable {
    /**
     * creates an object
     * @return created object
     */
    T build();
}
