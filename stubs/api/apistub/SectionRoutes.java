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

    /** Whether the user reported the section done to the running stand-in. */
    public static boolean isDone(long uid, long sectionId) {
        return CourseRoutes.isDone(uid, sectionId);
    }

    private static JsonObject sectionDone(ApiServer.Call c) {
        JsonObject r = new JsonObject();
        if (c.uid == null) {
            r.addProperty("rc", ApiServer.RC_NEED_SIGNIN);
            r.addProperty("errorInfo", "need sign in");
            return r;
        }
        JsonObject body = c.body != null && c.body.isJsonObject() ? c.body.getAsJsonObject() : new JsonObject();
        JsonElement section = body.get("sectionId");
        if (section == null || section.isJsonNull()) {
            r.addProperty("rc", ApiServer.RC_NOT_FOUND);
            r.addProperty("errorInfo", "no such section");
            return r;
        }
        JsonElement status = body.get("status");
        if (status == null || status.isJsonNull() || status.getAsInt() == 0) {
            CourseRoutes.markDone(c.uid, section.getAsLong());
        }
        r.addProperty("rc", ApiServer.RC_OK);
        return r;
    }
}
