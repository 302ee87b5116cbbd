package com.dw.edu.maths.dto.medal;

/**
 * API paths and integer codes shared by client and server for medals. Codes travel as plain ints,
 * so a value must never be renumbered once in use; MedalStatus and MedalCollectStatus share 0/1
 * but are separate scales.
 */
public interface IMedal {
    /** 用户勋章收集列表 */
    String APIPATH_EDU_MEDAL_CLIENT_LIST_GET = "/edu/medal/client/list/get";

    /** 勋章列表 */
    String APIPATH_EDU_MEDAL_OPT_LIST_GET = "/edu/medal/opt/list/get";

    /** 勋章详情 */
    String APIPATH_EDU_MEDAL_OPT_GET = "/edu/medal/opt/get";

    /** 勋章新增或更新 */
    String APIPATH_EDU_MEDAL_OPT_ADD_OR_UPDATE = "/edu/medal/opt/add/or/update";

    // 勋章状态
    class MedalStatus {
        /** 正常 */
        public static final int NORMAL = 0;

        /** 删除 */
        public static final int DELETED = 1;
    }

    // 用户勋章收集状态
    class MedalCollectStatus {
        /** 正常 */
        public static final int NORMAL = 0;

        /** 删除 */
        public static final int DELETED = 1;
    }

    // 勋章收集状态
    class CollectStatus {
        /** 未收集 */
        public static final int UNCOLLECTED = 0;

        /** 已收集 */
        public static final int COLLECTED = 1;
    }

    // 勋章类型 1-知识点积累 2-累积学习奖励 3-累积分享奖励 4-其他
    class MedalType {
        /** 知识点积累 */
        public static final int KNOWLEDGE = 1;

        /** 累积学习奖励 */
        public static final int CUMULATIVE_LEARNING = 2;

        /** 累积分享奖励 */
        public static final int CUMULATIVE_SHARE = 3;

        /** 其他 */
        public static final int OTHER = 4;
    }

    // 达成条件-动作类型 1-完成学习 2-分享 3-登录 4-购买
    class ConditionsAction {
        /** 完成学习 */
        public static final int COMPLETE_STUDY = 1;

        /** 分享 */
        public static final int SHARE = 2;

        /** 登录 */
        public static final int LOGIN = 3;

        /** 购买 */
        public static final int BUY = 4;
    }

    // 达成条件-动作对象 1-课程 2-课时 3-关卡 4-app
    class ConditionsActionObject {
        /** 课程 */
        public static final int COURSE = 1;

        /** 课时 */
        public static final int LESSON = 2;

        /** 关卡 */
        public static final int SECTION = 3;

        /** app */
        public static final int APP = 4;
    }

    // 达成条件-统计方式 1-累积 2-连续 3-指定
    class ConditionsStatisticalMethods {
        /** 累积 */
        public static final int CUMULATIVE = 1;

        /** 连续 */
        public static final int CONTINUOUS = 2;

        /** 指定 */
        public static final int SPECIFIED = 3;
    }

    // 达成条件-次数单位 0-其他 1-次 2-天
    class ConditionsUnit {
        /** 其他 */
        public static final int OTHER = 0;

        /** 次 */
        public static final int NUM = 1;

        /** 天 */
        public static final int DAY = 2;
    }

}
