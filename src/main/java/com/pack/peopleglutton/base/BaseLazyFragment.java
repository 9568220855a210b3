package com.pack.peopleglutton.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.caltezo.cache.NavigationUtils;
import com.caltezo.widget.LoadingDialog;
import com.pack.peopleglutton.helper.ToastUtils;

/**
 * Base of the pager pages that load their data only once they are both created and visible.
 * Subclasses inflate their own root in onCreateView, call bindViews(root), set isDataLoaded and
 * then call lazyLoad(); the pager's setUserVisibleHint calls lazyLoad() again when the page shows.
 */
public abstract class BaseLazyFragment extends Fragment {

    protected Context mContext;
    protected Context context;

    /**
     * Set by the subclass once its views exist.
     */
    protected boolean isDataLoaded;
    /**
     * Mirrors the pager's visibility hint.
     */
    protected boolean isVisibleToUser;
    /**
     * Set by the subclass when its first load has run.
     */
    protected boolean isInited;

    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.context = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * Runs the first load; subclasses guard it with isDataLoaded, isVisibleToUser and isInited.
     */
    protected abstract void lazyLoad();

    /**
     * Binds the ButterKnife fields of this fragment to the given root; unbound in onDestroy.
     */
    protected void bindViews(View root) {
        unbinder = ButterKnife.bind(this, root);
    }

    protected void openPage(Class<?> clazz) {
        NavigationUtils.startActivity(context, clazz);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getActivity(), "加载中...", false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String toastStr) {
        if (!TextUtils.isEmpty(toastStr)) {
            ToastUtils.showToast(toastStr);
        }
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
