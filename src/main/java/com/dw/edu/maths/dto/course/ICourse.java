/*
 * Groups integer status, type and level codes into nested classes, so fields elsewhere can be
 * compared with named constants, and lists the TV course API paths. Codes are scoped to their
 * class: the same number means different things in different classes, e.g. 0 is DONE in
 * LessonDoneStatus but UNCOLLECTED in MedalCollectStatus. A value must therefore be read against
 * the class its field refers to.
 */
package com.dw.edu.maths.dto.course;

public interface ICourse {
    class CourseStatus {
        /**
         * Lifecycle codes rise from 0 for WATI_APPLY to 4 for FINISHED.
         */
        public static final int WATI_APPLY = 0;
        public static final int APPLYING = 1;
        public static final int PREPARING = 2;
        public static final int BEGINNING = 3;
        public static final int FINISHED = 4;
    }

    class CourseLevel {
        /**
         * Levels run from 1 to 12 with no level 0, so each constant's value equals its level
         * number.
         */
        public static final int LEVEL_1 = 1;
        public static final int LEVEL_2 = 2;
        public static final int LEVEL_3 = 3;
        public static final int LEVEL_4 = 4;
        public static final int LEVEL_5 = 5;
        public static final int LEVEL_6 = 6;
        public static final int LEVEL_7 = 7;
        public static final int LEVEL_8 = 8;
        public static final int LEVEL_9 = 9;
        public static final int LEVEL_10 = 10;
        public static final int LEVEL_11 = 11;
        public static final int LEVEL_12 = 12;
    }

    class LessonStatus {
        public static final int NORMAL = 0;
        public static final int DELETED = 1;
    }

    /**
     * Here and in SectionDoneStatus, LessonClockStatus, QuestionnaireStatus and
     * SectionClockStatus, 0 means done and 1 means not yet done, which is the reverse of a
     * boolean-style 1 for true.
     */
    class LessonDoneStatus {
        public static final int DONE = 0;
        public static final int UNDO = 1;
    }

    class BabyStudyStatus {
        public static final int DOING = 0;
        public static final int UNDO = 1;
    }

    class SectionDoneEmotion {
        public static final int LIKE = 1;
        public static final int UNLIKE = 0;
        public static final int UNDO = 1;
    }

    class SectionType {
        /**
         * Section types start at 2; 0 and 1 match none of these constants.
         */
        public static final int INTERACTION = 2;
        public static final int PRACTICE = 3;
        public static final int TRAINING = 4;
        public static final int EXAMINATION = 5;
        public static final int EXAMINATION_STAGE = 6;
    }

    class SectionDoneStatus {
        public static final int DONE = 0;
        public static final int UNDO = 1;
    }

    class UserCourseStatus {
        public static final int PURCHASED = 0;
    }

    class MedalCollectStatus {
        public static final int UNCOLLECTED = 0;
        public static final int COLLECTED = 1;
    }

    class LessonClockStatus {
        public static final int DONE = 0;
        public static final int UNDO = 1;
    }

    class LessonClockType {
        /**
         * FIRST is 0 and SUPPLEMENT is 1; SectionClockType repeats the same pattern.
         */
        public static final int FIRST = 0;
        public static final int SUPPLEMENT = 1;
    }

    class QuestionnaireStatus {
        public static final int DONE = 0;
        public static final int UNDO = 1;
    }

    class StudyMapItemType {
        public static final int LESSSON = 0;
        public static final int MEDAL = 1;
        public static final int REVIEW_LESSON = 2;
    }

    class LessonType {
        public static final int STUDY = 0;
        public static final int REVIEW = 1;
    }

    class StudyMapStatus {
        /**
         * UNLOCK is 0 and LOCK is 1, so a primitive int left at its default of 0 reads as
         * unlocked.
         */
        public static final int UNLOCK = 0;
        public static final int LOCK = 1;
    }

    class SectionClockStatus {
        public static final int DONE = 0;
        public static final int UNDO = 1;
    }

    class SectionClockType {
        public static final int FIRST = 0;
        public static final int SUPPLEMENT = 1;
    }
    /**
     * The four TV endpoints share the /edu/course/tv/ prefix; interface fields are constants even
     * without the explicit modifiers.
     */
    public static final String APIPATH_EDU_COURSE_TV_LESSON_GROUP_LIST_GET ="/edu/course/tv/lesson/group/list/get";
    public static final String APIPATH_EDU_COURSE_TV_SECTION_DONE ="/edu/course/tv/section/done";
    public static final String APIPATH_EDU_COURSE_TV_LEVEL_LIST_GET = "/edu/course/tv/level/list/get";
    public static final String APIPATH_EDU_COURSE_TV_STUDY_PAGE_GET = "/edu/course/tv/study/page/get";
}
