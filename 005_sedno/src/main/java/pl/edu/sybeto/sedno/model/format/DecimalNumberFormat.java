package pl.edu.sybeto.sedno.model.format;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.math.RoundingMode;

/**
 * Annotation used for marking (mainly String) properties that present Decimal numbers in usual precision.
 * Use on DataModel classes that are exposed to the end user.
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface DecimalNumberFormat {
	public int precision();
	public int scale();
	// HALF_UP by default: with scale 2, 1.005 rounds to 1.01 and 1.004 to 1.00.
	public RoundingMode roundingMode() default RoundingMode.HALF_UP;
}
