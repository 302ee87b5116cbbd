/*
 * Drives the TV home screen. On start it hides every state view, shows a waiting dialog and asks
 * the presenter for a QR code, and each onResume asks the presenter for the study page. Each
 * request's id is stored, and the handlers registered for reply messages act only when the
 * message's requestId matches that id. A study page reply fills the today and all-lessons cards or
 * switches to the empty or network-error view. A click on the today card either plays the lesson's
 * decoded video URL at once or first fetches a signed URL from the auc service. The back key opens
 * an exit dialog, and onDestroy cancels pending requests by id.
 */
package com.dw.edu.maths.tv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dw.btime.module.qbb_fun.FileItem;
import com.dw.btime.module.qbb_fun.imageloader.ImageLoaderUtil;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.ViewUtils;
import com.dw.edu.maths.dto.auc.AucRes;
import com.dw.edu.maths.dto.course.tv.CourseStudyItemTV;
import com.dw.edu.maths.dto.course.tv.CourseStudyPageTVRes;
import com.dw.edu.maths.tv.base.BaseActivity;
import com.dw.edu.maths.tv.base.CommonActivity;
import com.dw.edu.maths.tv.engine.BTEngine;
import com.dw.edu.maths.tv.presenter.MainPresenter;
import com.dw.edu.maths.tv.util.BTViewUtils;
import com.dw.edu.maths.tv.util.CommonUI;
import com.dw.edu.maths.tv.util.PwdMaker;
import com.dw.edu.maths.tv.util.RSAEncrypt;
import com.dw.edu.maths.tv.video.VideoActivity;
import com.dw.edu.maths.tv.widget.ExitDialog;
import com.dw.edu.maths.tv.widget.roundimageview.RoundedImageView;

public class MainActivity extends CommonActivity<MainPresenter> implements View.OnClickListener {

    /**
     * Ids of outstanding requests, where 0 means none was sent. onDestroy cancels every id that is
     * not 0, and the reply handlers compare the message's requestId against these ids so that
     * replies to other or older calls are ignored.
     */
    private int mainDataRequestId = 0;
    private int aucRequestId = 0;
    private int qrCodeRequestId = 0;

    /**
     * Cleared by the first delayed pass in onWindowFocusChanged, so that initial focus is placed
     * only once per activity instance.
     */
    private boolean firstFocusPending = true;  // 标识是否需要切换焦点到第一个view上

    private View emptyParent;
    private View networkErrorView;
    private TextView reloadTextView;
    private TextView reloadEmptyTextView;

    private View todayViewParent;
    private View allViewParent;
    private TextView todayLessonText;
    private TextView allLessonText;
    private TextView beforeLessonTips;
    private View lessonOverTipsView;
    private TextView overTipsTitle;
    private TextView overTipsSubtitle;
    private RoundedImageView todayImage;
    private RoundedImageView allImage;
    private TextView todayTitle;
    private TextView allTitle;

    // store today's study item
    private CourseStudyItemTV todayLesson;

    private ExitDialog exitDialog;

