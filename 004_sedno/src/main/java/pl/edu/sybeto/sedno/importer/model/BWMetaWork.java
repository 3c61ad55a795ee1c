/*
 * Wraps a YElement as an ExtWork whose external id is that element's id; the one-argument
 * constructor leaves the inbound buffer id at 0.
 */
package pl.edu.sybeto.sedno.importer.model;

import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * ExtWork that wraps a work in a BWMeta format.
 */
public class BWMetaWork extends AbstractExtWork implements ExtWork {

	private YElement work;
	
	
	public BWMetaWork(YElement work) {
		this.work = work;
	}

	public BWMetaWork(YElement work, int idInboundBuffer) {
		super(idInboundBuffer);
		this.work = work;
	}

	@Override
	public String getExtWorkId() {
		return work.getId();
	}

	
	public YElement getWork() {
		return work;		
	}

}
