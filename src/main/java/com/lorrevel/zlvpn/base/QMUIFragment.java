package com.lorrevel.zlvpn.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every screen. The subclass builds its view once in onCreateView(); when the fragment
 * comes back from the back stack the same view is shown again.
 */
public abstract class QMUIFragment extends Fragment {
    private View mBaseView;

    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mBaseView == null) {
            mBaseView = onCreateView();
        } else if (mBaseView.getParent() != null) {
            ((ViewGroup) mBaseView.getParent()).removeView(mBaseView);
        }
        return mBaseView;
    }

    protected void startFragment(QMUIFragment fragment) {
        QMUIFragmentActivity activity = (QMUIFragmentActivity) getActivity();
        if (activity != null) activity.startFragment(fragment);
    }

    protected void popBackStack() {
        QMUIFragmentActivity activity = (QMUIFragmentActivity) getActivity();
        if (activity != null) activity.popBackStack();
    }
}
