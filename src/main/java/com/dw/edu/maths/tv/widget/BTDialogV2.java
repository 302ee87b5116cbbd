/*
 * Builds and shows custom dialogs one at a time from a layout that holds title, message, confirm
 * and cancel text views, with a static flag that blocks a second dialog. Both showCommonDialog
 * overloads return early while the flag is set, inflate the layout, and fill in or hide its views.
 * They then pass the view to create, which builds a title-less Dialog sized to the screen. A
 * dismiss, a cancel, a button click or the content view detaching clears the flag; a successful
 * show sets it and keeps a weak reference to the dialog.
 */
package com.dw.edu.maths.tv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dw.edu.maths.tv.R;

import java.lang.ref.WeakReference;

/**
 * 自定义弹窗风格
 */
public class BTDialogV2 {
    /**
     * Process-wide flag that lets only one dialog from this class be shown at a time; it is
     * cleared on dismiss, cancel, a button click or when the dialog leaves the window.
     */
    protected static boolean sIsShowing;
    /**
     * The latest dialog shown, held weakly so this static field does not keep a closed dialog or
     * its activity in memory.
     */
    public static WeakReference<Dialog> mDialogWeakReference;

    /**
     * Either callback runs after the dialog has been dismissed and the flag cleared.
     */
    public interface OnDlgClickListener {
        void onPositiveClick();
        void onNegativeClick();
    }

    public static boolean getIsShowing() {
        return sIsShowing;
    }

    public static void setIsShowing(boolean isShowing){
        BTDialogV2.sIsShowing = isShowing;
    }

    public static void showCommonDialog(Context context,
                                        int titleResId,
                                        int messageResId,
                                        int layoutResId,
                                        boolean cancelable,
                                        int btnConfirmResId,
                                        int btnCancelResId,
                                        final OnDlgClickListener clickListener) {
        // A request made while a dialog is up is dropped silently, not queued.
        if(sIsShowing){
            return ;
        }
        View contentView = null;
        TextView titleTv = null, msgTv= null, confirmTv = null, cancelTv = null;
        // Any failure while inflating or filling the views is logged and swallowed; if inflation
        // itself fails, contentView stays null, create returns null and nothing is shown.
        try {
            contentView = LayoutInflater.from(context).inflate(layoutResId, null);

            titleTv =  contentView.findViewById(R.id.title_tv);
            msgTv =  contentView.findViewById(R.id.msg_tv);

            confirmTv =  contentView.findViewById(R.id.confirm_tv);
            cancelTv =  contentView.findViewById(R.id.cancel_tv);

            // A resource id of 0 or less means the value was not given: the title and message keep
            // the layout's own text, and a button with no text is hidden with GONE.
            if(titleResId > 0){
                titleTv.setText(titleResId);
            }

            if(messageResId > 0){
                msgTv.setText(messageResId);
            }

            if(btnConfirmResId > 0){
                confirmTv.setText(btnConfirmResId);
                confirmTv.setVisibility(View.VISIBLE);
            } else{
                confirmTv.setVisibility(View.GONE);
            }

            if(btnCancelResId > 0){
                cancelTv.setText(btnCancelResId);
                cancelTv.setVisibility(View.VISIBLE);
            } else{
                cancelTv.setVisibility(View.GONE);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }

        final Dialog dialog = create(context, cancelable, contentView, false);
        if(dialog == null){
            return;
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setIsShowing(false);
            }
        });

