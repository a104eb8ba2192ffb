/*
 * Subclasses may use mContext and mActivity only after super.onCreate has set them, and they pass
 * colour resource ids to changeStatusBarColor.
 */
package com.jalmevia.master.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: keeps the activity as a context and colours the window's bars.
 */
public class SFBaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
    }

    /**
     * Both arguments are colour resource ids, not colour values, and ContextCompat resolves them;
     * setting the window's bar colours needs API 21 or higher.
     */
    protected void changeStatusBarColor(int statusBarColorRes, int navigationBarColorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColorRes));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, navigationBarColorRes));
    }
}
