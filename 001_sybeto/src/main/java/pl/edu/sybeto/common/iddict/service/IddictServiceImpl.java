/*
 * Ties a set of identifiers (external scheme/value pairs and, optionally, an internal data object)
 * to one cluster of a requested cluster class. It reuses the cluster that already holds any of
 * them, or builds and saves a new one. All lookups and additions go through iddictRepository, and
 * dataObjectDAO is used only to save newly built clusters before identifiers are attached. The
 * service also resolves external identifiers back to a cluster's core object, and copies external
 * identifiers from one cluster to another.
 */
package pl.edu.sybeto.common.iddict.service;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.common.iddict.model.Cluster;
import pl.edu.sybeto.common.iddict.model.ExternalIdentifier;
import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.common.iddict.model.Identifier;
import pl.edu.sybeto.common.iddict.model.IdentifierDTO;
import pl.edu.sybeto.common.iddict.model.InternalIdentifier;
import pl.edu.sybeto.common.iddict.model.InternalIdentifierDTO;
import pl.edu.sybeto.common.iddict.model.SingleCoreCluster;
import pl.edu.sybeto.common.iddict.model.SingleMaltCluster;
import pl.edu.sybeto.sedno.common.dao.CriterionIsNotUnique;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.util.ReflectionUtil;

/**
 * The two injected collaborators are the only state; no method keeps anything between calls.
 */
@Repository("iddictService")
public class IddictServiceImpl implements IddictService {

    @Autowired
    private IddictRepository iddictRepository;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Override
    public <T extends SingleMaltCluster> T mergeToSingleMalt(
            Iterable<ExternalIdentifierDTO> externalIds, //NOPMD
            DataObject internalObject, Class<T> requiredCluster) {
        // Null arguments fail with NullPointerException; a transient internal object fails with
        // IllegalArgumentException before any lookup is made.
        Preconditions.checkNotNull(externalIds, "externalIds is null");
        Preconditions.checkNotNull(internalObject, "internalObject is null");
        Preconditions.checkArgument(!internalObject.isTransient(), "internalObject is Transient");

        Set<IdentifierDTO> allIdentifiers = Sets.newHashSet();
        allIdentifiers.add(InternalIdentifierDTO.create(internalObject));
        Iterables.addAll(allIdentifiers, externalIds);
        
        return doMergeToSingleMalt(allIdentifiers, requiredCluster);
    }
    
    @Override
    public <T extends SingleMaltCluster<?>> T mergeToSingleMalt(
            Iterable<ExternalIdentifierDTO> externalIds,
            Class<T> requiredCluster) {
        // External-only variant: the same merge without an internal identifier, and a null
        // externalIds fails with the message "externalIds".
        return doMergeToSingleMalt(
                Preconditions.checkNotNull(externalIds, "externalIds"),
                requiredCluster);
    }
    
    private <T extends SingleMaltCluster<?>> T doMergeToSingleMalt(
            Iterable<? extends IdentifierDTO> allIdentifiers,
            Class<T> requiredCluster) {
        Preconditions.checkNotNull(requiredCluster, "requiredClusterClass is null");

        //zbieramy istniejace klastry zawierajace dane identyfikatory
        Set<T> foundClusters = Sets.newHashSet();
        //zbieramy nowe (jeszcze nie istniejace w DB) identyfikatory
        Set<IdentifierDTO> newIdentifiers = Sets.newHashSet();
        
        // Each DTO is looked up within requiredCluster's type. Unknown ones are kept for adding
        // later, and known ones contribute the cluster they already belong to, initialized and
        // passed through ReflectionUtil.unproxyH.
        for (IdentifierDTO d : allIdentifiers) {
            Identifier i = iddictRepository.findIdentifier(d, requiredCluster);
            if (i ==null) {
                newIdentifiers.add(d);
                continue;
            }
            Cluster c = i.getCluster();
            c.initialize();
            foundClusters.add((T)ReflectionUtil.unproxyH(c));
        }


        T cluster = null;
        // Clusters are never merged here: if A is in cluster 1 and B in cluster 2,
        // CriterionIsNotUnique is thrown before anything is written.
        if (foundClusters.size() > 1) {
            throw new CriterionIsNotUnique("mergeToSingleMalt() - given identifiers live in more than one cluster");
        }
        // With no existing cluster, requiredCluster is instantiated through its constructor and
        // saved before any identifier is added to it.
        if (foundClusters.size() == 0) {
            cluster = ReflectionUtil.invokeConstructor(requiredCluster);
            dataObjectDAO.saveOrUpdate(cluster);
        }
        if (foundClusters.size() == 1) {
            cluster = foundClusters.iterator().next();
        }

        // Only identifiers that were not found are added, so those already in the chosen cluster
        // are not added a second time.
        for (IdentifierDTO newId : newIdentifiers) {
            iddictRepository.addToCluster(cluster, newId);
        }


        iddictRepository.initialize(cluster);
        return cluster;
    }

