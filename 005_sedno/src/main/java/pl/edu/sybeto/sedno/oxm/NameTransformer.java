/*
 * Adjusts EclipseLink's default XML naming. Java names are turned into lower-hyphen case, and
 * element names also lose one trailing s, so a field keywordss maps to keywords and abstracts to
 * abstract.
 */
package pl.edu.sybeto.sedno.oxm;

import com.google.common.base.CaseFormat;

import org.eclipse.persistence.jaxb.DefaultXMLNameTransformer;

public class NameTransformer extends DefaultXMLNameTransformer {

	@Override
	public String transformElementName(String name) {
		return chopS(hyphenated(name));
	}

	@Override
	public String transformAttributeName(String name) {
		return hyphenated(name);
	}

	@Override
	public String transformRootElementName(String className) {
		// Root element names keep any trailing s; only hyphenation is applied to the default
		// result.
		return hyphenated(super.transformRootElementName(className));
	}

	private static String hyphenated(String name) {
		// For example, systemIdentifier becomes system-identifier.
		return CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_HYPHEN, name);
	}

	private static String chopS(String name) {
		if (name.endsWith("s"))
			return name.substring(0, name.length() - 1);
		else
			return name;
	}

}
