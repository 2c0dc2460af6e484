/*
 * Checks the callback manager's bookkeeping: payloads are stored under the id sent to the scripts
 * and handed back once. They are dropped when the id is released, and released ids are reused.
 */
package com.zalrivik.bravelandwizardhh;

import static org.junit.Assert.*;

import com.jalnorix.tech.core.UnityCallbackManager;

import org.junit.Test;

public class UnityCallbackManagerTest extends LaunchedGameTestCase {

    @Test
    public void sendsIdsAndHandsPayloadsBackOnce() {
        UnityCallbackManager manager = UnityCallbackManager.getInstance();
        Object payload = new Object();
        // The returned id is exactly the text between the parentheses of the logged message.
        String id = manager.notifyUnityObject("Obj", "Method", payload);
        assertTrue(logged("Unity").contains("Obj.Method(" + id + ")"));
        assertSame(payload, manager.recoverData(id));
        assertNull(manager.recoverData(id));

        // A null String argument is sent as empty parentheses.
        manager.notifyUnityObject("Obj", "Plain", (String) null);
        assertTrue(logged("Unity").contains("Obj.Plain()"));

        // Data not recovered is dropped on release, and the id is handed out again.
        manager.notifyUnityObject("Obj", "Method", id, payload);
        manager.releaseId(id);
        assertNull(manager.recoverData(id));
        assertEquals(id, manager.acquireNewId());
    }
}
