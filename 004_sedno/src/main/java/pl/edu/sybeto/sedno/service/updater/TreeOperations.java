package pl.edu.sybeto.sedno.service.updater;

import java.util.List;

import pl.edu.sybeto.sedno.model.opi.TreeNode;

/**
 * This class is able to download from WS a list of nodes on the
 * particular level of tree.
 */
public interface TreeOperations <DATA extends TreeNode<?>> {

    /**
     * Get all elements that are located in highest level of
     * hierarchy of elements, which will obviously be roots of
     * their subtrees.
     *
     * The tree level of them (if not set initially)
     * will be set to 0
     *
     */
    List<DATA> getAllHighestLevelElements();

    /**
     * Download a list of children of 'parent'. The tree level of return elements
     * will not be set, only the level of *given* parent!
     *
     */
    List<DATA> getChildrenOf(DATA parent);

}
