/*
 * Shows the lessons passed in the fragment arguments in a three-column vertical TvRecyclerView and
 * tracks which cell has focus. Its own D-pad handling keeps focus inside the grid, except when the
 * user moves up from the first row; then it tells LessonListFocusObserverUtil to give focus away.
 * Clicking an unlocked lesson starts playback. The video string is decoded, and if the decoded
 * text ends in "true" an authorization request is sent; the reply on "/auc/geturl" builds a signed
 * URL. Otherwise the decoded text is used directly. currentItem, videoUrl and requestId carry
 * state from the click through to the VideoActivity launch.
 */
package com.dw.edu.maths.tv.lessonlist;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.btime.module.qbb_fun.utils.ToastUtils;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.ScreenUtils;
import com.dw.edu.maths.dto.auc.AucRes;
import com.dw.edu.maths.dto.course.tv.CourseStudyItemTV;
import com.dw.edu.maths.tv.R;
import com.dw.edu.maths.tv.base.BaseFragment;
import com.dw.edu.maths.tv.engine.BTEngine;
import com.dw.edu.maths.tv.util.CommonUI;
import com.dw.edu.maths.tv.util.LessonListFocusObserverUtil;
import com.dw.edu.maths.tv.util.PwdMaker;
import com.dw.edu.maths.tv.util.RSAEncrypt;
import com.dw.edu.maths.tv.video.VideoActivity;
import com.dw.edu.maths.tv.widget.tvrecyvlerview.TvRecyclerView;

import java.util.ArrayList;

public class LessonListFragment extends BaseFragment {

