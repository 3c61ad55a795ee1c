package pl.edu.sybeto.sedno.services.search;

import java.util.List;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;

/**
 * Interface of a search service that is dedicated to searching for {@link DataObject}s that have similar
 * data fields (names, titles etc will match quite closely)
 * 
 */
public interface VividSearchService {
    
    /** Defines the high threshold for score that is only given to vivid match {@link #searchForVividResult(SearchFilter)} */
    public static final double VIVID_SCORE_HI = 0.98;
    
    /** Defines the low threshold for score that is only given to vivid match {@link #searchForVividResult(SearchFilter)} */
    public static final double VIVID_SCORE_LO = 0.9;
    
    /** Defines the lowest still acceptable score for vivid search result */
    public static final double SEARCH_MIN_SCORE = 0.7;
    
    /** Defines the max Levenshtein distance for possible vivid matches. */
    public static final double MAX_LEVENSHTEIN_DISTANCE = 0.2;

    
    
    
    /**
     * Searches for a {@link DataObject} matching the search filter {@link SearchFilter} as close as possible.
     * The search algorithm is a mix of string distance measureand the exact match (according to specific interface {@link Search})
     * objects for a match. The number of scores obtained for candidates decides if a single object is considered 
     * a vivid match or not.
     * <br/><br/>
     * Search filters with partially specified fields are constructed using partial string distances (i.e. if there is a   
     * string field in a SearchField subclass that should match only the start of the data field in the database, then use getter startsWith
     * to get the distance measure for this property of the object appropriate for search filter) 
     * @param filter - partially specified object to search for
     * @return a single data object that matches the filter vividly or null if nothing matches vividly  
     * */
    public <T extends DataObject> T searchForVividResult(SearchFilter filter); 
        
    /**
     * Searches for a {@link DataObject} matching the search filter {@link SearchFilter} 
     * using exact match (according to specific interface {@link Search}).
     * @param searchFilter - partially specified object to search for
     * @param topK - number of top results to include
     * @return list of size at most topK that matches the filter
     */
    <T extends DataObject> List<T> search(SearchFilter searchFilter, int topK) ;

    /**
     * <p>
     * Outputs the search results (appropriate for vivid search) on the standard output 
     * </p>
     * */
    public void prettyPrint(SearchResults rv);

    /**
     * Merely selects a giving subtype of a DataObject from a {@link SearchResult}
     * @param doc Original DataObject class
     * @return One of constant classes, like {@link Institution} etc.
     */
    public DataObject fromSearchResult(SearchResult doc);
	
}
