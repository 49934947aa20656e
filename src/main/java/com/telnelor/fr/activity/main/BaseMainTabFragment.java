/*
 * Base for fragments shown as tabs of MainTabActivity. onAttach keeps the host activity, and the
 * helpers forward refresh, reload and error-message requests to it. Each helper logs any exception
 * instead of throwing it. The tab hooks are empty defaults for subclasses to override.
 */
package com.telnelor.fr.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseFragment;

import maintab.MainTabListener;

import com.telnelor.fr.R;
import bl.AppLog;

public class BaseMainTabFragment extends BaseFragment implements MainTabListener {

    protected MainTabActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        // registerListener does nothing here, so registering itself only has an effect in a
        // subclass that overrides it.
        this.activity = (MainTabActivity)context;
        this.registerListener(this);
    }

    @Override
    public void H0(Bundle savedInstanceState) {
        super.H0(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void d1(Bundle savedInstanceState) {
        super.d1(savedInstanceState);
    }

    @Override
    public void h1(Bundle savedInstanceState) {
        super.h1(savedInstanceState);
    }

    public void refreshTab() {
        // Before onAttach the activity field is null. The resulting NullPointerException is caught
        // and logged here, as in the other forwarding helpers.
        try {
            this.activity.refreshIfIdle();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void showErrorMessage() {
        try {
            this.activity.showMessage(R.string.common_error_message);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void onTabUnselected() {

    }

    public void onTabSelected() {

    }

    public void onTabShown() {

    }

    public void onRefreshRequested() {

    }

    public void registerListener(MainTabListener listener) {

    }

    public void reloadData() {
        try {
            this.activity.reloadData();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
