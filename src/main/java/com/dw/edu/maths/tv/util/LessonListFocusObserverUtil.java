package com.dw.edu.maths.tv.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Links the lesson grid pages (LessonListFragment) to the lesson list screen, which registers
 * itself while it is open: the grid notifies when it takes focus and when it hands it back.
 */
public class LessonListFocusObserverUtil {

    private static final List<IFocusObserver> sObservers = new CopyOnWriteArrayList<>();

    private LessonListFocusObserverUtil() {
    }

    public static void register(IFocusObserver observer) {
        if (observer != null && !sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static void unregister(IFocusObserver observer) {
        sObservers.remove(observer);
    }

    /**
     * Tells every registered observer; see {@link IFocusObserver#focusChange(boolean)}.
     */
    public static void notifyData(boolean hasFocus) {
        for (IFocusObserver observer : sObservers) {
            observer.focusChange(hasFocus);
        }
    }
}
