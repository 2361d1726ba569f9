package com.taltavik.entities;

import com.taltavik.platform.ArrayList;

/**
 * The count is stored as given. It is not derived from the size of items.
 */
final class LayerEntry {
    public int count;
    public ArrayList items;

    public LayerEntry(int count, ArrayList items) {
        this.count = count;
        this.items = items;
    }
}