    /**
     * The cluster is chosen only through the internal core's identifier; the external ids never
     * select a cluster, they are only added to it.
     */
    @Override
    public <T extends SingleCoreCluster> T mergeToSingleCore(Iterable<ExternalIdentifierDTO> externalIds,
            DataObject internalCore, Class<T> requiredCluster) {
        T cluster = null;
        InternalIdentifierDTO intDTO = InternalIdentifierDTO.create(internalCore);
        InternalIdentifier<?> internalId = iddictRepository.findInternalIdentifier(intDTO, requiredCluster);

        if (internalId == null) {
            //JESLI nie ma jeszcze takiego internalIdentifier, tworzymy nowy klaster:
            cluster = ReflectionUtil.invokeConstructor(requiredCluster);
            // Saved first, so the internal identifier is attached to a persisted cluster.
            dataObjectDAO.saveOrUpdate(cluster);
            iddictRepository.addToCluster(cluster, intDTO);
        } else {
            Cluster c = internalId.getCluster();
            cluster = ReflectionUtil.unproxyH(c);
        }

        // The check needs the resolved cluster, so it runs after lookup or creation and throws
        // IllegalStateException for a big cluster.
        Preconditions.checkState(!cluster.isBig(), "calling mergeToSingleCore() is illegal for big clusters");

        // Nothing here filters out external ids already stored, hence the if-not-exists call for
        // each one.
        for (ExternalIdentifierDTO eDTO : externalIds) {
            iddictRepository.addToClusterIfNotExists(cluster, eDTO);
        }

        //enchance cluster by eagerly initializing collection OF idntfrs
        iddictRepository.initialize(cluster);
        return cluster;
    }

    /**
     * Unknown external ids are skipped, and every id that is found must share one cluster id. With
     * A in cluster 5, B unknown and C in cluster 5, cluster 5 is used; if C were in cluster 7, the
     * method would throw. It returns null when no id matches or when the cluster has no core
     * identifier.
     */
    @Override
    public <T extends DataObject> T findInternalCoreByExtIds(Set<ExternalIdentifierDTO> externalIds,
            Class<? extends SingleCoreCluster> requiredCluster) {

        //wez kazdy z extIds, sprawdz czy istnieje w bazie

        Cluster foundCluster = null;
        for (ExternalIdentifierDTO ed : externalIds) {
            ExternalIdentifier extId = iddictRepository.findExternalIdentifier(ed, requiredCluster);
            if (extId == null) {
                //przeiteruj kolejnym
                continue;
            }
            //jezeli masz juz cos wczesniej
            if (foundCluster != null) {
                //i id klastra jest inne to rzuc wyjatkiem - nie jest unique
                if (extId.getCluster().getId() != foundCluster.getId()) {
                    throw new CriterionIsNotUnique("getDataObjectByExtId(): criterion [" + externalIds
                            + " , " + requiredCluster.getSimpleName() + "] is not unique, found many matching clusters");
                }
            }

            foundCluster = extId.getCluster();
        }

        if (foundCluster == null) {
            return null;
        }

        // The cluster is reloaded by id and cast, so that its core identifier can be read as typed
        // to T.
        @SuppressWarnings("unchecked")
        SingleCoreCluster<T> foundCluster_ = (SingleCoreCluster<T>) iddictRepository.getClusterById(foundCluster.getId());
        InternalIdentifier<T> internalId = foundCluster_.getCoreIdentifier();

        if (internalId == null) {
            return null;
        }
        return iddictRepository.getTargetObjectNullAllowed(internalId);
    }

    /**
     * Only ExternalIdentifier entries are copied, each rebuilt as a DTO from its scheme and value.
     * Internal identifiers in the source are skipped.
     */
    @Override
    public <T extends DataObject> void copyExternalIdentifiers(Cluster sourceCluster, Cluster destCluster) {
        Preconditions.checkNotNull(sourceCluster);
        Preconditions.checkNotNull(destCluster);

        Iterator<Identifier> sourceIdentifiersIterator = iddictRepository.getClusterIdentifiers(sourceCluster);
        while (sourceIdentifiersIterator.hasNext()){
            Identifier sourceIdentifier = sourceIdentifiersIterator.next();
            if (sourceIdentifier instanceof ExternalIdentifier){
                ExternalIdentifier sourceExternalIdentifier = (ExternalIdentifier)sourceIdentifier;
                iddictRepository.addToClusterIfNotExists(destCluster, new ExternalIdentifierDTO(
                        sourceExternalIdentifier.getScheme(),
                        sourceExternalIdentifier.getValue()));
            }
        }
    }
}
