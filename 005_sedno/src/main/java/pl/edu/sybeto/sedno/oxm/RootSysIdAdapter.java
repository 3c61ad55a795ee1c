package pl.edu.sybeto.sedno.oxm;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.hibernate.proxy.HibernateProxy;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.crmanager.model.RootDataObject;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;

/**
 * An XML adapter that handles the system identifier of a {@link RootDataObject}.
 * Note: this adapter can only be used for marshalling; using it with
 * unmarshalling will cause an error.
 */
public class RootSysIdAdapter extends XmlAdapter<RootSysIdAdapter.Identified, RootDataObject> {

	/**
	 * The no-argument constructor is there for JAXB instantiation.
	 */
	static class Identified {

		Identified(ExternalIdentifierDTO sysid) {
			this.systemIdentifier = sysid;
		}

		Identified() {

		}

		@XmlElement
		ExternalIdentifierDTO systemIdentifier;

	}

	/**
	 * This always throws, so this adapter cannot be used for reading XML.
	 */
	@Override
	public RootDataObject unmarshal(Identified v) throws Exception {
		throw new UnsupportedOperationException("Unmarshaling not supported for bindings using "
				+ RootSysIdAdapter.class.getSimpleName());
	}

	@Override
	public Identified marshal(RootDataObject v) throws Exception {
		// A null object gives null, which leaves out the systemIdentifier element.
		if (v == null)
			return null;

		// proxies are not initialized just to read the id
		return new Identified(new ExternalIdentifierDTO(StandardSourceSystem.PBN.getItem(),
				v instanceof HibernateProxy ? ((HibernateProxy) v).getHibernateLazyInitializer()
						.getIdentifier().toString() : String.valueOf(v.getId())));

	}

}
