package pl.edu.sybeto.common.collection;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.google.common.collect.ForwardingMap;

/**
 * A map whose get never gives null: a missing key is first put with a value made by the builder.
 */
public class NeverEmptyMap<K, V> extends ForwardingMap<K, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<K, V> map = new HashMap<K, V>();
    private final Builder<V> builder;

    public NeverEmptyMap(Builder<V> builder) {
        this.builder = builder;
    }

    @Override
    protected Map<K, V> delegate() {
        return map;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        if (!map.containsKey(key)) {
            map.put((K) key, builder.build());
        }
        return map.get(key);
    }
}
