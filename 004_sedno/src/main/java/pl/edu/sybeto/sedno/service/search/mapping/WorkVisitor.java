/*
 * Dispatches visits of works and their parts to abstract hooks for subclasses. A visit to an
 * article, book or chapter first runs the shared work hook and then its subtype hook, so common
 * fields always come before subtype fields. Contributions and affiliations are visited separately
 * and add only their own fields.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;

/**
 * Document builder visitor, which retrieves information about {@link Work} and its subclasses.
 * 
 */
public abstract class WorkVisitor extends DataExtractingVisitor {

	public void visit(Work work) {
		addFieldsFromWork(work);
	}

	public void visit(Article article){
		// The cast picks the visit(Work) overload instead of recursing into this method.
		visit((Work) article);
		addFieldsFromArticle(article);
	}
	
	public void visit(Book book){
		visit((Work) book);
		addFieldsFromBook(book);
	}
	
	public void visit(Chapter chapter){
		visit((Work) chapter);
		addFieldsFromChapter(chapter);
	}
	
	public void visit(Contribution contribution){
        // Nothing from the owning work is added here.
        addFieldsFromContribution(contribution);
    }
	
	public void visit(Affiliation affiliation){
		addFieldsFromAffiliation(affiliation);
	}

	protected abstract void addFieldsFromWork(Work work);
	protected abstract void addFieldsFromArticle(Article article);
	protected abstract void addFieldsFromBook(Book book);
	protected abstract void addFieldsFromChapter(Chapter chapter);
	protected abstract void addFieldsFromContribution(Contribution contribution);
	protected abstract void addFieldsFromAffiliation(Affiliation affiliation);
	
}
