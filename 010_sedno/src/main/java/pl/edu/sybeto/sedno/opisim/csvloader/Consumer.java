/*
 * A one-method sink that receives each item of a processing chain through consume.
 */
package pl.edu.sybeto.sedno.opisim.csvloader;

public interface Consumer<T> {
	void consume(T item);
}
