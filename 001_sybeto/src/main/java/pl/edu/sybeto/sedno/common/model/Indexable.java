package pl.edu.sybeto.sedno.common.model;

import java.util.Date;

/**
 * To support indexing.
 *
 */
public interface Indexable {
    
    /** To be called whenever object change after getting indexed so it'll get new index */
    void resetModDate();

    /**
     * Changed by resetModDate, so a modification made after indexing shows up here.
     */
    Date getModDate();
    
    Date getIndexedDate();
}
