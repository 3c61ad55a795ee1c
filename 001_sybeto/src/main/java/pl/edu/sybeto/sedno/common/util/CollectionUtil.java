package pl.edu.sybeto.sedno.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.google.common.base.Predicate;

import pl.edu.sybeto.sedno.common.dao.CriterionIsNotUnique;
import pl.edu.sybeto.sedno.common.model.Emptyable;
import pl.edu.sybeto.sedno.common.model.Orderable;

/**
 * Small operations on collections of the model objects.
 */
public class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * The only element that satisfies the predicate, null if none does; more than one throws
     * CriterionIsNotUnique with the given message.
     */
    public static <T> T getOne(Iterable<T> elements, Predicate<? super T> predicate, String msgIfNotUnique) {
        T found = null;
        for (T element : elements) {
            if (predicate.apply(element)) {
                if (found != null) {
                    throw new CriterionIsNotUnique(msgIfNotUnique);
                }
                found = element;
            }
        }
        return found;
    }

    /** Index of the first null or empty element, -1 if there is none. */
    public static int getFirstEmptyElementIndex(List<? extends Emptyable> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null || list.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** Removes null and empty elements. */
    public static void removeEmpty(Collection<? extends Emptyable> collection) {
        for (Iterator<? extends Emptyable> it = collection.iterator(); it.hasNext();) {
            Emptyable element = it.next();
            if (element == null || element.isEmpty()) {
                it.remove();
            }
        }
    }

    public static void removeNull(Collection<?> collection) {
        collection.removeAll(Collections.singleton(null));
    }

    /** Sets each element's position to its index in the list. */
    public static void reorder(List<? extends Orderable> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setPosition(i);
        }
    }

    /**
     * Swaps the element at index with the one step places further (step -1 moves it up, 1 down).
     * Nothing happens if the target index is outside the list.
     */
    public static void moveElement(List<?> list, int index, int step) {
        int target = index + step;
        if (index < 0 || index >= list.size() || target < 0 || target >= list.size()) {
            return;
        }
        Collections.swap(list, index, target);
    }
}
