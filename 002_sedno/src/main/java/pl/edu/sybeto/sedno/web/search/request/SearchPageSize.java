/*
 * Lists the allowed result page sizes, with a scan for the smallest and a lookup from a raw
 * number.
 */
package pl.edu.sybeto.sedno.web.search.request;

public enum SearchPageSize {

    PAGE_SIZE_10(10),
    PAGE_SIZE_20(20),
    PAGE_SIZE_50(50);

    private int intValue = 0;

    SearchPageSize(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * Scans every constant starting from Integer.MAX_VALUE; with the current constants it returns
     * 10.
     */
    public static int getMinIntValue() {
        int minVal = Integer.MAX_VALUE;
        for (SearchPageSize sps : values()) {
            if (sps.intValue < minVal) {
                minVal = sps.intValue;
            }
        }
        return minVal;
    }

    /**
     * Returns null for any value not listed, such as 25.
     */
    public static SearchPageSize getPageSize(int value) {
        for (SearchPageSize pageSize : values()) {
            if (pageSize.getIntValue() == value) {
                return pageSize;
            }
        }
        return null;
    }
}
