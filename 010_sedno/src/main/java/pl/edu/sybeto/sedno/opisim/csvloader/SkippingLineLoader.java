/*
 * Wraps a LineLoader and, on the first get, discards the first toSkip lines before delegating.
 * Skipped lines still count in getLineNumber: with toSkip set to 1, the first line returned
 * reports 2.
 */
package pl.edu.sybeto.sedno.opisim.csvloader;

public class SkippingLineLoader {

	private final LineLoader targetLineLoader;

	private int toSkip;
	
	public SkippingLineLoader(LineLoader targetSupplier, int toSkip) {
		this.targetLineLoader = targetSupplier;
		this.toSkip = toSkip;
	}
	
	public String get() {
		while (this.toSkip > 0) {
			this.targetLineLoader.get();
			toSkip--;
		}
		return this.targetLineLoader.get();
	}

	public void close() {
		this.targetLineLoader.close();
	}

	public int getLineNumber() {
		return this.targetLineLoader.getLineNumber();
	}
}
