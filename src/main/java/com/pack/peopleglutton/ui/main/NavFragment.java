/*
 * Bottom tab bar that swaps one fragment at a time into a container owned by the host. initView
 * gives each of the five buttons a label and a fragment class. The host must then call init with a
 * context, a fragment manager and a container id before any tab switch, because switchTo relies on
 * those fields. init clears leftover fragments and opens the food tab. switchTo marks the pressed
 * button as selected, and swapFragment detaches the old tab's fragment and adds or re-attaches the
 * new one; pressing the current tab again only calls the TabListener. setBadgeCount keeps two
 * counts and shows their sum on the message tab.
 */
package com.pack.peopleglutton.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.DateUtils;
import com.caltezo.widget.TimePickerDialog.TimePickerDialog;
import com.caltezo.widget.TimePickerDialog.data.PickerType;
import com.caltezo.widget.TimePickerDialog.listener.OnDateSetListener;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseFragment;
import com.pack.peopleglutton.ui.glutton.GluCirFragment;
import com.pack.peopleglutton.ui.glutton.GluFoodFragment;
import com.pack.peopleglutton.ui.glutton.GluIndexFragment;
import com.pack.peopleglutton.ui.glutton.GluMsgFragment;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluttonMineFragment;
import com.pack.peopleglutton.widget.NavigationButton;

import java.util.List;

public class NavFragment extends BaseFragment {


    /**
     * Called only when the already-selected tab is pressed again; may be null.
     */
    private TabListener listener;
    /**
     * Context passed to init, used by Fragment.instantiate when a tab is first opened.
     */
    private Context context2;
    /**
     * Id of the host view that tab fragments are added into.
     */
    private int containerId;
    /**
     * Null until the first switchTo; after that, the selected tab.
     */
    private NavigationButton currentButton;
    private FragmentManager fragmentManager;
    /**
     * Last count reported for each of the two message kinds, summed for the badge.
     */
    private int primaryCount = 0;
    private int secondaryCount = 0;

