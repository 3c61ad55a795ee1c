/*
 * Produces a whole CSV file as one String, optionally preceded by comment lines.
 */
package pl.edu.sybeto.common.file;

import java.util.Collection;
import java.util.List;

public interface CSVGenerator<T> {
    String computeCSVString(Collection<T> data);

    String computeCSVString(Collection<T> data, List<String> comments);
}
