/*
 * An exit confirmation dialog with an exit button, a cancel button and an optional QR code image
 * loaded from a configured URL. Focus sets the look: the button that has focus gets the
 * highlighted style. Cancel gets focus again each time the window gains focus, so it is the
 * default choice. Exit dismisses the dialog and then clears the activity stack through
 * ActivityStack.
 */
package com.dw.edu.maths.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.core.imageloader.SimpleImageLoader;
import com.dw.edu.maths.tv.R;
import com.dw.edu.maths.tv.base.ActivityStack;
import com.dw.edu.maths.tv.engine.BTEngine;

public class ExitDialog extends Dialog {

    private TextView cancelButton;
    private TextView exitButton;

    public ExitDialog(@NonNull Context context) {
        super(context, R.style.bt_custom_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_exit);

        exitButton = findViewById(R.id.exit);
        cancelButton = findViewById(R.id.cancel);

        ImageView qrCode = findViewById(R.id.qr_code);

        // The image loads only when the config returns a non-empty URL; otherwise the view keeps
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(BTEngine.singleton().getCommonMgr().getConfigUrl("weixin_offiaccount_url"))){
            SimpleImageLoader.with(qrCode)
                    .load(BTEngine.singleton().getCommonMgr().getConfigUrl("weixin_offiaccount_url"))
                    .into(qrCode);
        }

        // These starting styles match the default focus on cancel, which onWindowFocusChanged
        // sets.
        styleButton(exitButton, false);
        styleButton(cancelButton, true);

        // The back key still closes the dialog; only touches outside it are ignored.
        setCanceledOnTouchOutside(false);

        // Only exit gets a focus listener: with two buttons, exit losing focus means cancel has
        // it, so one listener restyles both.
        exitButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                styleButton(exitButton, hasFocus);
                styleButton(cancelButton, !hasFocus);
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ActivityStack.clearActivity();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog(){
        show();
    }

    private void styleButton(TextView button, boolean selected){
        if (selected){
            button.setTextColor(getContext().getResources().getColor(R.color.white));
            button.setBackground(getContext().getResources().getDrawable(R.drawable.bg_exit_dialog_btn_facus));
        } else {
            button.setTextColor(getContext().getResources().getColor(R.color.main_color));
            button.setBackground(getContext().getResources().getDrawable(R.drawable.bg_exit_dialog_btn_normal));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs every time the window regains focus, not just the first time, so coming back to the
        // dialog moves focus to cancel again.
        if (hasFocus){
            cancelButton.requestFocus();
        }
    }
}
