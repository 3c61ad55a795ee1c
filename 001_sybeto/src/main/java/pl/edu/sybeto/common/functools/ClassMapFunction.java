package pl.edu.sybeto.common.functools;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps objects to values by their distinct, exact classes
 * or by a common superclass or implemented interface.
 * 
 * In short: like instanceof but as a Map [K,V].
 * 
 * The function is calculated based on its definition by calling sequence of put(Class, Object)
 * 
 * 
 */
public class ClassMapFunction<K,V> {

	private Map<Class<? extends K>,V> map = new HashMap<Class<? extends K>, V>();
	
	/**
	 * Null input, and an object whose class has no mapped ancestor or interface, both give null.
	 */
	public V apply(K keyObject) {
		if (keyObject==null) return null;
		if (map.containsKey(keyObject.getClass())) return map.get(keyObject.getClass());
		
		// Walks from the exact class up to Object, checking each class before its own directly
		// declared interfaces; the first hit wins.
		for (Class<?> keyClazz = keyObject.getClass(); 
				keyClazz!=null; 
				keyClazz = keyClazz.getSuperclass()) {
			if (map.containsKey(keyClazz)) {
				// Caches the hit under the exact class so the next lookup for it returns from the
				// check above.
				put((Class<? extends K>) keyObject.getClass(), map.get(keyClazz));
				return map.get(keyClazz);
			}
			for (Class<?> interf: keyClazz.getInterfaces()) {
				if (map.containsKey(interf)) {
					put((Class<? extends K>) keyObject.getClass(), map.get(interf));
					return map.get(interf);
				}
			}
		}
		
		return null;		
	}
	
	public void print() {
		StringBuffer buf = new StringBuffer();
		buf.append("ClassMapFunction: \n");
		int i=0;
		for (Class<? extends K> keyClazz: map.keySet()) {
			buf.append(i + ". " + keyClazz.getSimpleName() + ".class" + " -> " + map.get(keyClazz) + "\n");
			i++;
		}
		System.out.println(buf.toString());
	}
	
	public void put(Class<? extends K> keyClass, V value) {
		map.put(keyClass, value);
	}

    public int size() {
        return map.size();
    }

	public void setMap(Map<Class<? extends K>, V> map) {
		this.map = map;
	}
	
}
