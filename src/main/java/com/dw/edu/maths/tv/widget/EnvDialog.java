/*
 * A dialog of radio buttons for choosing which server environment the app uses, where each
 * button's tag holds a numeric type. The type stored in persisted settings is checked when the
 * dialog opens. Choosing a different type applies it, logs the user out and restarts the app at
 * the splash screen in a fresh task.
 */
package com.dw.edu.maths.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.dw.edu.maths.tv.R;
import com.dw.edu.maths.tv.SplashActivity;
import com.dw.edu.maths.tv.engine.BTEngine;

public class EnvDialog extends Dialog {

    public EnvDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_radio);

        RadioGroup radioGroup = findViewById(R.id.radio_parent);

        // Runs before the listener is attached, so checking the stored choice here does not set
        // off a restart.
        selectCurrentServer();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checkedView = group.findViewById(checkedId);
                // Tags are read as integers; 1 to 4 map to the setters in applyServer, and any
                // other number changes nothing there.
                String tag = checkedView.getTag().toString();

                int customIpType = Integer.valueOf(tag);

                // Choosing the server that is already active does nothing and leaves the dialog
                // open.
                if (isServerChanged(customIpType)){
                    applyServer(customIpType);
                    dismiss();
                    Intent intent = new Intent(getContext(), SplashActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity in the existing
                    // task, so the splash screen starts in an empty task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    BTEngine.singleton().getUserMgr().setLogin(false);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    private void applyServer(int customIpType){
        switch (customIpType){
            case 1:
                BTEngine.singleton().getSpMgr().getLauncherSp().setOfficialServer();
                break;
            case 2:
                BTEngine.singleton().getSpMgr().getLauncherSp().setTestServer();
                break;
            case 3:
                BTEngine.singleton().getSpMgr().getLauncherSp().setDevServer();
                break;
            case 4:
                BTEngine.singleton().getSpMgr().getLauncherSp().setPreServer();
                break;
            default:
                break;
        }
    }

    private boolean isServerChanged(int customIpType){
        return customIpType != BTEngine.singleton().getSpMgr().getPersistSp().getTestCustomIpType();
    }

    private void selectCurrentServer(){
        int type = BTEngine.singleton().getSpMgr().getPersistSp().getTestCustomIpType();
        View radioParent = findViewById(R.id.radio_parent);
        // Tags are strings, so the stored int is turned into text to match them; if no button
        // carries that tag, nothing is checked.
        RadioButton radioButton = radioParent.findViewWithTag(""+type);
        if (radioButton != null){
            radioButton.setChecked(true);
        }
    }
}
