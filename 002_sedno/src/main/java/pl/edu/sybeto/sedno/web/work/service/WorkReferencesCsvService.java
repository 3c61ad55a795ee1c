/*
 * Splits pasted reference text into one BibEntry per non-blank line.
 */
package pl.edu.sybeto.sedno.web.work.service;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.meta.BibEntry;

@Service("guiReferencesService")
public class WorkReferencesCsvService {

	private String bibEntryDelimiter = "\r?\n";

	public List<BibEntry> decode(String rawReferences) {// decodes raw data
														// list
														// into a list of
														// BibEntry
		if (org.apache.commons.lang.StringUtils.isEmpty(rawReferences)) {
			// Null or empty input gives null, not an empty list.
			return null;
		}
		List<BibEntry> references = new ArrayList<BibEntry>();
		// Lines may end in CRLF or LF; whitespace-only lines are skipped, but kept lines are not
		// trimmed, so "a\r\n\r\n  b" gives entries "a" and "  b".
		String[] records = rawReferences.split(bibEntryDelimiter);
		for (String rec : records) {
			if (!org.apache.commons.lang.StringUtils.isEmpty(StringUtils
					.trim(rec))) {
				// add another BibEntry to the list
				BibEntry reference = new BibEntry(rec);
				references.add(reference);
			}
		}
		return references;
	}

}
