/*
 * Wraps a java.util.Iterator behind a cursor interface: moveNext advances and caches the element,
 * and currentElement then returns it.
 */
package com.taltavik.platform;

public class Iterator<E>
{
    boolean blockDeallocation = false;
    private java.util.Iterator<E> iterator;
    private E currentElement;

    public Iterator(java.util.Iterator<E> iterator)
    {
        this.iterator = iterator;
    }

    public static void _deallocateStatic()
    {
    }

    /**
     * Drops both references, so moveNext and removeCurrentElement must not be called afterwards;
     * blockDeallocation stops a nested call from running the release twice.
     */
    public void _deallocateClass()
    {
        if (!blockDeallocation)
        {
            blockDeallocation = true;
            iterator = null;
            currentElement = null;
            blockDeallocation = false;
        }
    }

    public E currentElement()
    {
        return currentElement;
    }

    /**
     * At the end it returns false and leaves currentElement holding the last element.
     */
    public boolean moveNext()
    {

        if (iterator.hasNext())
        {
            currentElement = iterator.next();
            return true;
        } else
        {
            return false;
        }

    }

    public void removeCurrentElement()
    {
        iterator.remove();
    }
}
