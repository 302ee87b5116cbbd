/*
 * Checks LessonListActivity against the levels, lesson groups and study items that ApiServer
 * serves. openList logs in as a test user through MainActivityTest.loginAs, builds the activity,
 * and waits until it shows the empty view, the network error or the first page's cards. Levels are
 * the tabs in tab_rv, group titles are in course_rv, and each group has a ViewPager page of item
 * cards. Focusing a tab rebuilds the titles and pages, and focusing a title turns the pager. Touch
 * mode is switched off before each test so focus and key events behave as with a remote.
 */
package com.dw.edu.maths.tv;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.dw.edu.maths.tv.video.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dw.edu.maths.tv.MainActivityTest.CAN_STUDY;
import static com.dw.edu.maths.tv.MainActivityTest.HOST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 6: the lesson list, on the stand-in's levels (stubs/api/apistub/data.json). */
public class LessonListActivityTest extends AppTestBase {
    // The data file's test users who see no level, and only a level without lesson groups.
    static final long NO_LEVELS = 20006, EMPTY_LEVEL = 20007;

    @Before
    public void useTheDpad() {
        // In touch mode most views will not take focus, so requestFocus and the D-pad checks need
        // it off.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    private LessonListActivity openList(long uid) throws Exception {
        MainActivityTest.loginAs(this, uid);
        LessonListActivity list = Robolectric.buildActivity(LessonListActivity.class).setup().get();
        // Any of the three end states ends the wait, so one helper serves the list, empty and
        // failure tests.
        waitFor(() -> list.findViewById(R.id.empty).getVisibility() == View.VISIBLE
                || list.findViewById(R.id.network_error).getVisibility() == View.VISIBLE
                || cards(list, 0) != null, 5000);
        return list;
    }

