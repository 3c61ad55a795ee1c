/*
 * Declares lookups of works duplicating a given work, generally or for a book by ISBN.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Work;

public interface DuplicateService {

    public List<Work> getDuplicates(Work work);
    
    public List<Work> getDuplicatesByIsbn(Book book);
}
