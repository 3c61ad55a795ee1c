/*
 * Builds a Journal from a BWMeta element by filling in three fields: the canonical title with
 * legacy fallback, the ISSN identifier, and the publisher's name taken from its contributors.
 */
package pl.edu.sybeto.sedno.importer.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.sedno.model.Journal;

public class BWMetaJournalConverter {
    
    private final static Logger logger = LoggerFactory.getLogger(BWMetaJournalConverter.class);

    /**
     * yJournal must not be null, because getId is called on it directly.
     */
    public static Journal convert(YElement yJournal) throws TransformationException {
        Journal journal = new Journal();
        journal.setTitle(BWMetaConverterHelper.nameTextLegacy(yJournal, "canonical"));
        journal.setIssn(yJournal.getId("bwmeta1.id-class.ISSN"));
        
        // With no contributor list, the publisher name stays unset.
        if (yJournal.getContributors() != null) {
            for (YContributor contrib : yJournal.getContributors()) {
                // The constant-first equals tolerates a null role; with several publisher
                // contributors, the last one overwrites earlier ones.
                if ("publisher".equals(contrib.getRole())) {
                    journal.setPublisherName(BWMetaConverterHelper.nameTextLegacy(contrib, "canonical"));
                }
            }
        }

        return journal;

    }

}
