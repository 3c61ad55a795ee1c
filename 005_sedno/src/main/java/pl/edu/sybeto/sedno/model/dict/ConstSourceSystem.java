/*
 * SourceSystem constant that is never persisted. Reading or setting its id and changing its item
 * all throw. value() always uses the SourceSystem name, so it equals any entry whose value() is
 * "SourceSystem." plus the same item.
 */
package pl.edu.sybeto.sedno.model.dict;

/** 
 * Pure const (not enum), not to be used as a persistent object.
 */
public class ConstSourceSystem extends SourceSystem {

	public ConstSourceSystem(String item) {
		super(item);
	}

	@Override
	public int getIdDict() {
		throw new RuntimeException("ConstSourceSystem.getIdDict() : this object is const only, dont use it as persistent object ");
	}
	
	@Override
	public int getId() {
		// Delegates to getIdDict, so getId throws as well, including when this object is the
		// source of fillStubFrom.
		return getIdDict();
	}
	
	@Override
	public void setIdDict(int idDict) {
		throw new RuntimeException("ConstSourceSystem.setIdDict() : this object is const only, dont use it as persistent object ");
	}

	@Override
	protected void setItem(String item) {
		throw new RuntimeException("ConstSourceSystem is immutable");
	}
	
	@Override
	public String value() {
		return SourceSystem.class.getSimpleName() + "." + getItem();
	}
	
	@Override
	public String toString() {
		return getItem();
	}
	
}
