/*
 * Stores a list of strings as one comma-separated value. Writing trims each item, drops empty ones
 * and rejects any item that still contains a comma. Reading splits on commas, trims each piece and
 * drops empty ones. So ["a ", "", "b"] saves as "a,b" and reads back as ["a", "b"].
 */
package pl.edu.sybeto.sedno.service.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.common.functools.Filter;
import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;

public class ListStringSimpleConfigRepo extends AbstractSimpleConfigRepo<List<String>>{

	@Override
	protected String convertTToString(List<String> paramValue) {

		StringBuilder commaSeparatedWhiteList = new StringBuilder();

		boolean first = true;
		for (String str : paramValue) {
            String s1 = StringUtils.trim(str);

            // Empty and whitespace-only items are dropped before the comma check, so they never
            // fail the save.
            if (StringUtils.isNotEmpty(s1)) {
                checkValidity(s1);

                // first is cleared only after an item is kept, so skipped items never cause a
                // leading or doubled comma.
                if (!first) {
                    commaSeparatedWhiteList.append(",");
                }
                first = false;

                commaSeparatedWhiteList.append(s1);
            }

        }
        return commaSeparatedWhiteList.toString();
	}

	@Override
	protected List<String> convertStringToT(String value) {

		//handle a special case
		if (StringUtils.isEmpty(StringUtils.trim(value))) {
			// Blank or whitespace-only stored text gives an empty list rather than a list holding
			// one empty string.
			return new ArrayList<>();
		}

		List<String> cfgSplit = Arrays.asList(value.split("[,]"));

		cfgSplit = FuncTools.mapList(cfgSplit, new MapFunction<String, String>() {
			@Override
			public String apply(String value) {
				return StringUtils.trim(value);
			}
		});

		// Drops pieces left empty after trimming, as produced by "a,,b" or a trailing comma.
		cfgSplit = FuncTools.filterList(cfgSplit, new Filter<String>() {

			@Override
			public boolean check(String value) {
				return StringUtils.isNotEmpty(value);
			}
		});

		return cfgSplit;

	}

	 /**
     * Ensures the value contains no comma, since the comma is the separator.
     * @param str
     */
    private void checkValidity(String str) {
        // The unchecked exception aborts conversion before saveParam reaches the repository, so
        // nothing is written.
        if (str.contains(",")) {
            throw new RuntimeException("Cannot save the parameter - one of the values contains a comma: \"" + str + "\"");
        }
    }



}
