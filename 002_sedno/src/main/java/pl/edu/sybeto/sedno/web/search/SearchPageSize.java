/*
 * Fixed choice of result page sizes, each constant carrying its row count (10, 20 or 50) as an
 * int.
 */
package pl.edu.sybeto.sedno.web.search;

public enum SearchPageSize {
    PAGE_SIZE_10(10), 
    PAGE_SIZE_20(20), 
    PAGE_SIZE_50(50);
    
    private int intValue = 0;
    
    private SearchPageSize(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }
    
}
