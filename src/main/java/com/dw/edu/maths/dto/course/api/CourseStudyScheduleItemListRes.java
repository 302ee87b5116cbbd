/*
 * Response carrying a list of study schedule items. The list is kept by reference, so later
 * changes by the caller show up here, and it is null until set.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.commons.CommonRes;

import java.util.List;

public class CourseStudyScheduleItemListRes extends CommonRes {
    private static final long serialVersionUID = -5475942870088164342L;

    private List<CourseStudyScheduleItem> items;

    public List<CourseStudyScheduleItem> getItems() {
        return items;
    }

    public void setItems(List<CourseStudyScheduleItem> items) {
        this.items = items;
    }
}
