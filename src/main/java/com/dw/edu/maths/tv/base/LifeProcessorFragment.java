/*
 * Base fragment that keeps the view it was given, a page id that survives state saving, a resume
 * timestamp used for duration reporting, and a waiting dialog that is created only when first
 * needed. Message receivers are registered in BTListenerMgr under this fragment. onCreate calls
 * the onRegisterMessageReceiver hook, and onDestroy removes every receiver tied to this fragment.
 * The show methods create the dialog before showing it. The hide, title and cancel-listener
 * methods do nothing until some show call has created it. Subclasses override the registration
 * hook and getPageName.
 */
package com.dw.edu.maths.tv.base;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dw.core.utils.BTMessageLooper;
import com.dw.edu.maths.tv.dialog.BTWaittingDialog;

public abstract class LifeProcessorFragment extends Fragment {

    /**
     * Assigned in onViewCreated and null before that, which is why findViewById and
     * removeRootViewParent check it first.
     */
    protected View rootView;
    private BTWaittingDialog waittingDialog;

    /**
     * Starts as the identity hash of this instance; after recreation it is read back from the
     * saved bundle, so the page keeps one id across a rotation or process restore.
     */
    protected int mPageId;
    protected long mFragmentStartTime;
    protected String mLogTrack;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before any view exists, so receivers registered by the
        // hook can fire before rootView is set.
        onRegisterMessageReceiver();
        if (savedInstanceState == null) {
            mPageId = this.hashCode();
        } else {
            // If the bundle lacks the key, the new hash is used as the fallback, just as on first
            // creation.
            mPageId = savedInstanceState.getInt("pageId_f", this.hashCode());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, so getDuration counts from the latest resume, not from creation;
        // elapsedRealtime keeps counting through device sleep.
        mFragmentStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all receivers registered under this fragment, balancing the hook run in onCreate.
        onUnregisterMessageReceiver();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads; renaming it on one side breaks id restoration.
        outState.putInt("pageId_f", mPageId);
    }

    public void registerMessageReceiver(String key, BTMessageLooper.OnMessageListener listener) {
        BTListenerMgr.registerMessageReceiver(this, key, listener);
    }

    public void unRegisterMessageReceiver(BTMessageLooper.OnMessageListener listener) {
        BTListenerMgr.onUnregisterMessageReceiver(this, listener);
    }

    /**
     * Empty hook for subclasses; they call registerMessageReceiver here so registration happens
     * once per onCreate.
     */
    public void onRegisterMessageReceiver() {
    }

    public void onUnregisterMessageReceiver() {
        BTListenerMgr.onUnregisterMessageReceiver(this);
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected <T extends View> T findViewById(int id) {
        // The generic return is an unchecked cast, so asking for the wrong view type fails only
        // where the result is used.
        return rootView != null ? rootView.findViewById(id) : null;
    }


    protected void removeRootViewParent() {
        if (rootView == null) {
            return;
        }
        ViewParent viewParent = rootView.getParent();
        if (viewParent != null) {
            // The cast assumes every parent is a ViewGroup; detaching lets the same view be added
            // to a new container.
            ViewGroup parent = (ViewGroup) viewParent;
            parent.removeView(rootView);
        }
    }

    private void ensureWaittingDialog() {
        if (waittingDialog == null) {
            waittingDialog = new BTWaittingDialog(getContext());
        }
    }

    protected void showBTWaittingDialog(String msg, boolean isCancelable) {
        ensureWaittingDialog();

        // The dialog is shown only while the activity exists and is not finishing; otherwise the
        // request is dropped.
        if (getActivity() != null && waittingDialog != null && !getActivity().isFinishing()) {
            waittingDialog.showWaittingDialog(msg, isCancelable);
        }
    }

    protected void showBTWaittingDialog(boolean isCancelable) {
        ensureWaittingDialog();
        if (getActivity() != null && waittingDialog != null && !getActivity().isFinishing()) {
            waittingDialog.showWaittingDialog(isCancelable);
        }
    }

    public void showBTWaittingDialog() {
        ensureWaittingDialog();
        if (getActivity() != null && waittingDialog != null && !getActivity().isFinishing()) {
            waittingDialog.showWaittingDialog();
        }
    }

    public void hideBTWaittingDialog() {
        if (getActivity() != null && waittingDialog != null && !getActivity().isFinishing()) {
            waittingDialog.hideWaittingDialog();
        }
    }

    public void hideBTWaittingDialog(boolean isCancelable) {
        if (getActivity() != null && waittingDialog != null && !getActivity().isFinishing()) {
            waittingDialog.hideWaittingDialog(isCancelable);
        }
    }

    protected void updateBTWaittingDialogTitle(String message) {
        // Unlike the show and hide methods, this call does not check whether the activity is
        // finishing.
        if (getActivity() != null && waittingDialog != null) {
            waittingDialog.updateTitle(message);
        }
    }

    protected void setOnBTWaittingDialogCancelListener(BTWaittingDialog.OnBTCancelListener listener) {
        // A listener set before the first show call is discarded, because the dialog does not
        // exist yet.
        if (waittingDialog != null) {
            waittingDialog.setOnBTCancelListener(listener);
        }
    }

    public void hideWaitDialog() {
        hideBTWaittingDialog();
    }

    public void showWaitDialog() {
        // The short form always shows a dialog that cannot be cancelled.
        showBTWaittingDialog(false);
    }

    public int getPageId() {
        return mPageId;
    }

    public String getDuration() {
        // Elapsed milliseconds as text: resumed at 10000 and called at 12500 gives "2500"; before
        // any resume the start time is 0, so the result equals elapsedRealtime.
        return String.valueOf(SystemClock.elapsedRealtime() - mFragmentStartTime);
    }

    public String getPageName() {
        // Defaults to null; subclasses return their own page name.
        return null;
    }
}
