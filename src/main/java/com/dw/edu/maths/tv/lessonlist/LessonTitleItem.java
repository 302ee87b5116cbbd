/*
 * Holds the title, selected flag and colour flag that LessonTitleAdapter reads when it binds a
 * row; both flags start false.
 */
package com.dw.edu.maths.tv.lessonlist;

public class LessonTitleItem {
    private String title;
    private boolean selected;
    private boolean colorText = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return selected;
    }

    public void setSelect(boolean select) {
        this.selected = select;
    }

    public boolean isColorText() {
        return colorText;
    }

    public void setColorText(boolean colorText) {
        this.colorText = colorText;
    }
}
