package pl.edu.sybeto.sedno.harvester.datadumper;

import java.util.List;

import pl.edu.sybeto.common.functools.MapFunction;

/**
 * Puts each string of the list on its own line (every line ends with "\n"), so that the
 * List&lt;String&gt; formatters can feed a {@link CSVFileDumper}. An empty list gives "".
 */
public class StringListToString implements MapFunction<List<String>, String> {

	public String apply(List<String> value) {
		StringBuilder sb = new StringBuilder();
		for (String line : value) {
			sb.append(line).append("\n");
		}
		return sb.toString();
	}
}
