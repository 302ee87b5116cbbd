/*
 * Constants for the knowledge API: the request path of the knowledge map endpoint, plus integer
 * codes for the statuses and types of targets, paths, practices, explanations and study results.
 */
package com.dw.edu.maths.dto.course.api;

public interface IKnowledge {
    /**
     * Interface fields are implicitly public static final, so callers read this as
     * IKnowledge.APIPATH_KNOWLEDGE_MAP_GET.
     */
    String APIPATH_KNOWLEDGE_MAP_GET = "/edu/knowledge/map/get";

    /**
     * Nested classes in an interface are implicitly public and static. Their ints are compile-time
     * constants inlined into callers, so changing a value means rebuilding those callers.
     */
    class TargetStatus {
        public static final int NORMAL = 0;
        public static final int DELETED = 1;
    }

    class TargetTagType {
        public static final int BASE = 0;
        public static final int MIDDLE = 1;
        public static final int ADVANCE = 2;
    }

    class PathStatus {
        public static final int NORMAL = 0;
        public static final int DELETED = 1;
    }

    class PracticeStatus {
        public static final int NORMAL = 0;
        public static final int DELETED = 1;
    }

    class PracticeType {
        public static final int PRACTICE = 0;
        public static final int TRAINING = 1;
    }

    class ExplanationStatus {
        public static final int NORMAL = 0;
        public static final int DELETED = 1;
    }

    class StudyResultStatus {
        public static final int PERFECT = 0;
        public static final int PART = 1;
        public static final int NOTHING = 2;
    }
}
