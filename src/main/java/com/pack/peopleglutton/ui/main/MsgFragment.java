/*
 * Message-tab fragment that only supplies the fragment_msg layout to BaseFragment; initView sets
 * nothing up.
 */
package com.pack.peopleglutton.ui.main;

import android.view.View;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseFragment;

/**
 * 消息
 */
public class MsgFragment extends BaseFragment {



    @Override
    protected void initView(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg;
    }
}
