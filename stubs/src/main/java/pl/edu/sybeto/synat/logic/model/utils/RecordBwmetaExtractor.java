// Stand-in for the SYNAT record utilities (pl.edu.sybeto.synat.logic.model.utils.RecordBwmetaExtractor): gets the Y element of a store record.
package pl.edu.sybeto.synat.logic.model.utils;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.synat.api.services.store.model.Record;

public interface RecordBwmetaExtractor {
    /** The element described by the record's main BWmeta part, or null when the record has none or it does not parse. */
    YElement extractElement(Record record);
}
