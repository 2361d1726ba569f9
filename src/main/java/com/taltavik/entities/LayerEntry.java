package com.taltavik.entities;

import com.taltavik.platform.ArrayList;

/**
 * The level buttons of one world, with that world's number.
 */
final class LayerEntry {
    public int world;
    public ArrayList items;

    public LayerEntry(int world, ArrayList items) {
        this.world = world;
        this.items = items;
    }
}