        // The flag is cleared before dismiss, so by the time the callback runs the guard already
        // allows a new dialog.
        if(confirmTv != null){
            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIsShowing(false);
                    dialog.dismiss();
                    if(clickListener != null){
                        clickListener.onPositiveClick();
                    }
                }
            });
        }

        if(cancelTv != null){
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIsShowing(false);
                    dialog.dismiss();
                    if(clickListener != null){
                        clickListener.onNegativeClick();
                    }
                }
            });
        }
        // Shows only for an Activity, or a ContextWrapper whose direct base is one, and only if it
        // is not finishing. For example, an application context resolves to no activity, so the
        // dialog is built but never shown and the flag stays false.
        if (context != null && !dialog.isShowing()) {
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                ContextWrapper contextWrapper = (ContextWrapper) context;
                Context baseContext = contextWrapper.getBaseContext();
                if (baseContext instanceof Activity) {
                    activity = (Activity) baseContext;
                }
            }
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
                mDialogWeakReference = new WeakReference<>(dialog);
                setIsShowing(true);
            }
        }
    }

    /**
     * Same flow as the resource-id version, with TextUtils.isEmpty standing in for the id > 0
     * test; here the dialog is shown directly, without resolving an activity first.
     */
    public static void showCommonDialog(Context context,
                                        String title,
                                        String message,
                                        int layoutResId,
                                        boolean cancelable,
                                        String btnConfirm,
                                        String btnCancel,
                                        final OnDlgClickListener clickListener) {
        if(sIsShowing){
            return ;
        }
        View contentView = LayoutInflater.from(context).inflate(layoutResId, null);

        TextView titleTv = contentView.findViewById(R.id.title_tv);
        TextView msgTv = contentView.findViewById(R.id.msg_tv);

        TextView confirmTv = contentView.findViewById(R.id.confirm_tv);
        TextView cancelTv = contentView.findViewById(R.id.cancel_tv);

        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }

        if(!TextUtils.isEmpty(message)){
            msgTv.setText(message);
        }

        if(!TextUtils.isEmpty(btnConfirm)){
            confirmTv.setText(btnConfirm);
            confirmTv.setVisibility(View.VISIBLE);
        } else{
            confirmTv.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(btnCancel)){
            cancelTv.setText(btnCancel);
            cancelTv.setVisibility(View.VISIBLE);
        } else{
            cancelTv.setVisibility(View.GONE);
        }

        final Dialog dialog = create(context, cancelable, contentView, false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setIsShowing(false);
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsShowing(false);
                dialog.dismiss();
                if(clickListener != null){
                    clickListener.onPositiveClick();
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsShowing(false);
                dialog.dismiss();
                if(clickListener != null){
                    clickListener.onNegativeClick();
                }
            }
        });
        dialog.show();
        mDialogWeakReference = new WeakReference<>(dialog);
        sIsShowing = true;
    }

    /**
     * 创建弹窗，需要自己控制展示
     */
    public static Dialog create(Context context, boolean cancelable, View contentView, boolean needVerticallyCenter) {
        // A null view yields null, so callers must check the result before using it.
        if(contentView == null){
            return null;
        }
        final Dialog dialog = new Dialog(context, R.style.bt_custom_dialog);
        // One flag controls both the back key and touches outside the window.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // Cancel clears the flag directly; the dismiss listener that showCommonDialog installs
        // covers the other ways the dialog closes.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sIsShowing = false;
            }
        });
        // A dialog whose activity ends without a dismiss leaves the window too, so the flag is
        // cleared then as well.
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                sIsShowing = false;
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The dialog is 75% of the screen width, or 50% when the activity requested landscape; a
        // 1920-pixel-wide landscape screen gives 960 pixels. Only an Activity context is checked,
        // and only SCREEN_ORIENTATION_LANDSCAPE is matched.
        float widthFactor = 0.75f;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        Window dialogWindow = dialog.getWindow();
        if(context instanceof Activity){
            int orientation = ((Activity) context).getRequestedOrientation();
            if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                widthFactor = 0.5f;
            }
        }
        if (dialogWindow != null) {
            int width = (int) (dm.widthPixels * widthFactor);
            // With needVerticallyCenter the height is fixed at 75% of the screen height (1080
            // pixels gives 810); otherwise the window wraps its content.
            if(needVerticallyCenter){
                height = (int) (dm.heightPixels * 0.75f);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);

            // Window features must be requested before any content is set, so these two calls
            // cannot change order.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            // 0xffffff has a zero alpha byte, so the window background is fully transparent and
            // only the layout's own background shows.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
            dialogWindow.setContentView(contentView, params);
        }
        return dialog;
    }
}
