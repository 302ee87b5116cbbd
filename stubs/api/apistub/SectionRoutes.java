// The section part of the API stand-in: a finished lesson video reports its section done.
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * POST /edu/course/tv/section/done with a CourseSectionDoneTV body (courseId, lessonId, sectionId,
 * status; status 0 is done): the section is done for the caller's uid from then on, which Home's
 * study page shows (CourseRoutes.markDone). The reply is a CourseSectionDoneRes with rc 0.
 */
public final class SectionRoutes {
    private SectionRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/edu/course/tv/section/done", ApiServer.Level.TOKEN, SectionRoutes::sectionDone);
    }

    private static JsonObject sectionDone(ApiServer.Call c) {
        if (c.uid == null) {
            return ApiServer.reply(ApiServer.RC_NEED_SIGNIN, "need sign in");
        }
        JsonObject body = c.body != null && c.body.isJsonObject() ? c.body.getAsJsonObject() : new JsonObject();
        JsonElement section = body.get("sectionId");
        if (section == null || section.isJsonNull()) {
            return ApiServer.reply(ApiServer.RC_NOT_FOUND, "no such section");
        }
        JsonElement status = body.get("status");
        if (status == null || status.isJsonNull() || status.getAsInt() == 0) {
            CourseRoutes.markDone(c.uid, section.getAsLong());
        }
        return ApiServer.reply(ApiServer.RC_OK);
    }
}
