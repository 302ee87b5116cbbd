/*
 * Wraps an Android Dialog that shows a title line and a rotating progress image, both inflated
 * from a layout in initView. Each constructor builds the dialog the same way; the two- and
 * three-argument ones also apply cancelable flags and route the dialog's cancel event to the
 * OnBTCancelListener. That listener is read when the cancel happens, so it can be set after
 * construction. Show methods start the rotation and then show the dialog, and hide methods clear
 * the rotation and then dismiss it.
 */
package com.dw.edu.maths.tv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dw.edu.maths.tv.R;

public class BTWaittingDialog {

    private Dialog dialog;
    private TextView titleView;
    private ImageView progressView;
    private Animation rotateAnimation;
    /**
     * Stays null until setOnBTCancelListener is called; a cancel with no listener set is ignored.
     */
    private OnBTCancelListener cancelListener;

    public BTWaittingDialog(Context context){
        initView(context);
    }


    /**
     * Back press and touches outside the dialog both follow isCancelable, so one flag enables or
     * disables both ways of cancelling.
     */
    public BTWaittingDialog(Context context,boolean isCancelable){
        initView(context);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(cancelListener!=null){
                    cancelListener.onCancel();
                }
            }
        });
    }

    public BTWaittingDialog(Context context,boolean isCancelable,String title){
        initView(context);
        titleView.setText(title);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(cancelListener!=null){
                    cancelListener.onCancel();
                }
            }
        });
    }
    public void setCanceledOnTouchOutside(boolean cancel){
        if(dialog!=null){
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void setOnBTCancelListener(OnBTCancelListener cancelListener){
        this.cancelListener=cancelListener;
    }

    /**
     * If loading the rotation animation throws, the error is printed and the field stays null, but
     * the layout and dialog are still built.
     */
    private void initView(Context context){
        try{
            rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.bt_waitting_dialog);
        }catch (Exception e){
            e.printStackTrace();
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.bt_custom_waitting_dialog, null);
        titleView=rootView.findViewById(R.id.title_tv);
        progressView=rootView.findViewById(R.id.progress);
        dialog = new Dialog(context, R.style.bt_waitting_dialog);
        Window window = dialog.getWindow();
        if(window != null){
            // Sizes the window to wrap the inflated layout, so the dialog is only as large as its
            // title and progress image.
            window.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }


    public boolean isShowing(){
        return dialog!=null && dialog.isShowing();
    }

    /**
     * A null or empty title is ignored and the previous text stays, unlike
     * showWaittingDialog(String, boolean), which sets any text it gets.
     */
    public void updateTitle(String title){
        if(titleView==null){
            return;
        }
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
    }

    /**
     * Does nothing while already showing, so repeated calls neither restart the rotation nor show
     * the dialog twice.
     */
    public void showWaittingDialog(){
        if(dialog!=null && !dialog.isShowing()){
            startProgressAnimation();
            dialog.show();
        }

    }

    /**
     * The cancelable flags are applied and the rotation restarted on every call, even when the
     * dialog is already visible; only show() is skipped in that case.
     */
    public void showWaittingDialog(boolean isCancelable){
        if(dialog!=null){
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelable);
            startProgressAnimation();
            if(!dialog.isShowing()){
                dialog.show();
            }
        }

    }

    /**
     * The message replaces the title even when the dialog is already showing, but the rotation is
     * only started when the dialog is first shown.
     */
    public void showWaittingDialog(String message ,boolean isCancelable){
        if(dialog != null && titleView != null){
            titleView.setText(message);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelable);
            if(!dialog.isShowing()){
                startProgressAnimation();
                dialog.show();
            }
        }

    }

    private void startProgressAnimation(){
        if(progressView==null){
            return;
        }
        progressView.clearAnimation();
        progressView.startAnimation(rotateAnimation);
    }

    private void stopProgressAnimation(){
        if(progressView!=null){
            progressView.clearAnimation();
        }
    }

    /**
     * Any exception from stopping or dismissing is caught and printed, so hiding never throws to
     * the caller.
     */
    public void hideWaittingDialog(){
        if(dialog!=null && dialog.isShowing()){
            try {
                stopProgressAnimation();
                dialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * The cancelable flags set here are kept after dismissal and still apply the next time the
     * no-argument showWaittingDialog shows the dialog, since that method does not reset them.
     */
    public void hideWaittingDialog(boolean isCancelable){
        if(dialog!=null && dialog.isShowing()){
            try {
                stopProgressAnimation();
                dialog.setCancelable(isCancelable);
                dialog.setCanceledOnTouchOutside(isCancelable);
                dialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public interface OnBTCancelListener{
        void onCancel();
    }

}
