package pl.edu.sybeto.sedno.common.util;

import pl.edu.sybeto.crmanager.model.RecType;

/**
 * One changed property found by comparing two beans (e.g. the old and new work metadata of a
 * change request): the kind of change, the class and getter of the changed point, and the old and
 * new values.
 */
public class PropertyChange {

	private final RecType recType;
	private final String modPointClassName;
	private final String modPointGetterName;
	private final Object oldValue;
	private final Object newValue;

	public PropertyChange(RecType recType, String modPointClassName, String modPointGetterName, Object oldValue, Object newValue) {
		this.recType = recType;
		this.modPointClassName = modPointClassName;
		this.modPointGetterName = modPointGetterName;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public RecType getRecType() {
		return recType;
	}

	public String getModPointClassName() {
		return modPointClassName;
	}

	public String getModPointGetterName() {
		return modPointGetterName;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}
}
