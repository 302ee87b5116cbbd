/*
 * Wraps a list of start-reminder items as one serializable value held by
 * CourseSectionInteractionVideoItem; the list is shared by reference, not copied, and may be null
 * or empty.
 */
package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;
import java.util.List;

public class CourseSectionStartRemind implements Serializable {
    private static final long serialVersionUID = 3914602376148659048L;

    private List<CourseSectionStartRemindItem> startRemindItems;

    public List<CourseSectionStartRemindItem> getStartRemindItems() {
        return startRemindItems;
    }

    public void setStartRemindItems(List<CourseSectionStartRemindItem> startRemindItems) {
        this.startRemindItems = startRemindItems;
    }
}