    /**
     * Read once in initData. Both image targets use it as a flat ColorDrawable for the
     * placeholder, for errors and for a null bitmap.
     */
    private int defaultCardColor;

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        return intent;
    }

    @Override
    protected MainPresenter getPresenter() {
        return new MainPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        super.initView();

        networkErrorView = findViewById(R.id.network_error);
        emptyParent = findViewById(R.id.empty_parent);

        reloadTextView = findViewById(R.id.reload_tv);
        reloadEmptyTextView = findViewById(R.id.reload_empty_tv);

        todayViewParent = findViewById(R.id.today_view_parent);
        todayLessonText = findViewById(R.id.today_lesson);
        allViewParent = findViewById(R.id.all_view_parent);
        allLessonText = findViewById(R.id.all_lesson);
        beforeLessonTips = findViewById(R.id.before_lesson_tips);
        lessonOverTipsView = findViewById(R.id.lesson_over_tips);

        todayImage = findViewById(R.id.today_img);
        allImage = findViewById(R.id.all_img);

        todayTitle = findViewById(R.id.today_title);
        allTitle = findViewById(R.id.all_title);

        overTipsTitle = findViewById(R.id.over_tips_title);
        overTipsSubtitle = findViewById(R.id.over_tips_subtitle);
    }

    @Override
    public void initListener() {
        todayViewParent.setOnClickListener(this);
        allViewParent.setOnClickListener(this);

        reloadTextView.setOnClickListener(this);
        reloadEmptyTextView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Nothing shows until the first study page reply picks the cards, the empty view or the
        // error view.
        hideAllStates();
        showBTWaittingDialog();
        defaultCardColor = getResources().getColor(R.color.main_card_default_bg);
        // Only the QR code is requested here; the study page request is sent from onResume.
        qrCodeRequestId = mPresenter.getQRCode();
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();

        registerMessageReceiver("/edu/course/tv/study/page/get", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);

                // A message without a requestId reads as 0, and the extra != 0 test keeps it from
                // matching before any request. After a match the id becomes -1, so a repeated
                // reply for the same request is dropped.
                if (requestId == mainDataRequestId && mainDataRequestId != 0) {
                    hideBTWaittingDialog();
                    mainDataRequestId = -1;
                    // When the message is not OK, arg1 values 1006 and 1008 leave the screen as it
                    // is. Any other failure shows the network error view with focus on its reload
                    // button.
                    if (BaseActivity.isMessageOK(msg)) {
                        CourseStudyPageTVRes res = (CourseStudyPageTVRes) msg.obj;

                        // A page always switches to the lesson cards first, and its status then
                        // adds tips or falls back to the empty view. A reply without a page shows
                        // the empty view with its reload button.
                        if (res != null && res.getCourseStudyPage() != null) {
                            showLessonContent();
                            // today lesson item
                            showTodayLesson(res.getCourseStudyPage().getStudyItem());
                            // all lesson item
                            showAllLesson(res.getCourseStudyPage().getAllLessonItem());
                            // show study status text
                            showStudyStatus(res.getCourseStudyPage().getStatus(), res.getCourseStudyPage().getStudyItem());
                        } else {
                            showEmptyState(true);
                        }
                    } else if (msg.arg1 != 1006 && msg.arg1 != 1008) {
                        // show network error
                        showNetworkError();
                    }
                }
            }
        });

        registerMessageReceiver("/auc/geturl", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);

                // aucRequestId is reset to 0 on the first match, so a second reply for the same
                // request does nothing.
                if (requestId != 0 && requestId == aucRequestId) {
                    hideBTWaittingDialog();
                    aucRequestId = 0;
                    if (BaseActivity.isMessageOK(msg)) {
                        AucRes res = (AucRes) msg.obj;
                        if (res == null) {
                            return;
                        }
                        long uid = BTEngine.singleton().getUserMgr().getUID();
                        String videoTmpUrl = PwdMaker.decode(res.getUrl());
                        // The decoded URL is cut at its last '?', dropping any existing query so
                        // that sign and token become the only parameters. For example, a decoded
                        // "x/v.mp4?a=1" becomes "x/v.mp4".
                        if (!TextUtils.isEmpty(videoTmpUrl) && -1 != videoTmpUrl.lastIndexOf("?")) {
                            videoTmpUrl = videoTmpUrl.substring(0, videoTmpUrl.lastIndexOf("?"));
                        }
                        String keyOriginStr = res.getKey();
                        String token = res.getToken();
                        String key = null;
                        try {
                            // The sign is uid + "_" + token, RSA-encrypted with the key string
                            // from the reply. If encryption throws, the stack trace is printed and
                            // key stays null.
                            key = RSAEncrypt.encrypt(uid + "_" + token, keyOriginStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The result goes into the videoUrl field because playVideo reads the
                            // field rather than taking an argument.
                            videoUrl = videoTmpUrl + "?sign=" + key + "&token=" + token;
                            playVideo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure an error is shown only when getErrorInfo yields text; no
                        // state view changes.
                        if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(MainActivity.this, getErrorInfo(msg));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.today_view_parent: {
                // todayLesson is set only by showTodayLesson, so a click on the today card does
                // nothing until a study page with a study item has arrived.
                if (todayLesson != null) {
                    watchTodayVideo(todayLesson.getVideo());
                }
            }
            break;
            case R.id.all_view_parent: {
                startActivity(LessonListActivity.buildIntent(this));
            }
            break;
            case R.id.reload_tv:
            // Both reload buttons resend the study page request under a fresh id and hide every
            // state view until the reply picks one again.
            case R.id.reload_empty_tv: {
                showBTWaittingDialog();
                mainDataRequestId = mPresenter.getMainData();
                hideAllStates();
            }
            break;
        }
    }

    /**
     * 重写key的down方法 -- 覆写默认的返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed. It opens the exit dialog, which is created on first use
                // and reused afterwards. All other keys fall through to the default handling.
                if (exitDialog == null)
                    exitDialog = new ExitDialog(this);
                exitDialog.showDialog();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // Runs 500 ms after each window focus change and acts on the views' state at that moment.
        // The pass places focus once, only while the window has focus. It picks, in order, the
        // network error reload button, then the today card (or the all-lessons card when today has
        // been made unfocusable by status 2 or 4), then the empty-view reload button.
        todayViewParent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.this != null && !MainActivity.this.isFinishing() && hasFocus && firstFocusPending) {
                    firstFocusPending = false;
                    if (networkErrorView.getVisibility() == View.VISIBLE) {
                        reloadTextView.requestFocus();
                    } else if (todayImage.isShown()) {
                        if (todayViewParent.isFocusable()) {
                            todayViewParent.requestFocus();
                        } else {
                            allViewParent.requestFocus();
                        }
                    } else if (emptyParent.getVisibility() == View.VISIBLE) {
                        reloadEmptyTextView.requestFocus();
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sends a fresh study page request and overwrites the stored id. Returning
        // from the video or lesson list screens therefore refreshes the cards, and a late reply to
        // the previous id is ignored.
        mainDataRequestId = mPresenter.getMainData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainDataRequestId != 0) {
            BTEngine.singleton().getCourseMgr().cancelRequest(mainDataRequestId);
        }
        if (aucRequestId != 0) {
            BTEngine.singleton().getCourseMgr().cancelRequest(aucRequestId);
        }
        if (qrCodeRequestId != 0) {
            BTEngine.singleton().getCourseMgr().cancelRequest(qrCodeRequestId);
        }
    }

    /**
     * A null item returns early and keeps the previous todayLesson. Otherwise the item is stored
     * for onClick and playVideo. A cover starting with "http" goes into FileItem.url and any other
     * non-empty cover into gsonData; an empty cover sets neither.
     */
    private void showTodayLesson(CourseStudyItemTV studyItem) {
        if (studyItem == null) return;
        todayLesson = studyItem;
        todayLessonText.setText(studyItem.getHead());
        String cover = studyItem.getCover();
        FileItem fileDataItem = new FileItem(0, 0);
        if (!TextUtils.isEmpty(cover)) {
            if (cover.startsWith("http")) {
                fileDataItem.url = cover;
            } else {
                fileDataItem.gsonData = cover;
            }
        }
        fileDataItem.fitType = 2;

        // todayImageTarget draws the loaded bitmap, or the default card colour for a placeholder,
        // an error or a null bitmap.
        ImageLoaderUtil.loadImage(MainActivity.this, fileDataItem, todayImageTarget);

        todayTitle.setText(studyItem.getTitle());
    }

    /**
     * Handles the cover the same way as showTodayLesson but for the all-lessons card. It sets no
     * title and keeps no reference to the item.
     */
    private void showAllLesson(CourseStudyItemTV allLessonItem) {
        if (allLessonItem == null) return;
        allLessonText.setText(allLessonItem.getHead());
        String cover = allLessonItem.getCover();
        FileItem fileDataItem = new FileItem(0, 0);
        if (!TextUtils.isEmpty(cover)) {
            if (cover.startsWith("http")) {
                fileDataItem.url = cover;
            } else {
                fileDataItem.gsonData = cover;
            }
        }
        fileDataItem.fitType = 2;

        ImageLoaderUtil.loadImage(MainActivity.this, fileDataItem, allImageTarget);
    }

    /**
     * Runs after showLessonContent, so the cards are already visible. Statuses 0 and 1 switch to
     * the empty view without a reload button. Statuses 2 and 4 make the today card unfocusable and
     * swap its title for a tip. Status 3 makes the card focusable and focuses it. Any other value
     * skips the switch, but both tips are still hidden.
     */
    private void showStudyStatus(Integer status, CourseStudyItemTV studyItem) {
        switch (status) {
            case 0:
            case 1:  // 没有安排课程
                showEmptyState(false);
                break;
            case 2:  // 课前
                todayViewParent.clearFocus();
                // Losing focusability also sends the first-focus pass to the all-lessons card
                // instead.
                todayViewParent.setFocusable(false);
                beforeLessonTips.setText(studyItem.getTitle());
                todayTitle.setText("");
                break;
            case 3:  // 可以上课
                todayViewParent.setFocusable(true);
                todayViewParent.requestFocus();
                break;
            case 4:  // 下课
                todayViewParent.clearFocus();
                todayViewParent.setFocusable(false);
                overTipsTitle.setText(studyItem.getTitle());
                overTipsSubtitle.setText(studyItem.getSubhead());
                todayTitle.setText("");
                break;
        }

        // Tip visibility is set after the switch for every status, so a later reply with a
        // different status hides tips left by an earlier one.
        beforeLessonTips.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        lessonOverTipsView.setVisibility(status == 4 ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides everything while a request is in flight. The show methods below each leave exactly one
     * of the lesson cards, the empty view or the network error view visible.
     */
    private void hideAllStates() {
        setLessonViewsVisible(false);
        BTViewUtils.setViewGone(emptyParent);
        BTViewUtils.setViewGone(networkErrorView);
    }

    /**
     * Toggles only the two labels and the two card containers; the tips and images keep their own
     * visibility.
     */
    private void setLessonViewsVisible(boolean isLessonVisible) {
        todayLessonText.setVisibility(isLessonVisible ? View.VISIBLE : View.GONE);
        allLessonText.setVisibility(isLessonVisible ? View.VISIBLE : View.GONE);
        todayViewParent.setVisibility(isLessonVisible ? View.VISIBLE : View.GONE);
        allViewParent.setVisibility(isLessonVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * showReload is true when the reply had no page: the reload button is shown and focused. It is
     * false for statuses 0 and 1, where the button is hidden with setViewInVisible.
     */
    private void showEmptyState(boolean showReload) {
        setLessonViewsVisible(false);
        BTViewUtils.setViewVisible(emptyParent);
        BTViewUtils.setViewGone(networkErrorView);

        if (showReload) {
            ViewUtils.setViewVisible(reloadEmptyTextView);
            reloadEmptyTextView.requestFocus();
        } else {
            ViewUtils.setViewInVisible(reloadEmptyTextView);
        }
    }

    private void showLessonContent() {
        setLessonViewsVisible(true);
        BTViewUtils.setViewGone(emptyParent);
        BTViewUtils.setViewGone(networkErrorView);
    }

    private void showNetworkError() {
        setLessonViewsVisible(false);
        BTViewUtils.setViewGone(emptyParent);
        BTViewUtils.setViewVisible(networkErrorView);
        reloadTextView.requestFocus();
    }

    /**
     * Read by playVideo. It is set either from the decoded lesson video string or from the signed
     * URL built from the auc reply.
     */
    private String videoUrl;

    /**
     * 观看当日视频
     */
    public void watchTodayVideo(String videoUrlTmp) {
        // Returns when the string or its PwdMaker decoding is empty. A decoded value ending in
        // "true" sends the still-encoded string to the auc service, and playback waits for that
        // reply handler. Any other decoded value is played as it is.
        if (TextUtils.isEmpty(videoUrlTmp) || TextUtils.isEmpty(PwdMaker.decode(videoUrlTmp)))
            return;
        if (PwdMaker.decode(videoUrlTmp).endsWith(String.valueOf(Boolean.TRUE))) {
            requestAucUrl(videoUrlTmp);
        } else {
            videoUrl = PwdMaker.decode(videoUrlTmp);
            playVideo();
        }

    }

    /**
     * 获取视频授权
     */
    private void requestAucUrl(String videoUrlTmp) {
        // The waiting dialog is hidden by the auc reply handler, which matches on the id returned
        // here.
        showBTWaittingDialog();
        aucRequestId = BTEngine.singleton().getCommonMgr().getAucUrl(videoUrlTmp);
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // Passes todayLesson along with videoUrl, so both are expected to be set before this call.
        startActivity(VideoActivity.buildIntent(this, videoUrl, todayLesson));
    }

    /**
     * Image callbacks for the today card. A loaded bitmap is drawn, and a placeholder, an error or
     * a null result all show a flat defaultCardColor fill; the loader's own drawables are ignored.
     */
    private ITarget<Bitmap> todayImageTarget = new ITarget<Bitmap>() {
        @Override
        public void loadResult(Bitmap data, int status) {
            setTodayBitmap(data, status);
        }

        @Override
        public void loadPlaceholder(Drawable placeHolder, int status) {
            todayImage.setImageDrawable(new ColorDrawable(defaultCardColor));
        }

        @Override
        public void loadError(Drawable errorDraw, int status) {
            todayImage.setImageDrawable(new ColorDrawable(defaultCardColor));
        }

        public void setTodayBitmap(Bitmap data, int status) {
            if (data != null) {
                todayImage.setImageBitmap(data);
            } else {
                todayImage.setImageDrawable(new ColorDrawable(defaultCardColor));
            }
        }
    };

    /**
     * Same handling as todayImageTarget, aimed at the all-lessons image.
     */
    private ITarget<Bitmap> allImageTarget = new ITarget<Bitmap>() {
        @Override
        public void loadResult(Bitmap data, int status) {
            setAllBitmap(data, status);
        }

        @Override
        public void loadPlaceholder(Drawable placeHolder, int status) {
            allImage.setImageDrawable(new ColorDrawable(defaultCardColor));
        }

        @Override
        public void loadError(Drawable errorDraw, int status) {
            allImage.setImageDrawable(new ColorDrawable(defaultCardColor));
        }

        public void setAllBitmap(Bitmap data, int status) {
            if (data != null) {
                allImage.setImageBitmap(data);
            } else {
                allImage.setImageDrawable(new ColorDrawable(defaultCardColor));
            }
        }
    };
}
