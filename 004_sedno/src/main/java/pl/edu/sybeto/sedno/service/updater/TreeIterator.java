package pl.edu.sybeto.sedno.service.updater;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.model.opi.TreeNode;

/**
 * This class iterates over the tree that has an additional property to except
 * the typical tree structure - a node may have two or more "different" parents.
 * Please note that we don't consider loops here - e.g. the given node A
 * have really two different parents which do not ever belong to A's subtree.
 *
 * @param <DATA> class of an elements which assures that the structure
 * obtained from hierarchical dependecies in OPI is a tree (and probably a forest).
 */
public class TreeIterator<DATA extends TreeNode<?>> implements Iterator<DATA> {

    private final Logger logger = LoggerFactory.getLogger(TreeIterator.class);

    /**
     * Null until the first hasNext() or next() loads the roots. Used as a stack: elements are
     * taken from the end, and descendants are appended there.
     */
    private LinkedList<DATA> readyData = null;

    private final TreeOperations<DATA> treeOperations;

    public TreeIterator(TreeOperations<DATA> treeOperations) {
        this.treeOperations = treeOperations;
    }

    @Override
    public boolean hasNext() {
        rechargeRootsData();
        // The first call loads all roots through treeOperations, so it may be slow or throw.
        return ! readyData.isEmpty();
    }

    @Override
    public DATA next() {
        rechargeRootsData();

        if (readyData.isEmpty()){
            throw new NoSuchElementException();
        }
        DATA element = readyData.removeLast();
        // Only roots have level 0, since descendants always get 1 or more. So each subtree is
        // fetched once, when its root is returned, and it is drained before the next root. For
        // root R with child A and grandchild B, [B, A] is appended, and next() then yields A, B,
        // then the next root.
        if(element.getTreeLevel() == 0){
            //so, we process a root element. This mean that first we have to download all his children,
            //as well as their children (although part of them *may* be processed in case of
            //many-parents-nodes)
            GraphExtractor e = new GraphExtractor();
            e.fetchAllDescendants(element);
            readyData.addAll(e.getDescendantNodesSorted());
        }
        logger.debug("-- next() : " + element);
        return element;
    }

    /**
     * This class serve as an helping instance since we need a temporary space
     * to store elements while traversing the treee.
     */
    private class GraphExtractor {

        /**
         * All downloaded descendants.
         */
        Map<Object, DATA> descNodes = Maps.newHashMap();

        /**
         * We need to reflect the set of expaned elements in order to do not
         * descend deeper into subtree which has been already generated (in
         * case of many-parents-nodes).
         */
        Set parentIds = Sets.newHashSet();

        /**
         * One getChildrenOf request per call; recursion depth equals tree depth. Leaves are not
         * recorded in parentIds, so a leaf reached through two parents is requested twice.
         */
        void fetchAllDescendants(DATA parent){
            List<DATA> children = loadChildrenOf(parent);

            if(CollectionUtils.isEmpty(children)){
                return;
            }

            parentIds.add(parent.getNodeId());
            for(DATA child : children) {
                //this child may have been processed earlier - this is precisely the reason why we must hold the
                //map in a field of an extractor object!
                DATA exChild = descNodes.get(child.getNodeId());
                //ok, so we prepare the TreeLevel info for a given element
                int thisLvl = 1 + parent.getTreeLevel();
                if(parentIds.contains(child.getNodeId()) && (exChild == null || exChild.getTreeLevel() >= thisLvl)){
                    //it means that we have chewed this kind of elt. already (because e.g. there was two parents)
                    continue;
                }
                if(exChild == null){
                    //the child was not processed earlier - register it
                    child.setTreeLevel(thisLvl);
                    descNodes.put(child.getNodeId(), child);
                } else {
                    //the child was processed earlier - update the treelevel (physically modify existing object)
                    exChild.setTreeLevel(Math.max(exChild.getTreeLevel(), thisLvl));
                }
                //again - whether it is a new, known or an existing node, we *must* fetch it's descendants
                //in order to obey the simple general rule.
                fetchAllDescendants(exChild == null ? child : exChild);
            }
        }

        /**
         * Gets all descendants and return them in decreasing order of TreeLevel parameter
         */
        List<DATA> getDescendantNodesSorted(){
            List<DATA> ret = new ArrayList<DATA>(descNodes.values());
            Collections.sort(ret, new Comparator<DATA>() {
                @Override
                public int compare(DATA o1, DATA o2) {
                    // Descending order, so after addAll the shallowest node sits at the end and
                    // removeLast returns parents before their children. Every stored node had its
                    // level set before put, so compareTo never sees null.
                    return o2.getTreeLevel().compareTo(o1.getTreeLevel());
                }
            });
            return ret;
        }

    }

    /**
     * Just download all the elements that are the roots of the tree(s) if we do
     * not have any data yet. Update the readyData field.
     */
    private void rechargeRootsData() {

        if (readyData == null){
            logger.debug("Recharging roots data...");
            logger.debug("  Loading all the root elements!");
            loadAllHighestLevelElements();
            logger.debug("  OK, got " + readyData.size() + " root elements");
        }
    }

    private void loadAllHighestLevelElements(){
        List<DATA> elts = treeOperations.getAllHighestLevelElements();
        // The copy gives removeLast support. It also keeps the level-0 values set below on the
        // same objects that next() returns.
        readyData = new LinkedList(elts);
        for(DATA d : readyData){
            d.setTreeLevel(0);
        }
    }

    /**
     * Download a list of children of 'parent'. The tree level of return elements
     * will not be set!
     *
     */
    private List<DATA> loadChildrenOf(DATA parent){

        List<DATA> children = treeOperations.getChildrenOf(parent);
        // getChildrenOf must not return null; size() is called on it.
        if(children.size() > 0) {
            logger.debug(". loaded " + children.size() + " child nodes");
        }
        return children;
    }

    /**
     * Note that it seems to be quite useless with such a design...
     */
    @Override
    public void remove() {
        // Always throws; elements cannot be removed through this iterator.
        throw new RuntimeException("Method remove in OPIInstitutionIterator not implemented (by design)");
    }

}
