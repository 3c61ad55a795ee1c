package pl.edu.sybeto.common.collection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;

/**
 * Converts a graph to a list of simple paths.
 * An instance of this class is not thread-safe and the class
 * has no internal state preserved across calls.
 */
public class GraphToList<T> implements MapFunction<T, List<List<T>>> {

    /**
     * When identifier is null, the node itself is the visited key, so cycle detection relies on
     * its equals and hashCode.
     */
    private final MapFunction<T, List<T>> children;
    private final MapFunction<T, String> identifier;

    /**
     * Constructs a GraphToList instance which converts a graph to a list of simple paths.
     * @param children a function which maps a node to the list of nodes adjacent to this node
     */
    public GraphToList(MapFunction<T, List<T>> children) {
        this.children = children;
        this.identifier = null;
    }

    /**
     * Constructs a GraphToList instance which converts a graph to a list of simple paths.
     * @param children a function which maps a node to the list of nodes adjacent to this node
     * @param identifier a function which constructs an identifiable representative for a node;
     *                   this is used to identify cycles in the graph. It is assumed that
     *                   two different nodes have the same identifier if and only if they are equal
     *                   (they denote the same node).                           
     */
    public GraphToList(MapFunction<T, List<T>> children, MapFunction<T, String> identifier) {
        this.children = children;
        this.identifier = identifier;
    }

    /**
     * Converts a graph to a list of simple paths.
     * @param t the top node of the graph
     * @return a list of simple paths in the graph
     */
    @Override
    public List<List<T>> apply(T t) {
        // Each call starts with a fresh visited set, so no state is carried over between calls.
        return apply(t, new HashSet());
    }

    /**
     * Converts to a list of simple paths.
     * @param t visited node
     * @param visited set of previously-visited nodes
     * @return a list of simple paths in the explored part of the graph.
     */
    private List<List<T>> apply(T t, Set visited) {

        Object id = identifier != null ? identifier.apply(t) : t;
        // Nodes are never removed from visited, so the set is shared by sibling branches. With
        // A->B, A->C, B->D and C->D the paths are [A,B,D] and [A,C]. D is expanded only once, and
        // a revisited node adds an empty path that ends at its parent.
        if (visited.contains(id)) {
            List<List<T>> result = new ArrayList();
            result.add(new ArrayList()); // already visited node - return a single empty path
            return result;
        }
        visited.add(id);

        List<T> childrenList = children.apply(t);
        // A leaf yields one path that holds only itself. A childless top node gives [[t]].
        if (childrenList.isEmpty()) {
            List<List<T>> result = new ArrayList();
            result.add(new ArrayList());
            result.get(0).add(t);
            return result;
        }
        else {
            // not a leaf - explore the subtree

            List<List<T>> result = new ArrayList();

            // Paths are produced in the same order as the children.
            for (T child: childrenList) {
                
                // expl - paths corresponding to the subtree of this child
                List<List<T>> expl = apply(child, visited);

                // add the current node at the beginning of each path
                List<List<T>> lsts1 = FuncTools.mapList(expl, new MapFunction<List<T>, List<T>>() {

                    @Override
                    public List<T> apply(List<T> value) {
                        // Copies the child's path before inserting t at index 0, so paths are
                        // never shared.
                        List<T> rslt = new ArrayList(value);
                        rslt.add(0, t);
                        return rslt;
                    }
                });

                // add the new paths to the results
                for (List<T> elt : lsts1) {
                    result.add(elt);
                }
            }
            return result;
        }
    }

    

}
