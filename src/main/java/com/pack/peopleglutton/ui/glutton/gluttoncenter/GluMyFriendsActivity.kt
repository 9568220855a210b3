/*
 * Shows three FriendsFragment pages in a ViewPager tied to a radio-button tab group, so swiping
 * checks the matching tab and checking a tab turns the page. The tab labels come from values held
 * in UserPrefs. They are filled once at start-up and again when an EventBus event with code 8
 * leads to a successful user-info request. The activity registers with the bus at the end of
 * initView and unregisters in onDestroy. The right title-bar icon opens GluAddFriendsActivity.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.caltezo.cache.Logger
import com.caltezo.cache.NavigationUtils
import com.caltezo.utils.eventbus.EventBusUtil
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.widget.TitleBarLayout
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseActivity
import com.pack.peopleglutton.entity.UserInfoEntity
import com.pack.peopleglutton.helper.UserPrefs
import com.pack.peopleglutton.helper.UserSession
import kotlinx.android.synthetic.main.activity_my_friend.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GluMyFriendsActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {

        setTitleText("好友列表")
        getTitleBar().setActionType(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_IMG)
        getTitleBar().setRightDrawable(R.mipmap.ic_add_friends)

        // Fills the labels before the pager is built, using whatever UserPrefs holds at this
        // point; the network refresh only runs later through getUserInfo.
        fillDatas()

        // The three pages are the same fragment class, told apart only by the "type" int in their
        // arguments; list order sets the page index, which the listeners below map to tabs 0, 1
        // and 2.
        fragList = ArrayList()
        val friendsFragment = FriendsFragment()
        val friendBundle = Bundle()
        friendBundle.putInt("type", 4)
        friendsFragment.arguments = friendBundle
        fragList.add(friendsFragment)

        val fansFragment = FriendsFragment()
        val fansBundle = Bundle()
        fansBundle.putInt("type", 1)
        fansFragment.arguments = fansBundle
        fragList.add(fansFragment)

        val focusFragment = FriendsFragment()
        val attentionBundle = Bundle()
        attentionBundle.putInt("type", 3)
        focusFragment.arguments = attentionBundle
        fragList.add(focusFragment)

        viewpager.adapter = FriendsPageAdapter(supportFragmentManager, fragList)
        // Keep the checked tab in sync with the visible page
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Checking a tab fires the listener below, which sets currentItem back to this same
            // position. RadioGroup ignores a re-check of the checked id and ViewPager ignores a
            // move to the current page, so the listeners do not loop.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> rg_tabs.check(R.id.rb_friends)
                    1 -> rg_tabs.check(R.id.rb_fans)
                    2 -> rg_tabs.check(R.id.rb_focus)
                }
            }
        })
        rg_tabs.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_friends -> {
                    viewpager.currentItem = 0
                }
                R.id.rb_fans -> {
                    viewpager.currentItem = 1
                }
                R.id.rb_focus -> {
                    viewpager.currentItem = 2
                }
            }
        }
        EventBusUtil.register(this)
    }

    override fun provideContentViewId() = R.layout.activity_my_friend

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    override fun actionRightClickEvent() {
        super.actionRightClickEvent()
        NavigationUtils.startActivity(mContext, GluAddFriendsActivity().javaClass)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleMain(eventBusEvent: EventBusEvent<Any>) {
        // Events with any other code are ignored; getUserInfo itself does not read page.
        if (eventBusEvent.code == 8) {
            Logger.logError("refresh----myFriend")
            page = 1
            getUserInfo()
        }
    }

    // Reloads the user info, then refreshes the tab counts
    fun getUserInfo() {
        // The returned entity is not read: on success the labels are rebuilt from UserPrefs, and
        // on failure only a toast is shown.
        ApiService.getUserInfo(hashCode(),
                UserSession.getUserId().toString(), object : ResultCallback<UserInfoEntity> {
            override fun onSuccess(userInfo: UserInfoEntity) {
                fillDatas()
            }

            override fun onFailure(msg: String) {
                showToast(msg)
            }
        }
        )
    }

    private fun fillDatas() {
        // Each label is a fixed prefix plus the raw stored value, so a stored 5 gives "粉丝5".
        rb_friends.text = "好友" + UserPrefs.getVipLevel()
        rb_fans.text = "粉丝" + UserPrefs.getVip()
        rb_focus.text = "关注" + UserPrefs.getFocusNum()
    }

    lateinit var fragList: ArrayList<Fragment>

    class FriendsPageAdapter : FragmentPagerAdapter {
        lateinit var fragList: List<Fragment>

        // This constructor leaves fragList unset, so getItem and getCount throw until it is
        // assigned; the activity uses the two-argument form.
        constructor(fm: FragmentManager) : super(fm)

        constructor(fm: FragmentManager, fragList: List<Fragment>) : this(fm) {
            this.fragList = fragList
        }

        override fun getItem(position: Int): Fragment {
            return fragList[position]
        }

        override fun getCount(): Int {
            return fragList.size
        }

    }
}
