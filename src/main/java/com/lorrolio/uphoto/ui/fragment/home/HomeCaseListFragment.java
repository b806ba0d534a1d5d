/*
 * Shows one category's cases as a paged grid loaded from the server and opens a tapped case in the
 * in-app browser. initData reads the category, builds the adapter and grid, then calls loadData.
 * loadData sends the current pageNum. Its success callbacks either replace the list (page 1) or
 * append to it, and adjust pageNum. Load-more and dialog dismissal both call loadData again,
 * dismissal after resetting pageNum to 1. A tap first checks an acceptance preference, then the
 * login state, before opening the case's URL.
 */
package com.lorrolio.uphoto.ui.fragment.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.databinding.FragmentHomeCaseListBinding;
import com.lorrolio.uphoto.entity.CaseBean;
import com.lorrolio.uphoto.entity.PageModel;
import com.lorrolio.uphoto.http.HttpClient;
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserActivity;
import com.lorrolio.uphoto.ui.adapter.HomeCaseListAdapter;
import com.lorrolio.uphoto.ui.fragment.BaseFragment;
import com.lorrolio.uphoto.ui.view.StatusLayout;
import com.lorrolio.uphoto.utils.AppPreferences;
import com.lorrolio.uphoto.utils.DialogHelper;
import com.lorrolio.uphoto.utils.ListLoadUtils;
import com.lorrolio.uphoto.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.error.ErrorInfo;
import app.status.RequestAction;

import rxhttp.wrapper.cache.CacheMode;

import app.upload.callback.PathListener;
import app.upload.callback.RefreshListener;
import app.upload.callback.SwitchListener;
import app.upload.callback.DismissListener;

public class HomeCaseListFragment extends BaseFragment<FragmentHomeCaseListBinding> implements DismissListener, OnLoadMoreListener, OnItemClickListener {
    public HomeCaseListAdapter adapter;
    public int categoryId;
    /**
     * Page sent with the next request; the value 1 makes a successful load replace the whole list
     * instead of appending.
     */
    public int pageNum = 1;
    /**
     * Notified after each error and each successful load when set, so the host can react to a
     * finished request.
     */
    public RefreshListener listener;

    /**
     * The category is kept in the arguments bundle under "categoryId", the same key initData reads
     * back.
     */
    public static HomeCaseListFragment newInstance(int categoryId) {
        HomeCaseListFragment fragment = new HomeCaseListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        categoryId = getInt("categoryId");
        pageNum = 1;
        // 初始化RecyclerView相关的数据和界面
        initRecyclerView();
        // 获取数据并更新到RecyclerView中
        loadData();
    }

    private void initRecyclerView() {
        adapter = new HomeCaseListAdapter();
        adapter.setOnItemClickListener(this);
        StatusLayout status = new StatusLayout(getHostActivity());
        status.show();
        status.setIcon(R.drawable.icon_no_data);
        status.setHint(R.string.status_layout_no_data);
        adapter.setEmptyView(status);
        // Registers this fragment as the load-more listener, so scrolling to the end calls
        // onLoadMore.
        ListLoadUtils.resetPageStateWithListener(adapter.getLoadMoreModule(), this);

        // Columns are how many 180dp cells fit the screen width, clamped to 2..4. For example,
        // 1080px at a 540px dp2px(180f) gives 2, while 2560px gives 4 (4.74 truncated).
        int maxSpanCount = Math.max(2, Math.min(4, ScreenUtils.getScreenWidth() / SizeUtils.dp2px(180f)));
        binding.mRecyclerView.setLayoutManager(new GridLayoutManager(getHostActivity(), maxSpanCount));
        binding.mRecyclerView.setAdapter(adapter);
    }

    /**
     * Returns the fragment so it can be chained after newInstance.
     */
    public HomeCaseListFragment setListener(RefreshListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onDismiss() {
        // 刷新状态
        pageNum = 1;
        loadData();
    }

    /**
     * Logged-in users pick a path in a dialog that reports to the listener; otherwise the listener
     * gets an empty path at once.
     */
    public final void requireLogin(PathListener listener) {
        if (UserInfoManager.getInstance().isLoggedIn()) {
            DialogHelper.selectPath(this, listener);
        } else {
            listener.onSuccess(""); //未登录，则返回path空
        }
    }

    @SuppressLint("DefaultLocale")
    public final void loadData() {
        // Offline there is no request, so neither listener nor adapter is told anything and the
        // list stays as it was.
        if (!NetworkUtils.isConnected()) return;
        HashMap<String, Object> queryRequest = new HashMap<>(4);
        queryRequest.put("page", "1");
        queryRequest.put("pageNum", String.valueOf(pageNum));
        queryRequest.put("pageSize", 20);
        queryRequest.put("cId", String.valueOf(categoryId));
        // The response is fetched from the network and written to the cache only when that request
        // succeeds.
        HttpClient.loadFragmentCachedMap(
                this,
                false, false,
                CacheMode.NETWORK_SUCCESS_WRITE_CACHE,
                "srv/photoActivity/web/wx", queryRequest,
                CaseBean.class, new HttpClient.PageCallback<CaseBean>() {
                    @Override
                    public void onError(@NonNull ErrorInfo error, @NonNull RequestAction requestAction) {
                        showMessage(error.getErrorMsg());
                        if (listener != null) listener.onRefresh();
                    }

                    @Override
                    public void onPageSuccess(@NonNull PageModel<CaseBean> model) {
                        ListLoadUtils.loadList(adapter.getLoadMoreModule(), model.getList(), new SwitchListener() {
                            @Override
                            public void onShow() {
                                // On the first page the old items are cleared before the new
                                // result is applied.
                                if (pageNum == 1) {
                                    adapter.setNewInstance(new ArrayList<>());
                                }
                            }

                            @Override
                            public void onEnabledChanged(boolean enable) {
                                if (listener != null) listener.onRefresh();
                                // 刷新状态
                                if (pageNum == 1) {
                                    // A first page replaces the list and scrolls to the top so a
                                    // refreshed list starts at its first item; later pages are
                                    // appended below.
                                    adapter.setList(model.getList());
                                    binding.mRecyclerView.scrollToPosition(0);
                                } else {
                                    adapter.addData(model.getList());
                                }
                                if (!enable) pageNum++;
                            }
                        });
                    }
                });
    }

    public final void openCaseUrl(CaseBean item, String path) {
        // The path may be empty when the user is not logged in.
        X5BrowserActivity.start(activityContext, item.getActivityUrl(), "", path);
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Taps do nothing but show the info dialog until the preference reports acceptance.
        if (!AppPreferences.getInstance().isIfAccept()) {
            DialogHelper.showInfoDialog(getHostActivity());
            return;
        }
        // The fragment's own typed adapter is used, so the item comes back as a CaseBean rather
        // than an unknown type.
        CaseBean item = this.adapter.getItem(position);
        requireLogin(path -> this.openCaseUrl(item, path));
    }
}
