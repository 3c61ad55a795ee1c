/*
 * Carries a work as an XML string together with an external id and an inbound buffer id.
 */
package pl.edu.sybeto.sedno.importer.model;

/**
 * Standard ExtWork implementation that carries XML.
 */
public class MappedWork extends AbstractExtWork implements ExtWork {

	private String xml;
	/**
	 * The one-argument constructor keeps this default, so getGlobalId then gives
	 * "MappedWork.UNSPECIFIED".
	 */
	private String extWorkId = "UNSPECIFIED";

	public MappedWork(String xml) {
		this.xml = xml;
	}
	
	public MappedWork(String xml, String extWorkId, int inboundBufferId) {
		super(inboundBufferId);
		this.xml = xml;
		this.extWorkId = extWorkId;
	}

	@Override
	public String getExtWorkId() {
		return extWorkId;
	}

	public String getXML() {
		return xml;
	}

}
