/*
 * Shows a paged, pull-to-refresh list of profit-share records fetched through UserHttpRequest. The
 * first load and every pull-down call requestPage(0), which resets the shared Page, while a
 * pull-up calls requestPage(1), which advances it. Results arrive in httpSuccess, which replaces
 * or appends to datas, the same list the adapter reads, and then allows pull-up only after a full
 * page came back. httpFail rolls the page number back to match the rows already held, and both
 * page and datas are kept across saved instance state.
 */
package com.fenvadex.saomapay.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseFragment;
import com.fenvadex.saomapay.common.page.Page;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.SubProfit;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 分润记录
 */
public class ProfitFragment extends BaseFragment implements CBHttp {

    /**
     * Paging cursor sent with every request; it stays null until requestPage(0) creates it or
     * recoverData restores it.
     */
    private Page page;
    private UserHttpRequest userHttp;
    private MyListAdapter mAdapter;
    /**
     * Shared by reference with MyListAdapter, so clearing or appending here and then calling
     * notifyDataSetChanged is enough to update the rows.
     */
    private ArrayList<SubProfit> datas = new ArrayList<SubProfit>();

    public static ProfitFragment newInstance() {
        return new ProfitFragment();
    }

    @Override
    public int getRootViewLayout() {
        return R.layout.wft_frag_profit;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @ViewInject(R.id.id_listview)
    private PullToRefreshListView refreshListView;

    @Override
    public void initView(View rootView) {
        ViewUtils.inject(this, rootView);

        initListView();
    }

    @Override
    public void initBeans() {
        userHttp = new UserHttpRequest(activity, this);
    }

    @Override
    public void initData() {
        // setRefreshing() only shows the spinner; the first load is started here.
        refreshListView.setRefreshing();
        requestPage(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("page", page);
        outState.putParcelableArrayList("datas", datas);
    }

    @Override
    public void recoverData(Bundle inState) {
        page = inState.getParcelable("page");
        // Appends into the existing list instead of reassigning the field, because the adapter
        // holds this exact ArrayList; mAdapter must already exist when this runs.
        datas.addAll(inState.<SubProfit> getParcelableArrayList("datas"));
        mAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void httpSuccess(String flag, Object data, String msg) {
        if (flag.equals(UserHttpRequest.GET_PROFITS_FLAG)) {
            refreshListView.onRefreshComplete();
            // A first-page response replaces the list, and any later page is appended below the
            // rows already shown.
            if (page.getPageNo() == 1) {
                datas.clear();
            }
            ArrayList<SubProfit> tempData = (ArrayList<SubProfit>) data;
            datas.addAll(tempData);
            mAdapter.notifyDataSetChanged();

            // Fewer rows than the page size means there is nothing more to fetch, so pull-up is
            // turned off. With page size 10, 7 rows leave only pull-down, while 10 rows keep both
            // directions so the next page can be requested.
            if (page.getPageSize() > tempData.size()) {
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }

    @Override
    public void httpFail(String flag, String error) {
        if (flag.equals(UserHttpRequest.GET_PROFITS_FLAG)) {
            refreshListView.onRefreshComplete();
            try {
                // Moves pageNo back to the last page actually held, since requestPage(1) already
                // advanced it. With page size 10, 20 rows give 19/10+1 = 2 and 25 rows give
                // 24/10+1 = 3; with no rows, -1/10 truncates to 0, so the result is 1. Any
                // exception here, such as from a null page or a zero page size, is ignored so the
                // toast still shows.
                page.setPageNo((datas.size() - 1) / page.getPageSize() + 1);
            } catch (Exception e) {
            }
            showShortToast(error);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels pending profit requests before the fragment is torn down.
        userHttp.cancelAll();
        super.onDestroy();
    }

    /**
     * 初始化ListView
     */
    public void initListView() {
        ListView mListView = refreshListView.getRefreshableView();

        // Starts with pull-down only; httpSuccess widens this to BOTH once a full page arrives.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // ListView
        mListView.setCacheColorHint(getResources().getColor(
                R.color.wft_transparent));
        mListView.setDivider(getResources().getDrawable(
                R.drawable.wft_listvew_item_driver));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(
                R.dimen.wft_line_height));
        mListView.setSelector(getResources().getDrawable(
                R.color.wft_transparent));

        // OnRefreshListener2 separates the two gestures: pull-down reloads from the first page,
        // and pull-up fetches the next one.
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        requestPage(0);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        requestPage(1);
                    }
                });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            }
        });

        mAdapter = new MyListAdapter(activity, datas);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 请求网络数据
     * 
     * @param flag 0 刷新第一页，其他值加载下一页
     */
    public void requestPage(int flag) {
        // Flag 0 resets the existing Page, creating it on first use. Any other flag increments
        // pageNo, so page must already be set; pull-up is only enabled after an earlier response
        // has arrived.
        if (flag == 0) {
            if (page == null) {
                page = new Page();
            }
            page.clear();
        } else {
            page.setPageNo(page.getPageNo() + 1);
        }

        userHttp.getSubProfits(page);
    }

    /**
     * Binds each SubProfit to a row view and reads the fragment's datas list directly instead of
     * copying it.
     */
    class MyListAdapter extends BaseAdapter {

        private Context mCtx;
        private ArrayList<SubProfit> datas;

        public MyListAdapter(Context mCtx, ArrayList<SubProfit> datas) {
            this.mCtx = mCtx;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Only a new row is inflated and has its five TextViews cached in a ViewHolder tag;
            // recycled rows reuse that tag and skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mCtx).inflate(
                        R.layout.wft_list_item_profit, null);
                holder.nameTv = (TextView) convertView
                        .findViewById(R.id.id_profit_item_name);
                holder.typeTv = (TextView) convertView
                        .findViewById(R.id.id_profit_item_type);
                holder.amountTv = (TextView) convertView
                        .findViewById(R.id.id_profit_item_amount);
                holder.profitTv = (TextView) convertView
                        .findViewById(R.id.id_profit_item_profit);
                holder.timeTv = (TextView) convertView
                        .findViewById(R.id.id_profit_item_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SubProfit item = datas.get(position);
            holder.nameTv.setText(item.getUserName());
            holder.typeTv.setText(item.getOrderType());
            holder.amountTv.setText("订单金额：￥" + item.getOrderAmount());
            holder.profitTv.setText("￥" + item.getProfitAmount());
            holder.timeTv.setText("订单时间：" + item.getCreateTime());

            return convertView;
        }

        class ViewHolder {
            TextView nameTv;
            TextView typeTv;
            TextView amountTv;
            TextView profitTv;
            TextView timeTv;
        }

    }
}
