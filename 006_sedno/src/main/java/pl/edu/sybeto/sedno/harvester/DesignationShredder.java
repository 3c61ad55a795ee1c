package pl.edu.sybeto.sedno.harvester;

import java.util.List;

/**
 * Splits a bigger designator into smaller ones
 */
public interface DesignationShredder<T> {

	/**
	 * The returned designators are harvested in list order.
	 */
	List<T> shred(T designator);

}
