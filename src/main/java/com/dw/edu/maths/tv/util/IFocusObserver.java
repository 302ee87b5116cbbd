package com.dw.edu.maths.tv.util;

/**
 * Told by LessonListFocusObserverUtil when focus should move between the lesson grid and the
 * screen's own rows.
 */
public interface IFocusObserver {

    /**
     * @param hasFocus true when the grid hands focus back (D-pad up from its first row), false
     *                 when the grid has taken focus
     */
    void focusChange(boolean hasFocus);
}
