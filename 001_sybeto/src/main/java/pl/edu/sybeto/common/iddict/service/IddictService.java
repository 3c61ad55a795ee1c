package pl.edu.sybeto.common.iddict.service;

import java.util.Set;

import pl.edu.sybeto.common.iddict.model.Cluster;
import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.common.iddict.model.SingleCoreCluster;
import pl.edu.sybeto.common.iddict.model.SingleMaltCluster;
import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Identifier dictionary: keeps internal objects and their external identifiers together in clusters.
 */
public interface IddictService {

    <T extends SingleMaltCluster> T mergeToSingleMalt(Iterable<ExternalIdentifierDTO> externalIds,
            DataObject internalObject, Class<T> requiredCluster);

    <T extends SingleMaltCluster<?>> T mergeToSingleMalt(Iterable<ExternalIdentifierDTO> externalIds,
            Class<T> requiredCluster);

    <T extends SingleCoreCluster> T mergeToSingleCore(Iterable<ExternalIdentifierDTO> externalIds,
            DataObject internalCore, Class<T> requiredCluster);

    <T extends DataObject> T findInternalCoreByExtIds(Set<ExternalIdentifierDTO> externalIds,
            Class<? extends SingleCoreCluster> requiredCluster);

    <T extends DataObject> void copyExternalIdentifiers(Cluster sourceCluster, Cluster destCluster);
}