    @BindView(R.id.nav_item_index)
    NavigationButton mNavIndex;
    @BindView(R.id.nav_item_food)
    NavigationButton mNavFood;
    @BindView(R.id.nav_item_circle)
    NavigationButton mNavCircle;
    @BindView(R.id.nav_item_dig)
    NavigationButton mNavMsg;
    @BindView(R.id.nav_item_me)
    NavigationButton mNavMe;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_nav;
    }


    @Override
    protected void initView(View view) {
        // Each button only remembers its fragment class; the fragment itself is created on first
        // selection.
        mNavIndex.init(R.string.main_tab_name_tk, GluIndexFragment.class);
        mNavFood.init(R.string.main_tab_name_food, GluFoodFragment.class);
        mNavCircle.initWithIcon(R.drawable.ic_tk_cir_selector, R.string.main_tab_name_cir, GluCirFragment.class, true);
        mNavMsg.init(R.string.main_tab_name_msg, GluMsgFragment.class);
        mNavMe.init(R.string.main_tab_name_mine, GluttonMineFragment.class);
    }


    @OnClick({R.id.nav_item_index, R.id.nav_item_food, R.id.nav_item_circle, R.id.nav_item_dig, R.id.nav_item_me})
    public void onClickView(View view) {
        if (view instanceof NavigationButton) {
            NavigationButton navigationButton = (NavigationButton) view;
            switchTo(navigationButton);
        }
    }

    public void init(Context context, FragmentManager fm, int contId, TabListener tabListener) {
        this.context2 = context;
        this.fragmentManager = fm;
        this.containerId = contId;
        this.listener = tabListener;
        removeStaleFragments();
        // The food tab, index 1 in selectTab, is the starting tab, not index 0.
        switchTo(mNavFood);
    }

    /**
     * 设置消息数量，两类消息数量相加后显示
     */
    public void setBadgeCount(int count, boolean isP) {
        // Example: with secondaryCount 3, setBadgeCount(2, true) stores 2 and shows 5; then
        // setBadgeCount(0, false) stores 0 and shows 2. The other kind's count is added only when
        // it is positive.
        int badgeCount;
        if (isP) {
            this.primaryCount = count;
            badgeCount = (secondaryCount > 0) ? (count + secondaryCount) : count;
        } else {
            this.secondaryCount = count;
            // The same sum from the other side; only the local parameter grows, so secondaryCount
            // keeps the raw value.
            badgeCount = (primaryCount > 0) ? count += primaryCount : count;
        }
        mNavMsg.showBadge(badgeCount);
    }

    /**
     * 跳转指定tab
     */
    public void selectTab(int index) {
        NavigationButton navigationButton = null;
        // Indexes outside 0 to 4 leave navigationButton null and are ignored.
        switch (index) {
            case 0:
                navigationButton = mNavIndex;
                break;
            case 1:
                navigationButton = mNavFood;
                break;
            case 2:
                navigationButton = mNavCircle;
                break;
            case 3:
                navigationButton = mNavMsg;
                break;
            case 4:
                navigationButton = mNavMe;
                break;
        }
        if (navigationButton != null) {
            switchTo(navigationButton);
        }
    }

    /**
     * 清除已有的fragment
     */
    private void removeStaleFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (ft == null) {
            return;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        boolean needCommit = false;
        for (Fragment fragment : fragments) {
            // Skips this NavFragment, if the manager lists it, and any null entries in the list.
            if (fragment != this && fragment != null) {
                ft.remove(fragment);
                needCommit = true;
            }
        }
        if (needCommit) {
            // commitNow applies the removals before init's switchTo builds its own transaction.
            ft.commitNow();
        }
    }

    /**
     * 触发切换
     */
    private void switchTo(NavigationButton nb) {
        NavigationButton oldBt = null;
        // Reselecting the current tab leaves the fragments untouched and only notifies the
        // listener.
        if (currentButton != null) {
            if (currentButton == nb) {
                notifySelected(nb);
                return;
            } else {
                currentButton.setSelected(false);
                oldBt = currentButton;
            }
        }
        nb.setSelected(true);
        swapFragment(oldBt, nb);
        currentButton = nb;
    }

    /**
     * 切换fragment
     *
     * @param nbOld 上个fragment
     * @param nbNew 新的fragemnt
     */
    private void swapFragment(NavigationButton nbOld, NavigationButton nbNew) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (nbOld != null && nbOld.getFragment() != null) {
            // Detach keeps the fragment in the manager but destroys its view, so a later attach
            // rebuilds the view from the instance stored on the button.
            ft.detach(nbOld.getFragment());
        }
        if (nbNew != null) {
            if (nbNew.getFragment() == null) {
                // Created by class name with no arguments, added under the button's tag, and
                // stored on the button so later visits re-attach it.
                Fragment fragment = Fragment.instantiate(context2, nbNew.getClx().getName(), null);
                ft.add(containerId, fragment, nbNew.getTag());
                nbNew.setFragment(fragment);
            } else {
                ft.attach(nbNew.getFragment());
            }
        }
        // Unlike commitNow in removeStaleFragments, commit is applied asynchronously.
        ft.commit();
    }


    /**
     * 回调
     */
    private void notifySelected(NavigationButton nb) {
        if (listener != null) {
            listener.onTabSelected(nb);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Builds a year-month picker ranging from 1970-01-01 to now. It starts at the current time
     * formatted as a date string and parsed back with data_format. The callback returns true
     * without reading the chosen time.
     */
    private void showTimePicker() {
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public boolean onDateSet(TimePickerDialog timePickerView, long millSeconds) {
                        return true;
                    }
                })
                .setCancelString("取消")
                .setSureString("确定")
                .setTitleString("选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillseconds(DateUtils.stringToMillis("1970-01-01", getString(R.string.data_format)))
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(DateUtils.stringToMillis(DateUtils.millisToDateString(System.currentTimeMillis()), getString(R.string.data_format)))
                .setThemeColor(getResources().getColor(R.color.colorAccent))
                .setType(PickerType.YEAR_MONTH)
                .setWheelItemTextNormalColor(R.color.color_999999)
                .setWheelItemTextSelectedColor(R.color.color_999999)
                .setWheelItemTextSize(15)

                .build();
        // Shown through the activity's fragment manager under the tag "all", so getActivity must
        // be non-null.
        mDialogAll.show(getActivity().getSupportFragmentManager(), "all");
    }

    /**
     * 当前tab再次被点击时的回调
     */
    public interface TabListener {
        /**
         * Receives the button that was pressed while it was already selected.
         */
        void onTabSelected(NavigationButton newButton);

    }


}
