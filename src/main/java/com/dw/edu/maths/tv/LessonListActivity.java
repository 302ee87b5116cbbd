/*
 * Shows course levels as a horizontal tab row and, for the chosen level, its lesson groups as a
 * title row above a ViewPager with one LessonListFragment per group. initData registers this
 * activity as a focus observer, shows the waiting dialog and requests the level list. The response
 * handler accepts only the reply whose request id matches, fills the tab titles, and after 500 ms
 * builds the pages for level 0. After that, each tab focus change rebuilds the pages for its
 * level, and each title focus change moves the pager to the same index. Content, empty and
 * network-error views replace one another through the three show methods.
 */
package com.dw.edu.maths.tv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.ScreenUtils;
import com.dw.edu.maths.dto.base.Response;
import com.dw.edu.maths.dto.course.api.PageData;
import com.dw.edu.maths.dto.course.tv.CourseLessonGroupTV;
import com.dw.edu.maths.dto.course.tv.CourseLevelTV;
import com.dw.edu.maths.dto.course.tv.CourseStudyItemTV;
import com.dw.edu.maths.tv.base.BaseActivity;
import com.dw.edu.maths.tv.base.CommonActivity;
import com.dw.edu.maths.tv.engine.BTEngine;
import com.dw.edu.maths.tv.lessonlist.LessonListFragment;
import com.dw.edu.maths.tv.lessonlist.LessonListTabAdapter;
import com.dw.edu.maths.tv.lessonlist.LessonTitleAdapter;
import com.dw.edu.maths.tv.lessonlist.LessonTitleItem;
import com.dw.edu.maths.tv.util.BTViewUtils;
import com.dw.edu.maths.tv.util.IFocusObserver;
import com.dw.edu.maths.tv.util.LessonListFocusObserverUtil;
import com.dw.edu.maths.tv.widget.tvrecyvlerview.TvRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragments call back through FocusListener. IFocusObserver callbacks arrive because initData
 * registers this activity with LessonListFocusObserverUtil, and onDestroy unregisters it.
 */
public class LessonListActivity extends CommonActivity implements LessonListFragment.FocusListener, IFocusObserver {

