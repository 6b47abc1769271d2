/*
 * Shows the user's orders in a list that can load more when pulled. Separate views cover loading,
 * empty, error, no-network and the list itself. Queries go through CardService.queryOrders, with
 * the LoadHandler as callback and a Stat carrying the report ids. Each returned page is added to
 * the OrderCache singleton, which keeps the full set; showOrders sorts it and copies it into the
 * list the adapter reads. A full reload clears the list and the cache first, and the loading flag
 * blocks a second one until resetLoading clears it.
 */
package com.huawei.cloud.pay.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.report.ReportUtils;
import com.huawei.android.hicloud.report.Stat;
import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.cache.OrderCache;
import com.huawei.cloud.pay.model.Resource;
import com.huawei.cloud.pay.service.CardService;
import com.huawei.cloud.pay.ui.uiextend.PullableListView;
import com.huawei.cloud.pay.utils.CloudPayUtils;
import com.huawei.cloud.pay.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderListActivity extends BaseActivity
        implements View.OnClickListener
{
    PullableListView orderListView;

    OrderListAdapter adapter;

    Stat stat;

    LinearLayout emptyView;

    View errorView;

    View loadingView;

    View noNetworkView;

    /**
     * Receives query results for this activity; it also runs the delayed refreshTask.
     */
    LoadHandler handler = new LoadHandler(this);

    /**
     * Set by loadOrders and cleared only by resetLoading, so a full reload is skipped while this
     * stays true.
     */
    boolean loading = false;

    private Button noNetworkButton;

    private Button reloadButton;

    /**
     * Posted by the refresh icon in onClick, after a 1000 ms delay.
     */
    private final Runnable refreshTask = new RetryTask(this);

    /**
     * The same instance is given to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    ArrayList<Resource> orders = new ArrayList<>();

    static void resetLoading(OrderListActivity activity)
    {
        activity.loading = false;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.order_list_activity);
        this.orderListView = ((PullableListView)ViewUtils.findView(this, R.id.order_list));
        this.emptyView = ((LinearLayout)ViewUtils.findView(this, R.id.empty_layout));
        this.errorView = ViewUtils.findView(this, R.id.error_layout);
        this.reloadButton = ((Button)ViewUtils.findView(this, R.id.reload_button));
        this.reloadButton.setOnClickListener(this);
        this.loadingView = ViewUtils.findView(this, R.id.loading_layout);
        this.noNetworkView = ViewUtils.findView(this, R.id.no_network_layout);
        this.noNetworkView.setOnClickListener(this);
        this.noNetworkButton = ((Button)ViewUtils.findView(this.noNetworkView, R.id.no_network_button));
        this.noNetworkButton.setOnClickListener(this);
        adjustView(this.emptyView);
        adjustView(this.errorView.findViewById(R.id.error_content));
        adjustView(this.noNetworkView.findViewById(R.id.no_network_content));
        adjustView(this.reloadButton);
        adjustView(this.noNetworkButton);
        this.stat = new Stat();
        // The same "06008" id is used for the session id, and the Stat is sent with every order
        // query.
        this.stat.setDeviceId("06008");
        this.stat.setSessionId(ReportUtils.getReportId("06008"));
        this.adapter = new OrderListAdapter(this, this.orders);
        this.orderListView.setAdapter(this.adapter);
        this.orderListView.setOnLoadMoreListener(new PullListener(this));
        // When offline, nothing is requested and only the no-network view is shown.
        if (CloudPayUtils.isNetworkAvailable(this))
        {
            loadOrders();
            return;
        }
        this.loadingView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        this.orderListView.setVisibility(View.GONE);
        this.noNetworkView.setVisibility(View.VISIBLE);
        this.errorView.setVisibility(View.GONE);
    }

    @Override
    protected final void initActionBar()
    {
        super.initActionBar();
        // The refresh icon is added only when isDomestic is true; its clicks come to onClick with
        // this activity as listener.
        if (CloudPayUtils.isDomestic())
            ActionBarEx.setEndIcon(getActionBar(), true, getResources().getDrawable(R.drawable.refresh_icon), this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        adjustView(this.emptyView);
        adjustView(this.errorView.findViewById(R.id.error_content));
        adjustView(this.noNetworkView.findViewById(R.id.no_network_content));
        adjustView(this.noNetworkButton);
        adjustView(this.reloadButton);
        super.onConfigurationChanged(configuration);
    }

    /**
     * Each state method sets all five views so that only the intended one stays visible.
     */
    private void showLoadingView()
    {
        this.loadingView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.orderListView.setVisibility(View.GONE);
        this.noNetworkView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
    }

    /**
     * Does not clear the list or check the loading flag; the new page is added through the cache
     * in showOrders. When offline, it stops the pull indicator and shows a toast.
     */
    static void loadMoreOrders(OrderListActivity activity)
    {
        if (CloudPayUtils.isNetworkAvailable(activity))
        {
            CardService.initialize();
            CardService.queryOrders(activity.handler, activity.stat);
        }
        else
        {
            activity.orderListView.finishLoadMore();
            Toast.makeText(activity, activity.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the list, the adapter and the cache before requesting, so the first page starts from
     * nothing instead of mixing with old pages.
     */
    final void loadOrders()
    {
        if (this.loading)
            return;
        this.loading = true;
        this.orders.clear();
        this.adapter.notifyDataSetChanged();
        OrderCache.getInstance().clear();
        showLoadingView();
        CardService.initialize();
        CardService.queryOrders(this.handler, this.stat);
    }

    /**
     * The full error view replaces the screen only when nothing is shown yet; with orders already
     * listed, they stay and only the load-more indicator stops.
     */
    static void showLoadError(OrderListActivity activity)
    {
        if (activity.orders.isEmpty())
        {
            activity.loadingView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.GONE);
            activity.orderListView.setVisibility(View.GONE);
            activity.noNetworkView.setVisibility(View.GONE);
            activity.errorView.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.orderListView.finishLoadMore();
            Toast.makeText(activity, activity.getString(R.string.order_load_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy()
    {
        OrderCache.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        // These two targets reload only when online; offline taps do nothing.
        if ((R.id.no_network_layout == view.getId()) || (R.id.reload_button == view.getId()))
        {
            if (CloudPayUtils.isNetworkAvailable(this))
                loadOrders();
            return;
        }
        if (R.id.no_network_button == view.getId())
        {
            retry();
            return;
        }
        if (android.R.id.icon2 == view.getId())
        {
            // removeCallbacks comes first, so repeated taps within the second leave only one
            // pending refresh.
            if (CloudPayUtils.isNetworkAvailable(this))
            {
                showLoadingView();
                this.handler.removeCallbacks(this.refreshTask);
                this.handler.postDelayed(this.refreshTask, 1000L);
                return;
            }
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null or empty page marks the cache as having no more data and leaves the list as it was. A
     * non-empty page replaces the list with the whole cache, sorted. The empty view appears only
     * if no orders exist at all.
     */
    static void showOrders(OrderListActivity activity, List list)
    {
        if ((list != null) && (!list.isEmpty()))
        {
            OrderCache.getInstance().addOrders(list);
            List cachedOrders = OrderCache.getInstance().getOrders();
            // Sorts the cache's list in place, using the Resource natural order.
            Collections.sort(cachedOrders);
            activity.orders.clear();
            activity.orders.addAll(cachedOrders);
            activity.adapter.notifyDataSetChanged();
        }
        else
        {
            OrderCache.getInstance().markNoMoreData();
        }
        if (activity.orders.isEmpty())
        {
            activity.loadingView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.orderListView.setVisibility(View.GONE);
            activity.noNetworkView.setVisibility(View.GONE);
            activity.errorView.setVisibility(View.GONE);
        }
        else
        {
            activity.loadingView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.GONE);
            activity.noNetworkView.setVisibility(View.GONE);
            activity.orderListView.setVisibility(View.VISIBLE);
            activity.errorView.setVisibility(View.GONE);
            // The load-more indicator is stopped only in this branch.
            activity.orderListView.finishLoadMore();
        }
    }
}
