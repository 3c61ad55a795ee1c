/*
 * Stores Date parameters as timestamp strings, formatting and parsing them with the DateUtil
 * timestamp helpers.
 */
package pl.edu.sybeto.sedno.service.config;

import java.util.Date;

import pl.edu.sybeto.sedno.common.util.DateUtil;

public class DateSimpleConfigRepo extends AbstractSimpleConfigRepo<Date>{

	@Override
	protected String convertTToString(Date paramValue) {
		return DateUtil.formatTimestamp(paramValue);
	}

	@Override
	protected Date convertStringToT(String value) {
		return DateUtil.parseTimestamp(value);
	}



}
