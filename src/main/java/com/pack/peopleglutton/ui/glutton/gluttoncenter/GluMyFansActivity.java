/*
 * Shows FriendsFragment on its own screen and passes it a list type through the fragment's
 * arguments under the key "type". Subclasses override listType and screenTitle to reuse the screen
 * for other lists; GluMyFocusActivity does this with type 3.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import android.os.Bundle;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseActivity;

/**
 * My fans: the friends list page (FriendsFragment) on its own, with list type 1.
 */
public class GluMyFansActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_my_fans;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText(screenTitle());
        // The fragment is only added on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and adding another one would stack a second copy.
        if (savedInstanceState == null) {
            FriendsFragment fragment = new FriendsFragment();
            Bundle args = new Bundle();
            // FriendsFragment reads this key in initView and falls back to 0 when the key is
            // missing.
            args.putInt("type", listType());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_friends_container, fragment).commit();
        }
    }

    /**
     * user/getList type: 1 fans.
     */
    protected int listType() {
        return 1;
    }

    protected String screenTitle() {
        return "我的粉丝";
    }
}
