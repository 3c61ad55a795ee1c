package pl.edu.sybeto.common.util;

import java.util.List;

import com.google.common.collect.ForwardingList;

/**
 * A list that passes every operation to the list it wraps; subclasses add their own lookups.
 */
public class ListWrapper<T> extends ForwardingList<T> implements java.io.Serializable {

    private final List<T> innerList;

    public ListWrapper(List<T> innerList) {
        this.innerList = innerList;
    }

    @Override
    protected List<T> delegate() {
        return innerList;
    }
}
