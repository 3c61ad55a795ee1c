/*
 * Imports an institution tree from CSV by linking each record either to an existing institution
 * found by search or to a newly created one. The first record must be the root and must match an
 * existing institution. Each later record is looked up by its parent id, first among nodes created
 * in this run, then among matched join points, and otherwise by a name search under the root.
 * Every match or creation is saved at once with the record id as an identifier for the given
 * source system. A record whose parent has not appeared yet goes to the search and stops the
 * import if nothing matches.
 */
package pl.edu.sybeto.sedno.importer.institution;

import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.inter.StandardSourceSystem;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.search.dto.filter.InstitutionSearchFilter;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.services.search.VividSearchService;

public class InstitutionStructureImporterImpl implements InstitutionStructureImporter {

    @Autowired
    private UserService                userService;

    @Autowired
    private InstitutionRepository      institutionRepository;

    @Autowired
    private SearchService              searchService;

    @Autowired
    private VividSearchService         vividSearchService;

    // ---------------------------------------


    @Override
    public void runImport(String filePath, SourceSystem sourceSystem) {

        // Counts the records read, root included, for the final log.
        int i = 0;
        // Maps a CSV id to an institution created in this run; after the loop only its size is
        // read.
        Map<String, Institution> createdNodes = Maps.newLinkedHashMap();
        // Maps a CSV id to an existing institution matched by search. It starts with the root
        // under its own id, so first-level records find their parent here.
        Map<String, Institution> joinPoints   = Maps.newHashMap();

        InstitutionCsvReader reader = null;
        try {
            reader = new InstitutionCsvReader(filePath);

            InstitutionDTO rootDTO = reader.next(); i++;

            if (rootDTO == null)
                throw new IllegalStateException("file is empty");

            if (!rootDTO.isRoot())
                throw new IllegalStateException("first record should be root");

            logger.info("rootDTO: " + rootDTO);

            // Throws if the root has no match; the root is then registered as a join point under
            // its CSV id.
            Institution root = findRoot(rootDTO);
            updateAndSaveJoinPoint(root, rootDTO, sourceSystem, joinPoints);
            logger.info("found root: " + root);

            InstitutionDTO node;
            while ((node = reader.next()) != null) { i++; // import loop

                // 1. look in created
                if (createdNodes.containsKey(node.getParentId())) {
                    // Example: with root "1" matched and record "2" created under it, record "3"
                    // with parent "2" is created here as a child of "2", one tree level deeper.
                    createAndSaveNode(node,
                            createdNodes.get(node.getParentId()),                // INstitution parent
                            sourceSystem, createdNodes);
                    continue;
                }

                // 2. look in join points
                if (joinPoints.containsKey(node.getParentId())) {
                    // separate search
                    Institution joinPoint = findJoinPoint(node, root); // this should return nothing

                    // A name match under the root makes this record a join point too, so its own
                    // children attach to the existing institution.
                    if (joinPoint != null) {
                        // separate search returned result.
                        logger.info("found joinPoint: " + joinPoint);
                        updateAndSaveJoinPoint(joinPoint, node, sourceSystem, joinPoints);
                        continue;
                    } else {
                        // With no match, a new institution is created directly under the parent
                        // join point.
                        createAndSaveNode(node,
                                joinPoints.get(node.getParentId()), // another joinPoint will be parent of this node
                                sourceSystem, createdNodes
                        );
                        continue;
                    }
                }

                // 3. search
                Institution joinPoint = findJoinPoint(node, root);
                // The parent is in neither map, so only an existing match can place the record;
                // otherwise the whole import stops.
                if (joinPoint == null)
                    throw new IllegalStateException("query for joinPoint doesn't get vivid result, nodeDTO: " + node);
                logger.info("found joinPoint: " + joinPoint);
                updateAndSaveJoinPoint(joinPoint, node, sourceSystem, joinPoints);
            }

            logger.info(".");
            logger.info("finished org units import from " + sourceSystem);
            logger.info("units processed: " + i);
            logger.info("found joinPoints:" + joinPoints.size());
            logger.info("created nodes:   " + createdNodes.size());
            logger.info(".");

        } finally {
            // Closes the reader whether the loop ends normally or by an exception.
            if (reader != null) reader.close();
        }
    }

    // ---------------------------------------------------------

    private void createAndSaveNode(InstitutionDTO node, Institution parent,
            SourceSystem sourceSystem,
            Map<String, Institution> createdNodes) {

        // Parent, source system, source identifier and a tree level one below the parent are set
        // before saving.
        Institution newNode = node.create();
        newNode.setParent(parent);
        newNode.setSourceSystem(sourceSystem);
        newNode.addOrUpdateIdentifier(sourceSystem.getItem(), node.getId());
        newNode.setTreeLevel(parent.getTreeLevel()+1);

        // A repeated CSV id replaces the earlier entry, so later children of that id attach to the
        // newest node.
        createdNodes.put(node.getId(), newNode);
        institutionRepository.createOrUpdateInstitutionWithHist(newNode, USER);
    }

    private void updateAndSaveJoinPoint(Institution joinPoint, InstitutionDTO node,
            SourceSystem sourceSystem,
            Map<String, Institution> joinPoints) {

        // Keeps the existing institution, adds or updates its identifier for this source system,
        // and records it under the CSV id.
        joinPoint.addOrUpdateIdentifier(sourceSystem.getItem(), node.getId());

        joinPoints.put(node.getId(), joinPoint);
        institutionRepository.createOrUpdateInstitutionWithHist(joinPoint, USER);
    }

    // ---------------------------------------------------------

    private Institution findJoinPoint(InstitutionDTO nodeDTO, Institution root) {

        // Matches by name only, within the root's tree and among OPI-sourced institutions,
        // whatever source system runImport was given.
        InstitutionSearchFilter query = new InstitutionSearchFilter()
        .byName(nodeDTO.getName())
        .byRootNode(root)
        .bySourceSystem(StandardSourceSystem.OPI);

        // Null means the search gave no vivid result.
        return (Institution) vividSearchService.searchForVividResult(query);
    }

    private Institution findRoot(InstitutionDTO rootDTO) {

        // Unlike findJoinPoint, this search is not limited to a root node.
        InstitutionSearchFilter query = new InstitutionSearchFilter()
        .byName(rootDTO.getName())
        .bySourceSystem(StandardSourceSystem.OPI);

        Institution root = (Institution) vividSearchService.searchForVividResult(query);

        if (root == null)
            throw new IllegalStateException("findRoot(): query for root doesn't get vivid result, rootDTO: " + rootDTO);

        return root;
    }

}
