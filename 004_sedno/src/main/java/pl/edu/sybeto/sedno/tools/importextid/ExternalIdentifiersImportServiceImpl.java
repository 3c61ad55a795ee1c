/*
 * Imports identifiers in two phases. loadCSVData decodes the content as UTF-8, finds each line's
 * target object by its PBN id, and compares the identifiers the object already has in the scheme
 * and its name. It returns one status-tagged record per non-blank line and writes nothing.
 * runImport takes that list back and merges only the OK and WARNING records into each object's
 * cluster. entityClass, clusterClass and name each map a MappingType or entity to its class,
 * cluster type and compared name, so all three must change together when a type is added.
 */
package pl.edu.sybeto.sedno.tools.importextid;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifier;
import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.common.iddict.model.SingleCoreCluster;
import pl.edu.sybeto.common.iddict.service.IddictRepository;
import pl.edu.sybeto.common.iddict.service.IddictService;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.iddict.WorkIdentifiersCluster;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.ExternalIdentifiersImportService;
import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecord;
import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecordWithPBNName;

/**
 * Imports mappings "pbnId, externalId, name" (one per line, {@link ExternalIdentifierMapper}) of
 * persons, works, institutions or journals: the external id is stored under the given scheme
 * (source system) in the single-core cluster of the object, as {@link ExternalIdentifierConsumer}
 * does for persons. Without a mapping type the objects are persons.
 */
public class ExternalIdentifiersImportServiceImpl implements ExternalIdentifiersImportService {

    /** Names at this editing distance or more get a WARNING, as ExternalIdentifierConsumer logs them. */
    private static final int NAME_DISTANCE_WARNING = 3;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private IddictService iddictService;

    @Autowired
    private IddictRepository iddictRepository;

    /**
     * One parser is shared by all calls. Any RuntimeException it throws marks only that line as
     * ERROR; the load does not end.
     */
    private final ExternalIdentifierMapper mapper = new ExternalIdentifierMapper();

    @Override
    public List<ExternalIdentifierRecordWithPBNName> loadCSVData(byte[] content, String scheme) {
        return loadCSVData(content, scheme, MappingType.PERSON);
    }

    @Override
    public void runImport(List<ExternalIdentifierRecordWithPBNName> importedRecords, String scheme) {
        runImport(importedRecords, scheme, MappingType.PERSON);
    }

    /**
     * Each line gets a status: ERROR (not parsable), NOTFOUND (no object with the PBN id), CONFLICT
     * (the object already has another identifier in the scheme), WARNING (names differ), OK.
     */
    @Override
    @Transactional(readOnly = true)
    public List<ExternalIdentifierRecordWithPBNName> loadCSVData(byte[] content, String scheme, MappingType type) {
        List<ExternalIdentifierRecordWithPBNName> result = new ArrayList<ExternalIdentifierRecordWithPBNName>();
        // Splitting on \r?\n accepts both Unix and Windows line endings. Blank pieces, including a
        // trailing empty line, are skipped without a record.
        for (String line : new String(content, Charset.forName("UTF-8")).split("\r?\n")) {
            if (StringUtils.isBlank(line)) {
                continue;
            }
            ExternalIdentifierRecord record;
            try {
                record = mapper.apply(line);
            } catch (RuntimeException e) {
                // The raw line goes in the identifier slot, with PBN id 0, no names and no
                // existing values, so the caller can still show it.
                result.add(new ExternalIdentifierRecordWithPBNName(line, null, 0, null, RecordStatus.ERROR, Collections.<String>emptySet()));
                continue;
            }
            // The PBN id is resolved in the entity class of the type, so the same id finds
            // different objects under WORK and PERSON.
            DataObject target = dataObjectDAO.getNullAllowed(entityClass(type), record.getPbnIdentifier());
            if (target == null) {
                result.add(withStatus(record, null, RecordStatus.NOTFOUND, Collections.<String>emptySet()));
                continue;
            }
            Set<String> values = new HashSet<String>();
            // Only identifiers of the given scheme are collected from the cluster. Several values
            // in that scheme are all kept.
            for (ExternalIdentifier id : iddictRepository.findExternalIdentifierList(target, clusterClass(type))) {
                if (scheme.equals(id.getScheme())) {
                    values.add(id.getValue());
                }
            }
            String pbnName = StringUtils.trimToEmpty(name(target));
            RecordStatus status;
            // The status is CONFLICT only when the scheme already has values and none of them
            // equals the imported one. With existing {A1}, importing B2 conflicts, while importing
            // A1 again goes on to the name check. An object with no value in the scheme never
            // conflicts.
            if (!values.isEmpty() && !values.contains(record.getExternalIdentifier())) {
                status = RecordStatus.CONFLICT;
            } else if (StringUtils.getLevenshteinDistance(pbnName.toLowerCase(),
                    StringUtils.trimToEmpty(record.getExternalName()).toLowerCase()) >= NAME_DISTANCE_WARNING) {
                // Names are trimmed and lowercased before comparing. "Adam Nowak" against "adam
                // nowakowski" is distance 5, giving WARNING, while "Nowak" against "Nowal" is
                // distance 1, giving OK. A missing external name counts as empty, so any PBN name
                // of three or more characters warns.
                status = RecordStatus.WARNING;
            } else {
                status = RecordStatus.OK;
            }
            result.add(withStatus(record, pbnName, status, values));
        }
        return result;
    }

