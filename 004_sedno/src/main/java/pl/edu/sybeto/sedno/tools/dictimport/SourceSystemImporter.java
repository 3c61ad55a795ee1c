/*
 * Stores three predefined source systems through addIfNotExists and counts those for which it
 * returns true. Unlike the other importers here, it names the result after this importer class,
 * not after the dictionary class.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.inter.StandardSourceSystem;
import pl.edu.sybeto.sedno.tools.ImportResult;

@Service
class SourceSystemImporter extends DictImporterBase {

    private static final SourceSystem[] SYSTEMS = new SourceSystem[] { StandardSourceSystem.OPI, StandardSourceSystem.UWBIBLIO, StandardSourceSystem.KEJN_SURVEY };

    public ImportResult runImport() {
        int imported = 0;
        for (SourceSystem system : SYSTEMS) {
            if (dictionaryRepository.addIfNotExists(system)) imported++;
        }

        return new ImportResult(getClass().getSimpleName(), imported);
    }
}
