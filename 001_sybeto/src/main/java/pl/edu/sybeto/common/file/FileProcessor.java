/*
 * Declares one operation that processes a file given its name.
 */
package pl.edu.sybeto.common.file;

public interface FileProcessor {
    void processFile(String csvFileName);
}
