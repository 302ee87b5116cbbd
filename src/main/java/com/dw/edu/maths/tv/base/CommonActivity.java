package com.dw.edu.maths.tv.base;

import android.os.Bundle;

/**
 * A screen built in fixed steps: setContentView(getLayoutId()), then the presenter from
 * getPresenter() with this screen attached, then initView, initListener and initData.
 */
public abstract class CommonActivity<P extends BasePresenter> extends BaseActivity {

    /** Null when getPresenter() gives none. */
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    public abstract int getLayoutId();

    /**
     * The screen's presenter; none by default.
     */
    protected P getPresenter() {
        return null;
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }
}
