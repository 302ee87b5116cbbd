/*
 * Creates and hands out one instance of each preferences wrapper. initContext builds all of them
 * from the given context. Each getter also builds its wrapper on first use if it is still null,
 * which needs mContext to have been set. deleteAll clears five of the wrappers and leaves
 * PersistSp and CourseSp untouched.
 */
package com.dw.edu.maths.tv.engine.sp;

import android.content.Context;

public class SpMgr extends BaseMgr {

    private Context mContext;
    private CommonSp mCommonSp;
    private PersistSp mPersistSp;
    private CourseSp mCourseSp;
    private LauncherSp mLauncherSp;
    private SettingSp mSettingSp;
    private UserSp mUserSp;

    private BabySp mBabySp;

    public SpMgr() {
        super("SpMgr");
    }

    @Override
    public void initContext(Context c) {
        // The base class receives the context before any wrapper is created.
        super.initContext(c);

        mContext = c;
        mPersistSp = new PersistSp(mContext);
        mLauncherSp = new LauncherSp(mContext);
        mSettingSp = new SettingSp(mContext);
        mUserSp = new UserSp(mContext);
        mCommonSp = new CommonSp(mContext);
        mBabySp = new BabySp(mContext);
        mCourseSp = new CourseSp(mContext);

    }

    public CourseSp getCourseSp() {
        if (mCourseSp == null) {
            mCourseSp = new CourseSp(mContext);
        }
        return mCourseSp;
    }

    public PersistSp getPersistSp() {
        if (mPersistSp == null) {
            mPersistSp = new PersistSp(mContext);
        }
        return mPersistSp;
    }

    public BabySp getBabySp() {
        if (mBabySp == null) {
            mBabySp = new BabySp(mContext);
        }
        return mBabySp;
    }

    public CommonSp getCommonSp() {
        if (mCommonSp == null) {
            mCommonSp = new CommonSp(mContext);
        }
        return mCommonSp;
    }

    public UserSp getUserSp() {
        if (mUserSp == null) {
            mUserSp = new UserSp(mContext);
        }
        return mUserSp;
    }


    public LauncherSp getLauncherSp() {
        if (mLauncherSp == null) {
            mLauncherSp = new LauncherSp(mContext);
        }
        return mLauncherSp;
    }

    public SettingSp getSettingSp() {
        if (mSettingSp == null) {
            mSettingSp = new SettingSp(mContext);
        }
        return mSettingSp;
    }

    public void deleteAll() {
        // Uses the fields directly, without the null checks the getters perform, so it relies on
        // initContext having run first.
        mCommonSp.deleteAll();
        mLauncherSp.deleteAll();
        mSettingSp.deleteAll();
        mUserSp.deleteAll();
        mBabySp.deleteAll();
    }

}
