/*
 * Holds one query result together with a flag saying whether more rows exist beyond the requested
 * page.
 */
package pl.edu.sybeto.sedno.core.dao;

import java.io.Serializable;

public class PagedResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public final boolean moreData;

    public final T result;

    public PagedResult(boolean moreData, T result) {
        this.moreData = moreData;
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
