/*
 * Each button in buttons carries its tab's fragment class and, once shown, the fragment instance.
 * switchTo detaches the current tab's fragment and attaches or creates the chosen one, so a tab
 * keeps its fragment after the first visit. initData clears leftover fragments before showing tab
 * 0, and onResume then consumes the pending requests left in App.
 */
package com.pack.peopleglutton.ui.seller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.ui.seller.fragment.SellerIndexFragment;
import com.pack.peopleglutton.ui.seller.fragment.SellerMineFragment;
import com.pack.peopleglutton.ui.seller.fragment.SellerMsgFragment;
import com.pack.peopleglutton.ui.seller.fragment.SellerVipFragment;
import com.pack.peopleglutton.widget.NavigationButton;

/**
 * Seller home: a bottom bar of four tabs (0 shop page, 1 VIP, 2 messages, 3 mine) over one
 * container, switched the way NavFragment switches the diner tabs. Screens that open this one may
 * leave a tab index in App.versionCode and a shop-page sub-page in App.channelId; both are applied
 * when it comes to the front and reset to -1.
 */
public class SellerMainActivity extends BaseActivity {

    private NavigationButton[] buttons;
    /**
     * Null until the first switchTo; compared by identity so a tap on the open tab is ignored.
     */
    private NavigationButton currentButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seller_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleBarVisible(false);
        // Array order fixes the tab indexes that selectTab and App.versionCode use.
        buttons = new NavigationButton[]{
                (NavigationButton) findViewById(R.id.nav_seller_index),
                (NavigationButton) findViewById(R.id.nav_seller_vip),
                (NavigationButton) findViewById(R.id.nav_seller_msg),
                (NavigationButton) findViewById(R.id.nav_seller_mine)};
        buttons[0].init(0, SellerIndexFragment.class);
        buttons[1].init(0, SellerVipFragment.class);
        buttons[2].init(0, SellerMsgFragment.class);
        buttons[3].init(0, SellerMineFragment.class);
        // Fragments left over from a recreated activity are dropped, so each tab is created anew.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            ft.remove(fragment);
        }
        // commitNow, so the removals are finished before switchTo adds the first tab.
        ft.commitNow();
        for (final NavigationButton button : buttons) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTo(button);
                }
            });
        }
        switchTo(buttons[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (App.versionCode >= 0) {
            selectTab(App.versionCode);
            App.versionCode = -1;
        }
        if (App.channelId >= 0) {
            // A sub-page request always lands on tab 0, even after a tab request: versionCode 2
            // with channelId 1 ends on tab 0, page 1.
            selectTab(0);
            Fragment index = buttons[0].getFragment();
            if (index instanceof SellerIndexFragment) {
                // switchTo only commits, which runs later; this runs it now so the fragment is
                // added before selectPage is called.
                getSupportFragmentManager().executePendingTransactions();
                ((SellerIndexFragment) index).selectPage(App.channelId);
            }
            // Reset so coming back to this screen later doesn't repeat the jump.
            App.channelId = -1;
        }
    }

    /**
     * 跳转指定tab; indexes outside 0..3 change nothing.
     */
    public void selectTab(int tab) {
        if (tab >= 0 && tab < buttons.length) {
            switchTo(buttons[tab]);
        }
    }

    private void switchTo(NavigationButton button) {
        if (button == currentButton) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentButton != null) {
            currentButton.setSelected(false);
            if (currentButton.getFragment() != null) {
                // Detach keeps the fragment in the manager with its state and only removes its
                // view, so attach can show it again.
                ft.detach(currentButton.getFragment());
            }
        }
        if (button.getFragment() == null) {
            // Created by class name with no arguments, tagged with the button's tag, and kept on
            // the button for later attaches.
            Fragment fragment = Fragment.instantiate(this, button.getClx().getName(), null);
            ft.add(R.id.seller_main_container, fragment, button.getTag());
            button.setFragment(fragment);
        } else {
            ft.attach(button.getFragment());
        }
        ft.commit();
        button.setSelected(true);
        currentButton = button;
    }

    @Override
    public void onBackPressed() {
        // Does not call super; back handling is left to BaseActivity's handleBackPress.
        handleBackPress();
    }
}
