/*
 * Sorts a list of BMInstitutionDTO in place by institution name, using locale-aware collation, and
 * returns the same list object it was given.
 */
package pl.edu.sybeto.sedno.web.institution;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Sorts BMInstitutionDTO objects by institution name.
 */
public abstract class BMInstitutionDTOHelper {
    
    public static List<BMInstitutionDTO> sortByName(List<BMInstitutionDTO> bmInstitutions, Locale locale) {
    	final Collator collator = Collator.getInstance(locale);
    	// Collections.sort rearranges the caller's list, so an unmodifiable list throws
    	// UnsupportedOperationException; equal names keep their order.
    	Collections.sort(bmInstitutions, new Comparator<BMInstitutionDTO>() {
	        @Override
	        public int compare(BMInstitutionDTO bmInstitution1, BMInstitutionDTO bmInstitution2) {
	            // A DTO with a null institution throws NullPointerException here.
	            return collator.compare(bmInstitution1.getInstitution().getName(), bmInstitution2.getInstitution().getName());
	        }
    	});

        return bmInstitutions;
    }
    
    
}
