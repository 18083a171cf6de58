// Stand-in for the vendor library's drag-sort adapter contract (the real library can't be had here).
package com.cmstopcloud.librarys.drag;

public interface ItemSwapAdapter {
    void swapItems(int position, int newPosition);
}
