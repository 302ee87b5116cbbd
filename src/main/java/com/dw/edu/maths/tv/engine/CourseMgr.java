/*
 * Sends the TV app's course requests through the CloudCommand client that BaseMgr creates in init,
 * so init must run before any request method. Three GET calls fetch the study page, the lesson
 * group list and the course level list, and each is parsed into its own response type.
 * courseComplete posts one finished section. Every request method returns the handle CloudCommand
 * gives back, which can be passed to cancelRequest. makeKey builds the id key that CourseSp uses
 * for video positions.
 */
package com.dw.edu.maths.tv.engine;

import android.content.Context;
import android.os.Bundle;

import com.dw.cloudcommand.CloudCommand;
import com.dw.edu.maths.dto.base.Response;
import com.dw.edu.maths.dto.course.api.CourseSectionDoneRes;
import com.dw.edu.maths.dto.course.api.PageData;
import com.dw.edu.maths.dto.course.tv.CourseLessonGroupTVListRes;
import com.dw.edu.maths.dto.course.tv.CourseLevelTV;
import com.dw.edu.maths.dto.course.tv.CourseSectionDoneTV;
import com.dw.edu.maths.dto.course.tv.CourseStudyPageTVRes;
import com.dw.edu.maths.tv.engine.sp.BaseMgr;
import com.google.gson.reflect.TypeToken;

public class CourseMgr extends BaseMgr {

    public static final String EXTRA_BID = "extra_bid";
    public static final String EXTRA_COURSE_ID = "extra_courseId";
    public static final String EXTRA_LESSON_ID = "extra_lessonId";
    public static final String EXTRA_SECTION_ID = "extra_section";
    public CourseMgr() {
        super("RPC-CourseMgr");
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void unInit() {
        super.unInit();
    }

    public void deleteAll() {
    }

    void onBidChanged() {
    }


    //课程主tab
    public int requestMainTabData() {
        // No query map is sent, so this GET takes no parameters from the caller.
        int requestHandle = mRPCClient.runGetHttps("/edu/course/tv/study/page/get",null, CourseStudyPageTVRes.class, new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestType, int errorCode, Object param) {

            }

            @Override
            public void afterResponse(int requestType, int errorCode, Object param, Bundle reserve) {

            }
        },null);
        return requestHandle;
    }

    //课程子tab列表
    public int requestLessonListData() {
        int requestHandle = mRPCClient.runGetHttps("/edu/course/tv/lesson/group/list/get",null, CourseLessonGroupTVListRes.class, new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestType, int errorCode, Object param) {

            }

            @Override
            public void afterResponse(int requestType, int errorCode, Object param, Bundle reserve) {

            }
        },null);
        return requestHandle;
    }


    //课程 一级列表
    public int requestCourseLevelListData() {
        // The level list response is generic, so its type is given as a Gson TypeToken rather than
        // a Class, which keeps the full Response<PageData<CourseLevelTV>> type for parsing.
        int requestHandle = mRPCClient.runGetHttps("/edu/course/tv/level/list/get",null, new TypeToken<Response<PageData<CourseLevelTV>>>(){}.getType(), new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestType, int errorCode, Object param) {

            }

            @Override
            public void afterResponse(int requestType, int errorCode, Object param, Bundle reserve) {

            }
        },null);
        return requestHandle;
    }


    /**
     * Joins the ids with underscores in lesson, course, section order, e.g. makeKey(3, 7, 12)
     * gives "3_7_12"; anything storing and reading by this key must pass the ids in the same
     * order.
     */
    public static String makeKey(long lessonId, long courseId, long sectId) {
        return lessonId + "_" + courseId + "_" + sectId;
    }

    public int courseComplete(long lessonId, long courseId, long sectId) {
        CourseSectionDoneTV param = new CourseSectionDoneTV();
        param.setCourseId(courseId);
        param.setLessonId(lessonId);
        param.setSectionId(sectId);
        param.setStatus(0);
        // The body is the CourseSectionDoneTV built above with status 0; unlike the GET calls,
        // runPostHttps takes no argument after the listener.
        int requestHandle = mRPCClient.runPostHttps("/edu/course/tv/section/done",null, param, CourseSectionDoneRes.class, new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestType, int errorCode, Object param) {

            }

            @Override
            public void afterResponse(int requestType, int errorCode, Object param, Bundle reserve) {

            }
        });
        return requestHandle;
    }


}
