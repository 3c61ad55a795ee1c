/*
 * Maps a record dtype string to a coarser record type by searching each constant's list of
 * accepted dtype names, so Book, Chapter, Article and Work all map to Work.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.yadda;

import java.util.Arrays;
import java.util.List;

/**
 * Simple enum for search result records.
 * Mapping: Articles,Chapters,Books -&gt; Work records.
 * 
 */
public enum SearchResultRecordType {

    Work ("Work","Book", "Chapter", "Article"),
    
    Journal ("Journal"),
    
    Person("Person"),
    
    Institution("Institution");
    
    private List<String> compatibleDtypes;
    
    /**
     * Each constant keeps its accepted dtype names, given as varargs.
     */
    SearchResultRecordType(String ... compatibleDtypes) {
        this.compatibleDtypes = Arrays.asList(compatibleDtypes);
    }

    /**
     * Checks constants in declaration order and returns the first whose list holds the exact,
     * case-sensitive string, e.g. "Chapter" gives Work; null or an unknown name throws
     * IllegalArgumentException.
     */
    public static SearchResultRecordType getValue(String searchResultRecordDtype) {
        for (SearchResultRecordType value : SearchResultRecordType.values()) {
            if (value.compatibleDtypes.contains(searchResultRecordDtype)) {
                return value;
            }
        }
        throw new IllegalArgumentException("no SearchResultRecordType for: " + searchResultRecordDtype);
    }
}
