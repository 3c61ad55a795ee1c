/*
 * Turns each Journal into a five-column CSV row of id, title, ISSN, eISSN and publisher name, and
 * supplies a matching header comment line.
 */
package pl.edu.sybeto.sedno.csvexport;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.common.file.AbstractCSVGenerator;
import pl.edu.sybeto.sedno.model.Journal;

/**
 * CSV generator for list of journals.
 *
 */
public class JournalCSVGenerator extends AbstractCSVGenerator<Journal> {

    @Override
    protected String [] map(Journal journal) {
    	// String concatenation turns the id into text; unlike the other columns it is not trimmed.
    	String pbnId = journal.getId()+"";
    	// trimToEmpty maps null to an empty string and strips surrounding whitespace, so no cell
    	// is ever null.
    	String title = StringUtils.trimToEmpty(journal.getTitle());
    	String issn = StringUtils.trimToEmpty(journal.getIssn());
    	String eissn = StringUtils.trimToEmpty(journal.getEissn()); 
    	String publisherName = StringUtils.trimToEmpty(journal.getPublisherName());
    	
    	// The column order must match the header names in defaultComments.
    	return new String[] {pbnId, title, issn, eissn, publisherName};
    }

    protected List<String> defaultComments() {
        List<String> comments = new ArrayList<String>();
        
        comments.add("pbnId,tytu\u0142,issn,eissn,publisher_name");
        
        return comments;
    }

}
