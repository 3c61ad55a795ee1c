/*
 * Parses trimmed text, so " 42 " gives 42; null or blank input becomes "" and throws
 * NumberFormatException.
 */
package pl.edu.sybeto.sedno.harvester.dataloader.persons;

import com.google.common.base.Function;

import org.apache.commons.lang.StringUtils;

public class StringToInteger implements Function<String, Integer> {

	@Override
	public Integer apply(String input) {
		return Integer.valueOf(StringUtils.trimToEmpty(input));
	}
}