    /**
     * Argument key for a serializable ArrayList of CourseStudyItemTV, which loadLessons reads when
     * the view is created.
     */
    public final static String PARAMS = "params";
    private TvRecyclerView recyclerView;
    private LessonListDataAdapter adapter;
    private ArrayList<CourseStudyItemTV> lessons;
    /**
     * Makes the first key event notify false once. It is reset when focus is handed out upward, so
     * the next key event after that notifies again.
     */
    private boolean keyDispatched;
    /**
     * Used for the grid columns and for the key math below; the right-edge check compares with
     * column index 2, which is the last column when spanCount is 3.
     */
    private final int spanCount = 3;
    /**
     * Stays -1 until the adapter reports a focus change; until then, key handling lets every event
     * through.
     */
    private int focusedPosition = -1;
    private String videoUrl;
    private CourseStudyItemTV currentItem;
    private FocusListener focusListener;
    /**
     * 0 means no authorization request is pending. Otherwise it holds the id of the latest
     * request, and replies with any other id are dropped.
     */
    private int requestId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_list, container, false);
        // Order matters: initRecyclerView creates the adapter and the lessons list that
        // initListeners and loadLessons use.
        initRecyclerView(view);
        initListeners();
        loadLessons();
        return view;
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.vertical_rv);
        recyclerView.setItemAnimator(null);
        int spacing = ScreenUtils.dp2px(getContext(), 19);
        GridLayoutManager lm = new GridLayoutManager(getContext(), spanCount);
        lm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(lm);
        // Spacing is 19dp, converted to pixels for this screen.
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));

        lessons = new ArrayList<>();
        adapter = new LessonListDataAdapter(getContext(), lessons);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        adapter.setOnItemStateChangedListener(new LessonListDataAdapter.OnItemStateChangedListener() {
            @Override
            public void onItemFocusChanged(int position) {
                // Updated on every focus change the adapter reports, whether focus is gained or
                // lost.
                focusedPosition = position;
                if (focusListener != null)
                    focusListener.focus();
            }

            @Override
            public void onItemClick(int position) {
                Boolean isLock = lessons.get(position).getLock();
                // A null lock counts as unlocked, so the video plays.
                if (null != isLock && isLock) {
                    ToastUtils.show(getContext(), R.string.no_learn_bering);
                } else {
                    watchVideo(lessons.get(position));
                }
            }
        });
        recyclerView.setOnDispatchKeyEventListener(new TvRecyclerView.onDispatchKeyEventListener() {
            @Override
            public boolean onDispatchKeyEvent(KeyEvent event) {
                Log.d("devtest", "onDispatchKeyEvent");
                if (!keyDispatched) {
                    keyDispatched = true;
                    LessonListFocusObserverUtil.notifyData(false);
                }

                // With no focused cell yet, the event is not handled here.
                if (focusedPosition == -1) return false;
                // Only down and repeat actions are checked; key-up events go straight to return
                // false.
                if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Positions 0 to spanCount-1 form the first row.
                            if (focusedPosition < spanCount) {
                                keyDispatched = false;
                                // 第一行向上时通知交出焦点
                                LessonListFocusObserverUtil.notifyData(true);
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // This is the row count, size divided by spanCount rounded up. For 7
                            // lessons it is 2 + 1 = 3 rows, so positions above 3*2-1 = 5 (that is,
                            // 6 and up) have down blocked. For 6 lessons, positions 3 to 5 are
                            // blocked. With one row or an empty list, every down press is
                            // consumed.
                            int pageCount = (lessons.size() / spanCount) + (lessons.size() % spanCount > 0 ? 1 : 0);
                            // 一页展示完则禁掉向下
                            if (pageCount > 1) {
                                // 除最后一行，其余向下都由recyclerview自行处理
                                if (focusedPosition > spanCount * (pageCount - 1) - 1) {
                                    return true;
                                }
                            } else
                                return true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Column 0 has no cell to its left.
                            if (focusedPosition % spanCount == 0) {
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Right is blocked in the last column and on the last item. For
                            // example, with 7 lessons position 6 sits in column 0, but it is last,
                            // so right is consumed.
                            if ((focusedPosition % spanCount == 2) || focusedPosition == lessons.size() - 1) {
                                return true;
                            }
                            break;
                    }
                }
                // Keys that are not blocked above, and all other keys, return false.
                return false;
            }
        });
    }

    private void loadLessons() {
        // The argument list is copied into lessons, the same list object the adapter holds, and
        // the adapter is then told to rebind.
        ArrayList params = (ArrayList) getArguments().getSerializable(PARAMS);
        lessons.clear();
        lessons.addAll(params);
        adapter.notifyDataSetChanged();
    }

    /**
     * currentItem is kept so that the asynchronous authorization reply knows which lesson to play.
     */
    public void watchVideo(CourseStudyItemTV item) {
        currentItem = item;
        String videoStr = item.getVideo();
        // An empty video string does nothing.
        if (!TextUtils.isEmpty(videoStr)) {
            // An empty decode stops here. If the decoded text ends in "true", the still-encoded
            // videoStr is sent to requestVideoUrl; any other decoded text becomes videoUrl and
            // plays at once.
            if (TextUtils.isEmpty(PwdMaker.decode(videoStr))) {
                return;
            }
            // 看端传过来的字符串最后是不是"true",是的话进入鉴权，否则不用鉴权哦
            if (PwdMaker.decode(videoStr).endsWith(String.valueOf(true))) {
                // 鉴权
                requestVideoUrl(videoStr);
            } else {
                // 不用鉴权
                videoUrl = PwdMaker.decode(videoStr);
                playVideo(item);
            }
        }
    }

    /**
     * The listener is called with focus() on every item focus change the adapter reports.
     */
    public void setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/auc/geturl", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                // The waiting dialog is hidden for every reply on this path, including replies
                // that are dropped below.
                hideBTWaittingDialog();
                int requestId = msg.getData().getInt("requestId", 0);
                // Drops replies that arrive when no request is pending, and replies from an
                // earlier request that a later click replaced.
                if (requestId == 0 || requestId != LessonListFragment.this.requestId) {
                    return;
                }
                // Cleared before any further checks, so a repeated reply with the same id is
                // ignored.
                LessonListFragment.this.requestId = 0;
                if (!isMessageOK(msg)) {
                    // On failure, an error is shown only when the message carries error text.
                    if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                        CommonUI.showError(getContext(), getErrorInfo(msg));
                    }
                    return;
                }

                // 请求鉴权视频链接成功，直接打开播放器
                AucRes aucRes = (AucRes) msg.obj;
                if (null == aucRes) {
                    return;
                }

                // 拼接uid和token，再用返回的key通过RSA算法加密生成sign
                long uid = BTEngine.singleton().getUserMgr().getUID();
                // Everything from the last '?' onward is removed before the new query is added, so
                // "v.m3u8?t=1" becomes "v.m3u8".
                String url = PwdMaker.decode(aucRes.getUrl());
                if (!TextUtils.isEmpty(url) && -1 != url.lastIndexOf("?")) {
                    url = url.substring(0, url.lastIndexOf("?"));
                }
                String publicKey = aucRes.getKey();
                String token = aucRes.getToken();
                String result = null;
                try {
                    // The uid and the token are joined with an underscore: uid 42 and token "abc"
                    // give "42_abc".
                    String pwd = uid + "_" + token;
                    result = RSAEncrypt.encrypt(pwd, publicKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The final form is url?sign=<result>&token=<token>.
                    videoUrl = url + "?sign=" + result + "&token=" + token;
                    // Plays the lesson stored by the click that started this request.
                    playVideo(currentItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestVideoUrl(String ykUrl) {
        showBTWaittingDialog();
        // The returned id replaces any earlier pending id, so only the reply to the latest request
        // is accepted.
        requestId = BTEngine.singleton().getCommonMgr().getAucUrl(ykUrl);
    }

    private void playVideo(CourseStudyItemTV courseStudyItemTV) {
        // Reads the videoUrl field, so the field must be set before this call.
        Intent intent = VideoActivity.buildIntent(getContext(), videoUrl, courseStudyItemTV);
        startActivity(intent);
    }

    public interface FocusListener {
        void focus();
    }

    static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets left and top spacing only; no right or bottom offsets are set.
            outRect.left = spacing;
            outRect.top = spacing;
        }
    }
}
