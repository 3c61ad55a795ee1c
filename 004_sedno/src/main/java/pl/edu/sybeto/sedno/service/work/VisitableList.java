package pl.edu.sybeto.sedno.service.work;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * List wrapper that registers which elements has been iterated/visited.
 *
 *
 */
class VisitableList<T extends DataObject> implements Iterable<T>{

    /**
     * The list is held by reference. Visited flags are tied to positions, so inserting or removing
     * elements shifts which element a flag belongs to.
     */
    private List<T> list;

    private BitSet visitedFlag;

    /**
     * @param list
     */
    public VisitableList(List<T> list) {
        this.list = list;
        visitedFlag = new BitSet(list.size());
    }

    /**
     * Register element from list, which has been iterated through.
     * @param object
     * @return true if element object exists on list, else if not return false
     */
    public boolean visit(T object){
        // indexOf uses equals. Elements that are equal share the flag of the first one.
        int i = list.indexOf(object);
        if(i >= 0){
            visitedFlag.set(i);
            return true;
        }
        return false;
    }

    /**
     * Check that element is already visited.
     * @param object
     * @return
     */
    public boolean isVisited(T object){
        int i = list.indexOf(object);
        if(i >= 0){
            return visitedFlag.get(i);
        }
        return false;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Unvisited elements, in list order.
     */
    public List<T> getListNotVisited(){

        List<T> notVisited = new ArrayList<T>();
        for(T d:list){
            if(!isVisited(d)){
                notVisited.add(d);
            }
        }
        return notVisited;

    }


    @Override
    public Iterator<T> iterator() {
        // Iteration skips visited elements, so visiting during a loop hides that element from
        // later loops.
        return new VisitableIterator<T>();
    }

    class VisitableIterator<T extends DataObject> implements Iterator<T>{

        private int index = 0 ;

        /**
         * @return
         */
        @Override
        public boolean hasNext() {
            int i = index;
            // BitSet.get returns false past its highest set bit, so the size check ends the scan.
            while (visitedFlag.get(i) && i < list.size()){
                ++i;
            }
            return ( i < list.size());
        }

        /**
         * Returns next not yet visited element from list
         * @return
         */
        @Override
        public T next() {
            // Assumes hasNext() was true. Past the end, list.get throws IndexOutOfBoundsException.
            while (visitedFlag.get(index) && index < list.size()){
                ++index;
            }

            return (T) list.get(index++);
        }

        @Override
        public void remove() {
        }
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder("List {");
        int i = 0;
        for(T t: list){
            sb.append("[").append(t.toString()).append(":(").append(visitedFlag.get(i)).append(")").append("]");
            ++i;
        }
        sb.append("}");
        return sb.toString();
    }
}
