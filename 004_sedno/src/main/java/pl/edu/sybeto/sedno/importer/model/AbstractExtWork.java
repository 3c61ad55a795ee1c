/*
 * Base for ExtWork implementations that holds the inbound buffer id and builds a global id from
 * the concrete class name and getExtWorkId.
 */
package pl.edu.sybeto.sedno.importer.model;

/**
 * Abstract class for ExtWork. 
 */
public abstract class AbstractExtWork implements ExtWork {
	
	private int idInboundBuffer;
	
	protected AbstractExtWork() {
	}

	
	protected AbstractExtWork(int idInboundBuffer) {
		this.idInboundBuffer = idInboundBuffer;
	}



	@Override
	public int getInboundBufferId() {
		return idInboundBuffer;
	}
	
	
	/* (non-Javadoc)
	 * @see pl.edu.sybeto.sedno.importer.model.ExtWork#getGlobalId()
	 */
	@Override
	public String getGlobalId() {
		// For a BWMetaWork whose id is "abc", this gives "BWMetaWork.abc".
		return this.getClass().getSimpleName() + "."+ getExtWorkId();
	}

}