    /** Stores the OK and WARNING records under the scheme. */
    @Override
    @Transactional
    public void runImport(List<ExternalIdentifierRecordWithPBNName> importedRecords, String scheme, MappingType type) {
        // Statuses are used as loadCSVData set them and are not recomputed. The whole list is
        // merged in one transaction.
        for (ExternalIdentifierRecordWithPBNName record : importedRecords) {
            if (record.getStatus() == RecordStatus.OK || record.getStatus() == RecordStatus.WARNING) {
                // The type must be the one given to loadCSVData, because the PBN id is resolved
                // again through entityClass(type).
                DataObject target = dataObjectDAO.get(entityClass(type), record.getPbnIdentifier());
                iddictService.mergeToSingleCore(Collections.singleton(new ExternalIdentifierDTO(scheme, record.getExternalIdentifier())),
                        target, clusterClass(type));
            }
        }
    }

    private static Class<? extends DataObject> entityClass(MappingType type) {
        switch (type) {
        case WORK:
            return Work.class;
        case INSTITUTION:
            return Institution.class;
        case JOURNAL:
            return Journal.class;
        // PERSON, and any type not listed above, maps to Person.
        default:
            return Person.class;
        }
    }

    @SuppressWarnings("rawtypes")
    private static Class<? extends SingleCoreCluster> clusterClass(MappingType type) {
        // Only works have a cluster subclass of their own; persons, institutions and journals
        // share SingleCoreCluster.
        return type == MappingType.WORK ? WorkIdentifiersCluster.class : SingleCoreCluster.class;
    }

    private static String name(DataObject target) {
        if (target instanceof Work) {
            return ((Work) target).getOriginalTitle();
        } else if (target instanceof Institution) {
            return ((Institution) target).getName();
        } else if (target instanceof Journal) {
            return ((Journal) target).getTitle();
        }
        // Anything not matched above is cast to Person. A type added to entityClass therefore
        // needs a branch here too, or this cast throws ClassCastException.
        return ((Person) target).getFullName();
    }

    private static ExternalIdentifierRecordWithPBNName withStatus(ExternalIdentifierRecord record, String pbnName,
            RecordStatus status, Set<String> values) {
        return new ExternalIdentifierRecordWithPBNName(record.getExternalIdentifier(), record.getExternalName(),
                record.getPbnIdentifier(), pbnName, status, values);
    }
}
