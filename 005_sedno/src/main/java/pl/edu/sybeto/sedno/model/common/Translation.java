/*
 * Embeddable pair of Polish and English texts, stored inline in the owning entity's table, that
 * reports itself empty when both texts are missing.
 */
package pl.edu.sybeto.sedno.model.common;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.crmanager.model.CrmComplexEmbeddable;
import pl.edu.sybeto.sedno.common.model.Emptyable;

@Embeddable
public class Translation implements Emptyable, Serializable, CrmComplexEmbeddable {

	private static final long serialVersionUID = 1L;
	
	private String textPl;
	
	private String textEn;
	
	/**
	 * Pure bean
	 */
	public Translation() {
		
	}

	public String getTextPl() {
		return textPl;
	}

	public String getTextEn() {
		return textEn;
	}

	/**
	 * Kept out of the columns. Null and zero-length strings both count as missing, so a pair with
	 * only one language filled is not empty.
	 */
	@Transient
	public boolean isEmpty() {
		return StringUtils.isEmpty(textPl) && StringUtils.isEmpty(textEn);
	}

	public void setTextPl(String textPl) {
		this.textPl = textPl;
	}

	public void setTextEn(String textEn) {
		this.textEn = textEn;
	}

}
