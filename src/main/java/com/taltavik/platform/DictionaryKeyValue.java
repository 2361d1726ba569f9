/*
 * Wraps a HashMap with lookups, snapshot exports and logging. Keys and values are copied out as
 * Object arrays in the map's iteration order, which is not a fixed order. getHashtableVersion and
 * printAll build on getAllKeys and read each value back with get.
 */
package com.taltavik.platform;

import java.util.HashMap;
import java.util.Hashtable;

public class DictionaryKeyValue <K,V>{
    private HashMap<K, V> hashMap;

    public DictionaryKeyValue() {
        hashMap = new HashMap<K, V>();
    }

    public void clear() {
        hashMap.clear();
    }

    public boolean containsKey(K key) {
        return hashMap.containsKey(key);
    }

    public V get(K key) {
        return hashMap.get(key);
    }

    public V get(K key, V defaultValue) {
        V value = hashMap.get(key);
        // A key that is present with a null value also yields defaultValue.
        return (value != null) ? value : defaultValue;
    }

    public Object[] getAllKeys() {
        java.util.Iterator<K> it = hashMap.keySet().iterator();
        // Each call returns a new array, and an empty map gives a zero-length array.
        Object[] keys = new Object[hashMap.size()];
        int index = 0;
        while (it.hasNext()) {
            keys[index] = it.next();
            index++;
        }
        return keys;
    }

    public Object[] getAllValues() {
        java.util.Iterator<V> it = hashMap.values().iterator();
        Object[] values = new Object[hashMap.size()];
        int index = 0;
        while (it.hasNext()) {
            values[index] = it.next();
            index++;
        }
        return values;
    }

    public Hashtable<Object, Object> getHashtableVersion() {
        Object[] keys = getAllKeys();
        Hashtable<Object, Object> newTable = new Hashtable<Object, Object>();
        for (int i = 0; i < keys.length; i++) {
            // Hashtable rejects null keys and values, so a null in this map makes put throw
            // NullPointerException.
            newTable.put(keys[i], get((K)keys[i]));
        }
        return newTable;
    }

    public Iterator<K> getIterator() {
        return new Iterator<>(hashMap.keySet().iterator());
    }

    public void printAll() {
        Object[] keys = getAllKeys();
        for (int i = 0; i < keys.length; i++) {
            // Logged at INFO, so nothing appears unless Debug.currentFilter has the INFO bit set.
            Debug.print("" + keys[i] + " ==> " + get((K)keys[i]),Debug.INFO);
        }
    }

    public void put(K key, V value) {
        hashMap.containsKey(key);
        // An existing key has its value replaced.
        hashMap.put(key, value);
    }

    public V remove(K key) {
        return hashMap.remove(key);
    }

    @Override
    public String toString() {
        return hashMap.toString();
    }
}
