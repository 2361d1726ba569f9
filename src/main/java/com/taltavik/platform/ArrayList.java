package com.taltavik.platform;

import java.util.Vector;

/**
 * Growable list with the Vector calls the game uses (addElement, elementAt, removeElement,
 * removeElementAt, removeAllElements, size, ...). getIterator wraps it in this package's own
 * Iterator, whose removeCurrentElement removes from this list.
 */
public class ArrayList<E> extends Vector<E> {

    public ArrayList() {
        super();
    }

    public Iterator<E> getIterator() {
        return new Iterator<>(iterator());
    }
}
