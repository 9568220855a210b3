/*
 * Home-screen fragment that only gives BaseFragment the fragment_index layout; initView sets
 * nothing up, so the layout shows as inflated.
 */
package com.pack.peopleglutton.ui.main;

import android.view.View;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseFragment;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment {



    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }


    @Override
    protected void initView(View view) {

    }
}
