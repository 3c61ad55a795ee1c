package pl.edu.sybeto.sedno.model.opi;

/**
 * Interfejs dla obiektow , ktore przyjmuja hierarchiczna postac drzewa
 */
public interface TreeNode<ID>{

	void setTreeLevel(Integer treeLevel);

	/**
	 * The level is an Integer, so it is null until it is set.
	 */
	Integer getTreeLevel();

	ID getNodeId();
}
