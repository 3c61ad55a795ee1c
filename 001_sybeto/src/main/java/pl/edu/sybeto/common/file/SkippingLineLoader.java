/*
 * Wraps a LineLoader and discards the first toSkip lines lazily on the first get() call, then
 * returns lines unchanged.
 */
package pl.edu.sybeto.common.file;

public class SkippingLineLoader {
    
    private final LineLoader targetLineLoader;
    private int toSkip;
    
    public SkippingLineLoader(LineLoader targetSupplier, int toSkip) {
        this.targetLineLoader = targetSupplier;
        this.toSkip = toSkip;
    }
    
    public String get() {
        // Runs only once because toSkip reaches zero; a zero or negative count skips nothing. A
        // file shorter than toSkip makes get() return null.
        while (toSkip>0) {
            targetLineLoader.get();
            toSkip--;
        }
        return targetLineLoader.get();
    }

    public void close() {
        targetLineLoader.close();
    }

    public int getLineNumber() {
        return targetLineLoader.getLineNumber();
    }

}