    private TvRecyclerView tabRecyclerView;
    private LessonListTabAdapter tabAdapter;
    private List<String> tabTitles;
    /**
     * Stays -1 until a tab is focused or pages are built. While it is -1, the tab row's key
     * listener lets every key through.
     */
    private int selectedTabIndex = -1;
    private ViewPager viewPager;
    private View emptyView;
    private View networkErrorView;
    private TextView reloadTextView;
    private TvRecyclerView courseRecyclerView;
    private LessonTitleAdapter titleAdapter;
    private List<LessonTitleItem> titleItems;
    /**
     * Id of the level-list request still awaiting a reply. The handler sets it to -1 once a reply
     * is handled, so a late or repeated reply with an old id is dropped.
     */
    private int levelRequestId = 0;
    private List<CourseLevelTV> levels;
    /**
     * Index of the title that last took focus. focusChange uses it to put focus back on the same
     * title.
     */
    private int focusedTitleIndex = -1;
    /**
     * True until the first tab focus callback, which then only clears it. This keeps level 0's
     * pages, built by the delayed task in the response handler, from being built twice.
     */
    private boolean firstLoad = true;

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, LessonListActivity.class);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lesson_list;
    }

    @Override
    public void initView() {
        tabRecyclerView = findViewById(R.id.tab_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecyclerView.setLayoutManager(layoutManager);
        tabRecyclerView.setItemAnimator(null);
        // The 15 dp gap goes on the left and top of every tab. See LessonSpacingDecoration.
        tabRecyclerView.addItemDecoration(new LessonSpacingDecoration(ScreenUtils.dp2px(this, 15)));
        tabTitles = new ArrayList<>();
        tabAdapter = new LessonListTabAdapter(tabTitles);
        tabRecyclerView.setAdapter(tabAdapter);

        viewPager = findViewById(R.id.view_pager);
        // Keeps up to two pages on each side of the current one alive, so moving between nearby
        // groups does not recreate their fragments.
        viewPager.setOffscreenPageLimit(2);
        emptyView = findViewById(R.id.empty);
        networkErrorView = findViewById(R.id.network_error);
        reloadTextView = findViewById(R.id.reload_tv);

        // The post runs after the row has been laid out. Tab 0 is selected only if the row is
        // visible at that moment.
        tabRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (tabRecyclerView.getVisibility() == View.VISIBLE) {
                    tabRecyclerView.setItemSelected(0, true);
                }
            }
        });

        courseRecyclerView = findViewById(R.id.course_rv);
        LinearLayoutManager courseLayoutManager = new LinearLayoutManager(this);
        courseLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        courseRecyclerView.setLayoutManager(courseLayoutManager);
        courseRecyclerView.setItemAnimator(null);
        titleItems = new ArrayList<>();
        titleAdapter = new LessonTitleAdapter(titleItems);
        courseRecyclerView.setAdapter(titleAdapter);
    }


    @Override
    public void initListener() {

        reloadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending a new request replaces the stored id, so only the reply to this retry is
                // accepted.
                levelRequestId = BTEngine.singleton().getCourseMgr().requestCourseLevelListData();
                networkErrorView.setVisibility(View.GONE);
                showBTWaittingDialog();
            }
        });

        tabAdapter.setOnItemFocusChangedListener(new LessonListTabAdapter.OnItemFocusChangedListener() {
            @Override
            public void onItemFocusChanged(int position) {

                // The previous tab's view is cleared only if it is still laid out. The new
                // position's view is then marked selected.
                if (tabRecyclerView.getLayoutManager().findViewByPosition(selectedTabIndex) != null) {
                    tabRecyclerView.getLayoutManager().findViewByPosition(selectedTabIndex).setSelected(false);
                }
                selectedTabIndex = position;
                tabRecyclerView.getLayoutManager().findViewByPosition(position).setSelected(true);

                //重新拼接标题
                int levelCount = levels.size();
                // Rebuilds tabTitles from levels, skipping null entries. The title row is then
                // redrawn.
                tabTitles.clear();
                for (int i = 0; i < levelCount; i++) {
                    CourseLevelTV courseLevelTV = levels.get(i);
                    if (courseLevelTV != null) {
                        tabTitles.add(courseLevelTV.getTitle());
                    }
                }
                titleAdapter.notifyDataSetChanged();

                // Levels are looked up by tab position. This works because the response handler
                // dropped null levels, so tab i is level i.
                CourseLevelTV courseLevelTV = levels.get(position);
                if (courseLevelTV != null) {
                    List<CourseLessonGroupTV> lessonGroups = courseLevelTV.getLessonGroups();
                    if (lessonGroups != null) {
                        // On the first callback, level 0's pages are already on their way from the
                        // response handler, so only the flag is cleared.
                        if (!firstLoad) {
                            showLessonGroups(lessonGroups, position);
                        }
                        firstLoad = false;
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }
            }
        });

        titleAdapter.setOnItemStateChangedListener(new LessonTitleAdapter.OnItemFocusChangedListener() {
            @Override
            public void onItemFocusChanged(int position) {
                // Only the focused title gets both the selected and the coloured state. Each
                // changed row is redrawn on its own.
                focusedTitleIndex = position;
                if (titleItems != null) {
                    int titleTotal = titleItems.size();
                    for (int i = 0; i < titleTotal; i++) {
                        LessonTitleItem lessonTitleItem = titleItems.get(i);
                        if (lessonTitleItem != null) {
                            lessonTitleItem.setSelect(position == i);
                            lessonTitleItem.setColorText(focusedTitleIndex == i);
                            titleAdapter.notifyItemChanged(i);
                        }
                    }
                }
                // Titles and fragments are built together in showLessonGroups, and both skip null
                // groups, so title i matches page i. The page switch is made without animation.
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position, false);
                }
            }

            @Override
            public void onItemClick(int position) {

            }
        });


        tabRecyclerView.setOnDispatchKeyEventListener(new TvRecyclerView.onDispatchKeyEventListener() {
            @Override
            public boolean onDispatchKeyEvent(KeyEvent event) {
                // Consumes LEFT on the first tab and RIGHT on the last tab, so focus cannot leave
                // the row at either end. Example: with 3 tabs and tab 2 selected, RIGHT returns
                // true. Returning false lets normal focus handling run.
                if (selectedTabIndex == -1) return false;
                if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (selectedTabIndex == 0)
                                return true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (selectedTabIndex == tabTitles.size() - 1)
                                return true;
                            break;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void initData() {
        // Registering as an observer before the request starts means focus callbacks can arrive
        // before the levels have loaded.
        LessonListFocusObserverUtil.register(this);
        showBTWaittingDialog();
        levelRequestId = BTEngine.singleton().getCourseMgr().requestCourseLevelListData();
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/edu/course/tv/level/list/get", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                hideBTWaittingDialog();
                Bundle bundle = msg.getData();
                // A reply with no id reads as -1, and -1 never matches because of the second
                // condition in the check below.
                int requestId = bundle.getInt("requestId", -1);
                // The id is cleared before the reply is processed, so a second delivery of the
                // same reply is ignored.
                if (requestId == levelRequestId && levelRequestId != -1) {
                    levelRequestId = -1;
                    if (BaseActivity.isMessageOK(msg)) {
                        Response response = (Response) msg.obj;
                        if (response != null) {
                            Object object = response.data;
                            if (object instanceof PageData) {
                                PageData pageData = (PageData) object;
                                levels = pageData.list;
                                // Null levels get no tab, so they are dropped to keep tab i on level i.
                                if (levels != null) {
                                    levels.removeAll(Collections.singleton(null));
                                }
                                // A null list, or a list that became empty after removing nulls,
                                // shows the empty view instead of tabs.
                                if (levels != null && !levels.isEmpty()) {
                                    showContentViews();
                                    int courseLevelCount = levels.size();
                                    for (int i = 0; i < courseLevelCount; i++) {
                                        CourseLevelTV courseLevelTV = levels.get(i);
                                        if (courseLevelTV != null) {
                                            tabTitles.add(courseLevelTV.getTitle());
                                        }
                                    }
                                    tabAdapter.notifyDataSetChanged();


                                    // Level 0 is shown first. Its pages are built after a 500 ms
                                    // delay, and the isDestroyed check skips the build if the
                                    // activity was closed during the delay.
                                    CourseLevelTV courseLevelTV = levels.get(0);
                                    if (courseLevelTV != null) {
                                        List<CourseLessonGroupTV> lessonGroups = courseLevelTV.getLessonGroups();
                                        if (lessonGroups != null) {
                                            viewPager.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!isDestroyed()) {
                                                        showLessonGroups(lessonGroups, 0);
                                                    }
                                                }
                                            }, 500);
                                        } else {
                                            showEmptyView();
                                        }
                                    } else {
                                        showEmptyView();
                                    }
                                } else {
                                    showEmptyView();
                                }
                            }
                        } else {
                            showEmptyView();
                        }
                    } else {
                        showNetworkError();
                    }
                }
            }
        });
    }

    private void showLessonGroups(List<CourseLessonGroupTV> lessonGroups, int index) {
        // Declared final because the anonymous pager adapter below reads pages from this list.
        final List<Fragment> fragments = new ArrayList<>();
        if (lessonGroups != null) {
            titleItems.clear();
            int itemCount = lessonGroups.size();
            for (int i = 0; i < itemCount; i++) {
                CourseLessonGroupTV lessonGroup = lessonGroups.get(i);
                if (lessonGroup != null) {

                    LessonTitleItem titleItem = new LessonTitleItem();
                    // The first group starts selected, matching the pager's default page 0.
                    titleItem.setSelect(i == 0);
                    titleItem.setTitle(lessonGroup.getTitle());
                    titleItems.add(titleItem);

                    // One fragment per non-null group. It receives this activity as its focus
                    // listener and the group's study items under the "params" key.
                    LessonListFragment fragment = new LessonListFragment();
                    fragment.setFocusListener(this);
                    Bundle bundle = new Bundle();
                    // A group with a null study-item list shows the empty view and abandons the
                    // whole build, leaving titleItems partly filled (the title row is told) and the
                    // pager adapter unchanged. The cast needs getStudyItems to return an ArrayList
                    // so it can go into the bundle as Serializable.
                    ArrayList<CourseStudyItemTV> studyItems = (ArrayList<CourseStudyItemTV>) lessonGroup.getStudyItems();
                    if (studyItems == null) {
                        titleAdapter.notifyDataSetChanged();
                        showEmptyView();
                        return;
                    }
                    bundle.putSerializable("params", studyItems);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }
            }
        }
        // A new adapter replaces the old one each time, so the pager shows only this level's
        // groups.
        FragmentStatePagerAdapter fragmentStatePagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(fragmentStatePagerAdapter);
        // Records which tab these pages belong to. Only for tab 0 is the tab re-selected here.
        selectedTabIndex = index;
        titleAdapter.notifyDataSetChanged();
        if (selectedTabIndex == 0) {
            tabRecyclerView.setItemSelected(index, true);
        }
    }

    /**
     * Shows the tabs and pager and hides both placeholders. This is the only path that makes
     * content visible again after an empty or error state.
     */
    private void showContentViews() {
        BTViewUtils.setViewVisible(viewPager);
        BTViewUtils.setViewVisible(tabRecyclerView);
        BTViewUtils.setViewGone(emptyView);
        BTViewUtils.setViewGone(networkErrorView);
    }


    private void showEmptyView() {
        BTViewUtils.setViewGone(viewPager);
        BTViewUtils.setViewGone(tabRecyclerView);
        BTViewUtils.setViewGone(networkErrorView);
        BTViewUtils.setViewVisible(emptyView);
    }

    /**
     * Hides the content and the empty view. Focus moves to the reload text so the remote can
     * trigger a retry right away.
     */
    private void showNetworkError() {
        BTViewUtils.setViewGone(viewPager);
        BTViewUtils.setViewGone(tabRecyclerView);
        BTViewUtils.setViewGone(emptyView);
        BTViewUtils.setViewVisible(networkErrorView);
        reloadTextView.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops focus callbacks from reaching this activity after it is destroyed.
        LessonListFocusObserverUtil.unregister(this);
    }

    @Override
    public void focusChange(boolean hasFocus) {
        if (!hasFocus) {
            courseRecyclerView.clearFocus();
        } else {
            courseRecyclerView.setItemSelected(focusedTitleIndex, true);
        }
    }

    @Override
    public void focus() {
        if (titleItems != null) {
            int count = titleItems.size();
            for (int i = 0; i < count; i++) {
                LessonTitleItem lessonTitleItem = titleItems.get(i);
                if (lessonTitleItem != null) {
                    lessonTitleItem.setColorText(false);
                    titleAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Item decoration that adds the same offset to every item.
     */
    static class LessonSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        LessonSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Only the left and top offsets are set. Right and bottom keep the values outRect
            // already had.
            outRect.left = outRect.top = spacing;
        }
    }
}