    /** The texts of a list's rows (one text view each). */
    private static List<String> texts(LessonListActivity list, int listId, int textId) {
        List<String> out = new ArrayList<>();
        ViewGroup rows = list.findViewById(listId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only laid-out children are read, so a row not yet laid out would be missing from the
            // result.
            out.add(((TextView) rows.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The laid-out study-item cards of a page of the pager, or null before there are any. */
    private static RecyclerView cards(LessonListActivity list, int page) {
        ViewPager pager = list.findViewById(R.id.view_pager);
        // No adapter yet, or too few pages for the one asked for.
        if (pager.getAdapter() == null || pager.getAdapter().getCount() <= page) return null;
        View view = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView();
        RecyclerView grid = view == null ? null : view.findViewById(R.id.vertical_rv);
        // A grid with no children also counts as not ready, so waitFor loops until the cards are
        // bound.
        return grid == null || grid.getChildCount() == 0 ? null : grid;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheStandInsLevelsGroupsAndItems() throws Exception {
        LessonListActivity list = openList(CAN_STUDY);
        assertEquals(Arrays.asList("Level 1 Numbers", "Level 2 Adding", "Level 3 Time and money"),
                texts(list, R.id.tab_rv, R.id.tab_tv));
        assertEquals(Arrays.asList("Counting", "Shapes", "Comparing"), texts(list, R.id.course_rv, R.id.tv_course_title));
        assertEquals(3, ((ViewPager) list.findViewById(R.id.view_pager)).getAdapter().getCount());
        RecyclerView cards = cards(list, 0);
        // Five items on the first page; the fifth, at index 4, must show the lock.
        assertEquals(5, cards.getAdapter().getItemCount());
        View first = cards.getChildAt(0);
        assertEquals("Counting to five", text(first, R.id.title));
        assertEquals("Fingers and toys", text(first, R.id.subtitle));
        // The duration is shown as minutes and seconds.
        assertEquals("3 min 5 s", text(first, R.id.tv_lesson_duration));
        assertEquals(View.GONE, first.findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, cards.getChildAt(4).findViewById(R.id.lock).getVisibility());
        // The cover image loads in the background, hence the wait.
        waitFor(() -> MainActivityTest.showsCover((ImageView) first.findViewById(R.id.bg), "counting-to-five"), 5000);
    }

    @Test
    public void cardClicksOpenVideoWithTheRightAddress() throws Exception {
        LessonListActivity list = openList(CAN_STUDY);
        RecyclerView cards = cards(list, 0);

        cards.getChildAt(0).performClick(); // a plain address plays as decoded
        Intent video = nextStarted();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The plain address is HOST followed by the video path, unchanged.
        assertEquals(HOST + "/video/l1-counting-1.mp4", video.getStringExtra("extra_url"));

        cards.getChildAt(1).performClick(); // an AUC address is signed for this user
        Intent[] signed = new Intent[1];
        // Signing needs a request first, so the start comes later; the assignment inside the
        // lambda keeps the intent once it arrives.
        waitFor(() -> (signed[0] = nextStarted()) != null, 5000);
        String address = signed[0].getStringExtra("extra_url");
        assertTrue(address, address.startsWith(HOST + "/video/auc/l1-counting-2.mp4?sign="));
        // A 200 from the server shows it accepts the signed address.
        assertEquals(200, MainActivityTest.fetch(address)[0]);

        cards.getChildAt(4).performClick(); // locked
        // Runs the looper for a moment so that a start arriving late would still be seen before
        // asserting there was none.
        idle(100);
        assertNull(nextStarted());
        // A locked card shows the app's no_learn_bering text as a toast instead of opening the
        // video.
        assertEquals(list.getString(R.string.no_learn_bering), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void focusOnAnotherLevelRebuildsTitlesAndPagesAndATitleTurnsThePager() throws Exception {
        LessonListActivity list = openList(CAN_STUDY);
        RecyclerView tabs = list.findViewById(R.id.tab_rv);
        assertTrue(tabs.getChildAt(0).hasFocus());
        tabs.getChildAt(1).requestFocus();
        // Waits until the first page shows level 2's first item, since the new level loads in the
        // background.
        waitFor(() -> cards(list, 0) != null
                && "One more".equals(text(cards(list, 0).getChildAt(0), R.id.title)), 5000);
        assertEquals(Arrays.asList("Adding up", "Taking away"), texts(list, R.id.course_rv, R.id.tv_course_title));
        assertEquals(2, ((ViewPager) list.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());

        ((RecyclerView) list.findViewById(R.id.course_rv)).getChildAt(1).requestFocus(); // a title turns the pager
        // Focusing the second title turns the pager to page 1.
        assertEquals(1, ((ViewPager) list.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void noLevelsOrALevelWithoutGroupsShowTheEmptyView() throws Exception {
        // Both users must get the empty view, with the pager and tabs hidden.
        for (long uid : new long[]{NO_LEVELS, EMPTY_LEVEL}) {
            LessonListActivity list = openList(uid);
            assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
            assertEquals(View.GONE, list.findViewById(R.id.view_pager).getVisibility());
            assertEquals(View.GONE, list.findViewById(R.id.tab_rv).getVisibility());
        }
    }

    @Test
    public void failedRequestShowsTheNetworkErrorAndReloadShowsTheList() throws Exception {
        MainActivityTest.loginAs(this, CAN_STUDY);
        // The server is stopped before the activity is built, so its first load fails.
        api.stop();
        LessonListActivity list = Robolectric.buildActivity(LessonListActivity.class).setup().get();
        waitFor(() -> list.findViewById(R.id.network_error).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, list.findViewById(R.id.tab_rv).getVisibility());

        // The server is started again on the same port, and reload must then load the full list.
        api.start(80);
        list.findViewById(R.id.reload_tv).performClick();
        waitFor(() -> cards(list, 0) != null, 5000);
        assertEquals(View.GONE, list.findViewById(R.id.network_error).getVisibility());
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.tab_rv)).getChildCount());
    }

    @Test
    public void leftAtTheFirstTabAndRightAtTheLastAreHeld() throws Exception {
        LessonListActivity list = openList(CAN_STUDY);
        RecyclerView tabs = list.findViewById(R.id.tab_rv);
        assertTrue(tabs.getChildAt(0).hasFocus());
        // At the first tab, left is consumed, so focus stays put, and right is not, so the normal
        // focus search moves on.
        assertTrue(press(list, KeyEvent.KEYCODE_DPAD_LEFT));
        assertFalse(press(list, KeyEvent.KEYCODE_DPAD_RIGHT));

        tabs.getChildAt(2).requestFocus();
        idle(100);
        // At the last tab it is the other way round: right is consumed and left is not.
        assertTrue(press(list, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertFalse(press(list, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(tabs.getChildAt(2).hasFocus());
    }

    /** Whether the screen held (consumed) a D-pad key down. */
    private static boolean press(LessonListActivity list, int keyCode) {
        // Only ACTION_DOWN is sent, and its return value says whether the screen consumed the key.
        return list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }
}
