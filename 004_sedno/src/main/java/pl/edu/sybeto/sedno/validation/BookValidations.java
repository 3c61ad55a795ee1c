/*
 * Checks a book's ISBN and adds localized errors, keyed to the isbn field, to the supplied Result.
 * The check runs format first and checksum second, and it stops after the first failure, so one
 * ISBN gets at most one error. An empty ISBN passes.
 */
package pl.edu.sybeto.sedno.validation;

import javax.validation.groups.Default;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.routines.ISBNValidator;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Work;

@Service("bookValidations")
public class BookValidations extends AbstractGlobalValidations {

	@Groups({Work.ValidationGroup.Basic.class, Default.class})
	public void validateISBN(Book book, Result result, ValidationContext ctx){
		
		if (StringUtils.isEmpty(book.getIsbn()))
			return;
		
		// Hyphenated input fails here, because the pattern admits only bare digits and a final X.
		if (!isValidPattern(book.getIsbn())){
			result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), "isbn", "validation.book.isbn.incorrectPattern"));
			return;
		}
		
		if (!ISBNValidator.getInstance().isValid(book.getIsbn()))
			result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), "isbn", "validation.book.isbn.incorrectControlNumber", book.getIsbn().substring(book.getIsbn().length()-1, book.getIsbn().length())));
	}

	private boolean isValidPattern(String isbn){
		// Accepts 10 characters (nine digits, then a digit or X), or 13 when the string begins
		// with 978; matches() requires the whole string to fit.
		return isbn.matches("(978){0,1}([0-9]){9}([0-9]|X){1}");
	}
	
}
