/*
 * Event carrying an item id and a collected flag. The no-argument constructor leaves id at 0 and
 * isCollect false, and ID_ESPECIAL holds -1 as a shared static.
 */
package com.daltedex.cookbook.uploadpage.rxbus;

public class UpdateCollectStateEvent {

    public static int ID_ESPECIAL = -1;

    public int id;
    public boolean isCollect;

    public UpdateCollectStateEvent() {
    }

    public UpdateCollectStateEvent(int id, boolean isCollect) {
        this.id = id;
        this.isCollect = isCollect;
    }

    @Override
    public String toString() {
        return "UpdateCollectStateEvent{" +
                "id=" + id +
                ", isCollect=" + isCollect +
                '}';
    }
}
