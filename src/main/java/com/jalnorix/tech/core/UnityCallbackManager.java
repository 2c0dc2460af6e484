/*
 * Hands out short string ids, parks optional payloads under them and sends the id to a Unity
 * object by name, so Unity can later fetch the payload with recoverData. Ids come from a reuse
 * pool, else from a growing counter. releaseId drops any payload and returns the id to the pool.
 */
package com.jalnorix.tech.core;

import com.unity3d.player.UnityPlayer;

import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class UnityCallbackManager {

    private Queue<String> mIdPool = new ConcurrentLinkedQueue<String>();
    private ConcurrentMap<String, Object> mCallbackData = new ConcurrentHashMap<String, Object>();
    private AtomicInteger mNextId = new AtomicInteger(0);

    private UnityCallbackManager() {}

    public static UnityCallbackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reuses a released id first; otherwise the counter yields "0", "1" and so on, e.g. after
     * releaseId("0") the next call gives "0" again.
     */
    public String acquireNewId() {
        String value = mIdPool.poll();
        if (value == null) {
            value = Integer.toString(mNextId.getAndIncrement());
        }
        return value;
    }

    public String notifyUnityObject(String uObject, String uMethod, Object inData) {
        String id = null;
        if (inData != null) {
            id = acquireNewId();
        }
        notifyUnityObject(uObject, uMethod, id, inData);
        return id;
    }

    /**
     * Stores nothing; a null id reaches Unity as an empty string.
     */
    public void notifyUnityObject(String uObject, String uMethod, String id) {
        UnityPlayer.UnitySendMessage(uObject, uMethod, (id == null) ? "" : id);
    }

    public void notifyUnityObject(String uObject, String uMethod, String id, Object inData) {
        if (id != null && inData != null) {
            mCallbackData.put(id, inData);
        }
        UnityPlayer.UnitySendMessage(uObject, uMethod, (id == null) ? "" : id);
    }

    public Object recoverData(String id) {
        // Removes the payload, so a second call with the same id returns null; the id itself is
        // not pooled here.
        return (id == null) ? null : mCallbackData.remove(id);
    }

    public void releaseId(String id) {
        if (id != null) {
            mCallbackData.remove(id);
            mIdPool.add(id);
        }
    }

    private static class InstanceHolder {
        public static final UnityCallbackManager INSTANCE = new UnityCallbackManager();
    }
}
