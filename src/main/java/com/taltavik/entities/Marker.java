/*
 * Pairs an index with a position vector; the vector is stored as given.
 */
package com.taltavik.entities;

import com.taltavik.game.Vector3;

final class Marker {
    public int index;
    public Vector3 position;

    public Marker(int index, Vector3 position) {
        this.index = index;
        this.position = position;
    }
}
