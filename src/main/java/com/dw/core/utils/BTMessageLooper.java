package com.dw.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Message bus keyed by command (an API path such as "/auth/mathTV", or a name such as
 * "cmd_invalid_token"). sendMessage may be called from any thread; every receiver registered for
 * the command gets the message on the handler's thread, in registration order.
 */
public class BTMessageLooper {

    public interface OnMessageListener {
        void onMessage(Message msg);
    }

    private final Handler mHandler;
    /**
     * Guarded by itself: registration may come from any thread, while delivery reads it on the
     * handler's thread.
     */
    private final Map<String, List<OnMessageListener>> mReceivers = new HashMap<String, List<OnMessageListener>>();

    /**
     * @param handler the handler whose thread delivers messages; null means the main thread
     */
    public BTMessageLooper(Handler handler) {
        if (handler != null) {
            mHandler = handler;
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Registering the same receiver twice for one command has no further effect.
     */
    public void registerReceiver(String command, OnMessageListener receiver) {
        if (command == null || receiver == null) {
            return;
        }
        synchronized (mReceivers) {
            List<OnMessageListener> list = mReceivers.get(command);
            if (list == null) {
                list = new ArrayList<OnMessageListener>();
                mReceivers.put(command, list);
            }
            // contains compares with equals.
            if (!list.contains(receiver)) {
                list.add(receiver);
            }
        }
    }

    /**
     * Removes the receiver from every command it was registered for. A message already posted is
     * not delivered to it any more.
     */
    public void unRegisterReceiver(OnMessageListener receiver) {
        if (receiver == null) {
            return;
        }
        synchronized (mReceivers) {
            Iterator<List<OnMessageListener>> it = mReceivers.values().iterator();
            while (it.hasNext()) {
                List<OnMessageListener> list = it.next();
                // Empty lists are dropped, so a command with no receivers left drops its messages.
                list.remove(receiver);
                if (list.isEmpty()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Posts the message to the receivers of the command; it is dropped when none is registered
     * at delivery time.
     */
    public void sendMessage(final String command, final Message message) {
        if (command == null || message == null) {
            return;
        }
        // Receivers are looked up when the runnable runs, not at send time. A receiver registered
        // in between still gets the message.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<OnMessageListener> receivers;
                synchronized (mReceivers) {
                    List<OnMessageListener> list = mReceivers.get(command);
                    if (list == null) {
                        return;
                    }
                    // A copy, so receivers may register or unregister while being called.
                    receivers = new ArrayList<OnMessageListener>(list);
                }
                // Called outside the lock, so onMessage may register, unregister or send.
                for (OnMessageListener receiver : receivers) {
                    // Checked again for each receiver, so one removed by an earlier receiver is
                    // skipped.
                    if (isRegistered(command, receiver)) {
                        receiver.onMessage(message);
                    }
                }
            }
        });
    }

    private boolean isRegistered(String command, OnMessageListener receiver) {
        synchronized (mReceivers) {
            List<OnMessageListener> list = mReceivers.get(command);
            return list != null && list.contains(receiver);
        }
    }
}
