/*
 * Shows the fragment_community layout and keeps its PicturesLayout in picturesLayout; initView
 * adds nothing more.
 */
package com.pack.peopleglutton.ui.main;

import android.view.View;

import butterknife.BindView;

import com.caltezo.widget.imageview.PicturesLayout;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseFragment;

/**
 * Community page holding a pictures layout; BaseFragment binds it through
 * CommunityFragment_ViewBinding.
 */
public class CommunityFragment extends BaseFragment {

    @BindView(R.id.layout_ref_images)
    PicturesLayout picturesLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community;
    }

    @Override
    protected void initView(View view) {
    }
}
