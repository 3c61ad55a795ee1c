package pl.edu.sybeto.sedno.importer.file;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.sedno.model.Journal;

/**
 * This class converts journal data from the BWMeta format to Sedno format.
 */
public class BWMetaJournalConverter  {


    private Logger logger = LoggerFactory.getLogger(BWMetaJournalConverter.class);

    // ---------------------------------- public ----------------------------

    /**
     * Convert. This is the "raw convert" - it only does transformations specific
     * for the incoming metadata format.
     * 
     * @param bwmetaXml
     * @return the journal built from the BWMeta record
     * @throws TransformationException 
     */
    public Journal convert(String bwmetaXml) throws TransformationException {
        // Throws TransformationException unless the XML parses to exactly one element.
        YElement yJournal = BWMetaUtil.fromBwmeta2(bwmetaXml);
        Journal journal = new Journal();

        // Legacy name getter: falls back to any name when there is no canonical one.
        journal.setTitle(BWMetaUtil.nameTextLegacy((AbstractNDA<?>) yJournal, "canonical"));

        journal.setIssn(yJournal.getId("bwmeta1.id-class.ISSN"));
        
        // Contributors may be absent, in which case the publisher name stays unset.
        if (null !=  yJournal.getContributors()) {
            for (YContributor contrib : yJournal.getContributors()) {
                // Each contributor with the publisher role overwrites the one before, so when
                // there are several publishers the last in the list wins.
                if ("publisher".equals(contrib.getRole())) {
                    journal.setPublisherName(BWMetaUtil.nameTextLegacy((AbstractNDA<?>) contrib, "canonical"));
                }
            }
        }
        return journal;
    }

}
