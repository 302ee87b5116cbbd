/*
 * Presenter for the main activity whose two methods each forward a request to an engine manager
 * and return that manager's int result unchanged.
 */
package com.dw.edu.maths.tv.presenter;

import com.dw.edu.maths.tv.MainActivity;
import com.dw.edu.maths.tv.base.BasePresenter;
import com.dw.edu.maths.tv.engine.BTEngine;

public class MainPresenter extends BasePresenter<MainActivity> {
    public int getMainData() {
            return BTEngine.singleton().getCourseMgr().requestMainTabData();
    }

    public int getQRCode() {
        return BTEngine.singleton().getCommonMgr().getQRCode();
    }
}
