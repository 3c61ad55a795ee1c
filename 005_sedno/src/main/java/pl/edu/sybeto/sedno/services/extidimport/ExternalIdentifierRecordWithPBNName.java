/*
 * Serializable import record that combines an external identifier and name, its int PBN
 * identifier, a full name, a RecordStatus and a set of identifier values. All of these are fixed
 * at construction and read through getters.
 */
package pl.edu.sybeto.sedno.services.extidimport;

import java.io.Serializable;
import java.util.Set;

import pl.edu.sybeto.sedno.services.ExternalIdentifiersImportService.RecordStatus;

public class ExternalIdentifierRecordWithPBNName implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private final String externalIdentifier;
	private final String externalName;
	private final int pbnIdentifier;
	private final String fullName;
	private final RecordStatus status;
	/**
	 * The set is stored as the reference passed in and returned as is, so changes made to it by
	 * any holder show through this record despite the final field.
	 */
	private final Set<String> externalIdentifierValues;
	
	public ExternalIdentifierRecordWithPBNName(String externalIdentifier,
			String externalNameSurname, int pbnIdentifier, String fullName, RecordStatus status, Set<String> externalIdentifierValues) {
		this.externalIdentifier = externalIdentifier;
		this.externalName = externalNameSurname;
		this.pbnIdentifier = pbnIdentifier;
		this.fullName = fullName;
		this.status = status;
		this.externalIdentifierValues = externalIdentifierValues;
	}

	/**
	 * Returns fullName; the getter name differs from the field name.
	 */
	public String getPBNName() {
		return fullName;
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

	public RecordStatus getStatus() {
		return status;
	}

	public Set<String> getExternalIdentifierValues() {
		return externalIdentifierValues;
	}

}
