package pl.edu.sybeto.crmanager.model;

/**
 * Decides whether a change of one property of a mod point is important (must be voted on).
 *
 * @param <T> class of the changed object
 * @param <V> class of the property value (for collections: of an element; old or new is null)
 */
public interface ChangeVoter<T, V> {
	boolean isChangeImportant(T modPoint, V oldValue, V newValue, ChangeRequest cr);
}
