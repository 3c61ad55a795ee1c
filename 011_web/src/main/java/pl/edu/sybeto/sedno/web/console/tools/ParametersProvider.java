/*
 * Contract for sources of named settings, returned as text values.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import java.util.Map;

public interface ParametersProvider {
    Map<String, String> readParameters();
}
