package com.dw.edu.maths.tv.base;

import com.dw.core.utils.BTMessageLooper;
import com.dw.edu.maths.tv.engine.BTEngine;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the process's message looper (BTEngine creates it on first use) and the receivers each
 * screen registered on it, so a screen can drop all of its receivers at once when it goes away.
 */
public class BTListenerMgr {

    public static BTMessageLooper mBTMessageLooper;

    /** Owner (an activity or fragment) to the receivers it registered. */
    private static final Map<Object, List<BTMessageLooper.OnMessageListener>> sReceivers = new IdentityHashMap<>();

    private BTListenerMgr() {
    }

    /**
     * Registers the listener for the command on the engine's looper, on behalf of the owner.
     */
    public static void registerMessageReceiver(Object owner, String key, BTMessageLooper.OnMessageListener listener) {
        if (owner == null || key == null || listener == null) {
            return;
        }
        BTEngine.singleton().getMessageLooper().registerReceiver(key, listener);
        synchronized (sReceivers) {
            List<BTMessageLooper.OnMessageListener> listeners = sReceivers.get(owner);
            if (listeners == null) {
                listeners = new ArrayList<>();
                sReceivers.put(owner, listeners);
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Unregisters one listener of the owner, from every command it was registered for.
     */
    public static void onUnregisterMessageReceiver(Object owner, BTMessageLooper.OnMessageListener listener) {
        if (owner == null || listener == null) {
            return;
        }
        synchronized (sReceivers) {
            List<BTMessageLooper.OnMessageListener> listeners = sReceivers.get(owner);
            if (listeners != null) {
                listeners.remove(listener);
                if (listeners.isEmpty()) {
                    sReceivers.remove(owner);
                }
            }
        }
        if (mBTMessageLooper != null) {
            mBTMessageLooper.unRegisterReceiver(listener);
        }
    }

    /**
     * Unregisters every listener the owner registered.
     */
    public static void onUnregisterMessageReceiver(Object owner) {
        if (owner == null) {
            return;
        }
        List<BTMessageLooper.OnMessageListener> listeners;
        synchronized (sReceivers) {
            listeners = sReceivers.remove(owner);
        }
        if (listeners != null && mBTMessageLooper != null) {
            for (BTMessageLooper.OnMessageListener listener : listeners) {
                mBTMessageLooper.unRegisterReceiver(listener);
            }
        }
    }
}
