/*
 * Detects swipes in four directions from raw touch points, for up to four pointers at once.
 * addPoint records timestamped positions in a slot that each pointer claims on first sight.
 * process compares the first and last point of each slot and calls handleSwipe on the game manager
 * when the move is long enough, then holds the slot for 500 ms. touchRelease runs process before
 * freeing the slot, so a move that ends at release is still judged.
 */
package com.taltavik.platform;

public class MyGesture
{
    /**
     * Smallest travel that counts as a swipe: a twelfth of the width, read once at construction,
     * so a width of 720 gives 60.
     */
    int MINIMUM_DISTANCE = (GameGDX.instance.getWidth()/12);
    /**
     * A slot whose first point is older than this is cleared without a swipe.
     */
    final int TTL = 1000;//ms
    final int POINTS_ARRAY_SIZE = 1100;
    /**
     * Pointer id held by each slot, or -1 when the slot is free; its length sets the number of
     * slots and the size of every per-slot array.
     */
    int[] pointerIds = new int[]{-1, -1, -1, -1};
    public int[][][] points = new int[pointerIds.length][POINTS_ARRAY_SIZE][2];
    public long[][] time = new long[pointerIds.length][POINTS_ARRAY_SIZE];

    int[] startIndex = new int[pointerIds.length];
    int[] endIndex = new int[pointerIds.length];
    long[] lastPointAddedTime;
    boolean[] isSwipeTriggered;
    long[] lastTimeSwipeTriggered;

    public MyGesture()
    {
        for (int i = 0; i < endIndex.length; i++)
        {
            endIndex[i] = -1;
        }
        lastPointAddedTime = new long[pointerIds.length];
        isSwipeTriggered = new boolean[pointerIds.length];
        lastTimeSwipeTriggered = new long[pointerIds.length];
    }

    /**
     * Returns the slot already holding the pointer, or claims the first free one, so even a lookup
     * can take a slot; -1 means all four slots are in use and the caller ignores the event.
     */
    private int getPointerIndex(int pointer)
    {
        int l = pointerIds.length;
        //first check if the pointer is already added
        for (int i = 0; i < l; i++)
        {
            if (pointer == pointerIds[i])
            {
                return i;
            }
        }
        //then check if we can add new pointer
        for (int i = 0; i < l; i++)
        {
            if (pointerIds[i] == -1)
            {
                pointerIds[i] = pointer;
                return i;
            }
        }
        //not enough space
        return -1;
    }

    public void addPoint(int pointer, int x, int y)
    {
        int index = getPointerIndex(pointer);
        // Drops a point that arrives in the same millisecond as the previous one for this pointer,
        // so a slot gains at most one point per millisecond.
        if(index == -1 || System.currentTimeMillis() - lastPointAddedTime[index] < 1)
        {
            return;
        }
        endIndex[index]++;
        points[index][endIndex[index]][0] = x;
        points[index][endIndex[index]][1] = y;
        lastPointAddedTime[index] = System.currentTimeMillis();
        time[index][endIndex[index]] = lastPointAddedTime[index];
    }

    public void process()
    {
        long time = System.currentTimeMillis();
        for (int i = 0; i < pointerIds.length; i++)
        {
            if (pointerIds[i] == -1 || endIndex[i] == -1)
            {
                continue;
            }
            // After a swipe the slot is skipped for 500 ms before it is freed, so the rest of that
            // finger's movement cannot fire a second swipe straight away.
            if(isSwipeTriggered[i])
            {
                if (time - lastTimeSwipeTriggered[i] > 500)
                {
                    startIndex[i] = 0;
                    endIndex[i] = -1;
                    lastPointAddedTime[i] = 0;
                    pointerIds[i] = -1;
                    isSwipeTriggered[i] = false;
                }
                continue;
            }
            else if ((this.time[i][startIndex[i]] != 0) && (time - this.time[i][startIndex[i]]) > TTL)
            {
                startIndex[i] = 0;
                endIndex[i] = -1;
                lastPointAddedTime[i] = 0;
                pointerIds[i] = -1;
                isSwipeTriggered[i] = false;
                continue;
            }
            //horizontal swipe

            int deltaX = points[i][startIndex[i]][0] - points[i][endIndex[i]][0];
            int deltaY = points[i][startIndex[i]][1] - points[i][endIndex[i]][1];

            // Deltas are start minus end, and the larger one picks the axis. A start x of 300 and
            // an end x of 200 give deltaX 100, which is reported as LEFTSWIPE once it exceeds
            // MINIMUM_DISTANCE; a positive deltaY, meaning y decreased, is UPSWIPE.
            if (Math.abs(deltaX) > Math.abs(deltaY))
            {
                //check for min distance
                if (Math.abs(deltaX) > MINIMUM_DISTANCE)
                {
                    if (deltaX > 0)
                    {
                        GameGDX.instance.gameManager.handleSwipe(GameGDX.LEFTSWIPE);
                        isSwipeTriggered[i] = true;
                        lastTimeSwipeTriggered[i] = time;
                        // Clearing the points after a swipe makes the next gesture start from a
                        // fresh first point.
                        startIndex[i] = 0;
                        endIndex[i] = -1;
                        lastPointAddedTime[i] = 0;
                    }
                    else
                    {
                        GameGDX.instance.gameManager.handleSwipe(GameGDX.RIGHTSWIPE);
                        isSwipeTriggered[i] = true;
                        lastTimeSwipeTriggered[i] = time;
                        startIndex[i] = 0;
                        endIndex[i] = -1;
                        lastPointAddedTime[i] = 0;
                    }
                }
            }
            else
            {
                if (Math.abs(deltaY) > MINIMUM_DISTANCE)
                {
                    if (deltaY > 0)
                    {
                        GameGDX.instance.gameManager.handleSwipe(GameGDX.UPSWIPE);
                        isSwipeTriggered[i] = true;
                        lastTimeSwipeTriggered[i] = time;
                        startIndex[i] = 0;
                        endIndex[i] = -1;
                        lastPointAddedTime[i] = 0;
                    }
                    else
                    {
                        GameGDX.instance.gameManager.handleSwipe(GameGDX.DOWNSWIPE);
                        isSwipeTriggered[i] = true;
                        lastTimeSwipeTriggered[i] = time;
                        startIndex[i] = 0;
                        endIndex[i] = -1;
                        lastPointAddedTime[i] = 0;
                    }
                }
            }
        }
    }

    public void touchRelease(int pointer)
    {
        process();
        int index = getPointerIndex(pointer);
        if (index == -1)
            return;
        startIndex[index] = 0;
        endIndex[index] = -1;
        lastPointAddedTime[index] = 0;
        pointerIds[index] = -1;
    }

    /**
     * Clears the hold flag, so a new touch on a slot still within its 500 ms hold can swipe again
     * at once.
     */
    public void touchStart(int pointer)
    {
        int index = getPointerIndex(pointer);
        if (index != -1)
            isSwipeTriggered[index] = false;
    }
}
