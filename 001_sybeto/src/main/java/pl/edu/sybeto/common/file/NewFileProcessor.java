/*
 * Streams a file's lines to a consumer after skipping a given number of leading lines.
 */
package pl.edu.sybeto.common.file;

import pl.edu.sybeto.common.functools.Consumer;

public interface NewFileProcessor {
    void processFile(String csvFileName, Consumer<String> consumer, int linesToSkip);
}
