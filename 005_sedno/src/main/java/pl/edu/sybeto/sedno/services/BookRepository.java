/*
 * Deprecated lookup contract that returns the list of books matching a query.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.inter.opi.BookQuery;
import pl.edu.sybeto.sedno.model.Book;

@Deprecated
public interface BookRepository {

    List<Book> find(BookQuery query);
}
