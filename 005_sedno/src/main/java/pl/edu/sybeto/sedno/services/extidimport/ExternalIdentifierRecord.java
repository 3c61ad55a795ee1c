/*
 * Immutable, serializable record that pairs an external identifier and name with an int PBN
 * identifier; its fields are public final and are also exposed through getters.
 */
package pl.edu.sybeto.sedno.services.extidimport;

import java.io.Serializable;

public class ExternalIdentifierRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public final String externalIdentifier;
	public final int pbnIdentifier;
	public final String externalName;
	
	/**
	 * The argument order (identifier, name, pbnIdentifier) differs from the field declaration
	 * order, and the name parameter is stored in externalName.
	 */
	public ExternalIdentifierRecord(String externalIdentifier,
			String externalNameSurname, int pbnIdentifier) {
		this.externalIdentifier = externalIdentifier;
		this.externalName = externalNameSurname;
		this.pbnIdentifier = pbnIdentifier;
	}

	public String getExternalIdentifier() {
		return externalIdentifier;
	}

	public String getExternalName() {
		return externalName;
	}

	public int getPbnIdentifier() {
		return pbnIdentifier;
	}

}
