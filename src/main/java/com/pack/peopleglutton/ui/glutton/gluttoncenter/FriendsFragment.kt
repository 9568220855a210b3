/*
 * Shows a paged list of users from ApiService.getUserList with pull-to-refresh, retry and
 * load-more, and tapping a row opens a private chat with that user. initView must run first,
 * because it sets the lateinit views that getDatas and its callbacks use. Every request sends the
 * inherited page counter; a refresh, a retry or an EventBus event with code 8 sets page to 1
 * before asking again. Successful results go to the base class through dataListPicker, and
 * dataEmpty and dataMore are the hooks that put rows into the adapter.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.content.Context
import android.view.View
import com.caltezo.utils.eventbus.EventBus
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.widget.WkSwipeRefreshLayout
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerFragment
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.EndorEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.pack.peopleglutton.immessage.ChatManager
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的好友
 */
class FriendsFragment : BaseListPickerFragment<EndorEntity>(), OnLoadMoreListener {
    lateinit var mRcyList: RecyclerViewWithFooter
    lateinit var swipRefresh: WkSwipeRefreshLayout
    lateinit var mPageLayout: PageLayout
    lateinit var mAdapter: FriendsAdapter
    /**
     * Nullable because arguments?.getInt yields null when the fragment has no arguments; getDatas
     * then sends 0.
     */
    var type: Int? = 0

    override fun dataEmpty() {
        mPageLayout.showEmpty()
    }

    /**
     * When loadMore is true the rows are appended, otherwise they replace the list; hasMore turns
     * the footer's load-more trigger on or off for the next scroll.
     */
    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<EndorEntity>) {
        mPageLayout.showContent()
        if (loadMore) {
            mAdapter.addDatas(dataList)
        } else {
            mAdapter.setNewDatas(dataList)
        }
        mRcyList.setLoadMoreEnable(hasMore)

    }

    fun getDatas() {
        // The empty string and this fragment's hashCode are passed with the page and type on each
        // call.
        ApiService.getUserList(
            page, "", type ?: 0, this.hashCode(),
            object : ResultCallback<List<EndorEntity>> {

                override fun onSuccess(data: List<EndorEntity>?) {
                    // The spinner is cleared in both callbacks, so a pull-to-refresh stops whether
                    // the request succeeds or fails.
                    swipRefresh.isRefreshing = false
                    dataListPicker(data)
                }

                override fun onFailure(error: String?) {
                    swipRefresh.isRefreshing = false
                    showToast(error)
                    if (page < 2) { //加载失败后，下拉刷新可以再次调用getDatas请求数据
                        mPageLayout.showError()
                    } else {
                        mPageLayout.showContent()
                    }
                }
            })

    }

    override fun onLoadMore() {
        getDatas();
    }

    override fun getLayoutRes(): Int = R.layout.layout_friends

    override fun initView(view: View?) {

        type = arguments?.getInt("type", 0)
        mRcyList = view!!.findViewById(R.id.rcy_my_friends_list)
        swipRefresh = view!!.findViewById(R.id.swipe_refresh)
        // The PageLayout wraps the refresh layout, so its loading, empty and error views cover the
        // list; a retry reloads from page 1.
        mPageLayout = PageLayout.Builder(mContext).setTarget(swipRefresh).setOnRetryListener(object : PageLayout.OnRetryListener {
            override fun onRetry() {
                page = 1
                getDatas()
            }
        }).build()
        swipRefresh.setOnRefreshListener {
            page = 1
            getDatas()
        }
        mPageLayout.showLoading()

        mAdapter = FriendsAdapter(mContext)
        // This is the listener that later calls onLoadMore, which requests the current page.
        mRcyList.setAdapter(mAdapter)
        mRcyList.setOnLoadMoreListener(this)

        getDatas()
        // Registered after the first request and unregistered in onDestroy, so events still arrive
        // while the view is torn down and rebuilt.
        EventBus.register(this)
    }

    class FriendsAdapter(context: Context) : BaseRvAdapter<EndorEntity>(context, R.layout.layout_friends_list_item) {
        override fun convert(holder: ViewHolder?, t: EndorEntity?, position: Int) {
            bindItem(holder, t, position);
        }

        protected fun bindItem(holder: ViewHolder?, b: EndorEntity?, i: Int) {
            val avatar = holder?.getView<GlideImageView>(R.id.iv_avatar)
            // A sex of 1 or 2 picks an icon; any other value, or a null item, hides the icon.
            if (b?.sex == 1) {
                holder?.setVisible(R.id.iv_sex, true)
                holder?.setImageResource(R.id.iv_sex, R.mipmap.ic_sex_man)
            } else if (b?.sex == 2) {
                holder?.setVisible(R.id.iv_sex, true);
                holder?.setImageResource(R.id.iv_sex, R.mipmap.ic_sex_womon);
            } else {
                holder?.setVisible(R.id.iv_sex, false);
            }
            holder?.setOnClickListener(R.id.csl_root, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The uid is turned into a string for the chat call.
                    ChatManager.getInstance().startPrivateChat(mContext, b?.uid.toString(), b?.username);

                }
            })
            avatar?.loadUrl(ShopConfig.toFullUrl(b?.avatar))
            holder?.setText(R.id.tv_nickname, b?.username)

            holder?.setText(R.id.tv_constellation, b?.constellation)
            // Kotlin string concatenation writes "null" if focus_together is null.
            holder?.setText(R.id.tv_same_focus, "共同关注" + "  " + b?.focus_together)
            holder?.setText(R.id.tv_age, b?.age.toString())

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleMain(eventBusEvent: EventBusEvent<Any>) {
        // Any event with code 8 triggers a reload starting from the first page.
        if (eventBusEvent.code() == 8) {
            page = 1;
            getDatas()
        }
    }

}
