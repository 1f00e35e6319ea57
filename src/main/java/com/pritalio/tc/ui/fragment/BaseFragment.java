/*
 * Base for the SDK's pages, which must be hosted by a PageContainer activity. onAttach stores the
 * context, onCreateView fetches the SdkManager and builds the view from getContentView, and
 * onActivityCreated then calls initViews, initData and initListeners in that order. The navigation
 * helpers forward to the container's fragment stack.
 */
package com.pritalio.tc.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.ui.PageContainer;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public Context mContext;
    protected SdkManager mManager;
    protected View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PritalioLogUtil.logI("onCreateView");
        // Casts the host activity, so any other host fails here with ClassCastException.
        mManager = ((PageContainer) getActivity()).getSdkManager();
        mView = getContentView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PritalioLogUtil.logI("onActivityCreated");
        // initViews must run first because subclasses cast mView to their typed view there, and
        // initListeners uses that typed view.
        initViews();
        initData();
        initListeners();
    }


    @Override
    public void onAttach(Context context) {
        this.mContext = context;
        super.onAttach(context);
    }

    protected abstract View getContentView();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    public void finishActivity() {
        getActivity().finish();
    }

    /**
     * Takes a string resource name, not text, and looks up its id at run time.
     */
    public void toast(String str) {
        int stringId = EfunResourceUtil.findStringIdByName(getContext(), str);
        Toast.makeText(getActivity(), stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Pops through the container's current stack fragment rather than through the fragment manager
     * directly.
     */
    public void finishFragment() {
        ((PageContainer) getActivity()).getCurrentStackFragment().goBack();
    }

    public void startFragment(Fragment fragment, String tag) {
        ((PageContainer) getActivity()).addFragment(fragment, tag);
    }

    public void startFragment(Fragment fragment, String tag, String stackTag) {
        ((PageContainer) getActivity()).addFragment(fragment, tag, stackTag);
    }
}
