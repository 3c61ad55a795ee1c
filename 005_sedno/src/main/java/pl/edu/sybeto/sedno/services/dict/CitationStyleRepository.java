/*
 * Looks up citation styles by code or numeric id, lists all of them, and adds one while reporting
 * the result as a boolean.
 */
package pl.edu.sybeto.sedno.services.dict;

import java.util.List;

import pl.edu.sybeto.sedno.model.CitationStyle;

public interface CitationStyleRepository {

	public List<CitationStyle> getAll();

	public CitationStyle get(String code);

	public CitationStyle get(int id);

	public boolean addIfNotExists(CitationStyle citationStyle);
}
