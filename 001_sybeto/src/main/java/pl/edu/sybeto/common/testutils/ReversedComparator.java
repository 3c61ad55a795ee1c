package pl.edu.sybeto.common.testutils;

import java.util.Comparator;

/**
 * Orders the other way round than the given comparator.
 */
public class ReversedComparator<T> implements Comparator<T> {

    private final Comparator<T> comparator;

    public ReversedComparator(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    @Override
    public int compare(T o1, T o2) {
        return comparator.compare(o2, o1);
    }
}
