/*
 * Turns a MappedWork's buffered XML into a domain Work through JAXB and collects each object's
 * external identifiers while unmarshalling. After unmarshalling, it moves an imported journal or
 * parent book into the work's ext data and points child objects back at the work. The listener
 * fills the map during unmarshal, so the map is complete only once unmarshal returns. convert then
 * bundles the work, the source ext work and the map into a SuperWork.
 */
package pl.edu.sybeto.sedno.importer.file;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.importer.api.WorkConverter;
import pl.edu.sybeto.sedno.importer.model.MappedWork;
import pl.edu.sybeto.sedno.importer.model.SuperWork;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalIdentifier;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.inter.ExternalIdentifiers;
import pl.edu.sybeto.sedno.oxm.JAXB;

public class MappedWorkConverter implements WorkConverter<MappedWork> {
	
	
	@Override
	public SuperWork convert(MappedWork extWork, String sourceSystem) {
		try {
			Map<DataObject, ExternalIdentifiers> map = new HashMap<DataObject, ExternalIdentifiers>();
	
			// Each call gets its own map, which the listener captures and writes into.
			Unmarshaller u = unmarshaller(map, sourceSystem);
			
			Work work = (Work) u.unmarshal(new StringReader(extWork.getXML()));
			fixup(work);
			
			return new SuperWork(work, extWork, map);
		} catch (JAXBException e) {
			throw new SednoSystemException(e);
		}
	}
	
	/**
	 * Moves referenced objects out of the work graph. An Article's journal goes into
	 * ext.importedJournal after its identifiers are pointed at it, and a Chapter's parent work
	 * goes into ext.importedBook. After that, every work identifier and contribution is pointed at
	 * the work.
	 */
	private static void fixup(Work work) {
		if (work instanceof Article) {
			Article a = (Article) work;
			Journal j = a.getJournal();
			if (j!=null) {
				for (JournalIdentifier id : j.getIdentifiersNN())
					id.setJournal(j);
				
				a.getExt().setImportedJournal(j);
				a.setJournal(null);
			}
		} else if (work instanceof Chapter) {
			Chapter ch = (Chapter) work;
			ch.getExt().setImportedBook(ch.getParentWork());
			ch.setParentWork(null);
		}
		
		for (WorkIdentifier id: work.getIdentifiers())
			id.setWork(work);
		
		for (Contribution c: work.getContributions())
			c.setWork(work);
	}
	
	private static Unmarshaller unmarshaller(final Map<DataObject, ExternalIdentifiers> map, final String sourceSystem) throws JAXBException {
		Unmarshaller u = JAXB.context().createUnmarshaller();
		u.setListener(new Unmarshaller.Listener() {
			@Override
			public void afterUnmarshal(Object target, Object parent) {
				// Called once per unmarshalled object. Only ADataObjects that carry an xmlExtIds
				// virtual property get an entry, keyed by that object.
				if (target instanceof ADataObject) {
					ADataObject ado = (ADataObject) target;
					@SuppressWarnings("unchecked")
					Set<ExternalIdentifierDTO> xmlids = (Set<ExternalIdentifierDTO>) ado.getVirtualProperty("xmlExtIds");
					if (xmlids !=null)
						map.put(ado, externalIdentifiers(xmlids, sourceSystem));
				}
			}
		});
		return u;
	}

	private static ExternalIdentifiers externalIdentifiers(Set<ExternalIdentifierDTO> xmlids, String sourceSystem) {
		ExternalIdentifiers extIds = new ExternalIdentifiers();
		
		for (ExternalIdentifierDTO id : xmlids) {
			// An identifier with a blank scheme is replaced by a new DTO built from the source
			// system and the value. For example, a blank scheme with value "123" under source
			// system "S" becomes new ExternalIdentifierDTO("S", "123").
			if (StringUtils.isNotBlank(id.getScheme()))
				extIds.add(id);
			else
				extIds.add(new ExternalIdentifierDTO(sourceSystem, id.getValue()));
		}
		return extIds;
	}

	@Override
	public Class<MappedWork> getExtWorkClass() {
		return MappedWork.class;
	}
	
	
}
