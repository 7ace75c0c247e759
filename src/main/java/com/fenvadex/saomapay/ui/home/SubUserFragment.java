/*
 * Lists the current user's sub-users in a pull-to-refresh list that loads page by page. Pull-down
 * and the first load call requestPage(0), which resets the shared Page, and pull-up calls
 * requestPage(1), which advances it. Each request goes through userHttp and comes back in
 * httpSuccess or httpFail. Those callbacks update the datas list, which the adapter shares by
 * reference, and switch whether pull-up is allowed. Page and datas are saved in the instance state
 * and restored through recoverData.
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
import com.fenvadex.saomapay.http.response.SubUser;
import com.fenvadex.saomapay.http.response.SubUserCount;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class SubUserFragment extends BaseFragment implements CBHttp {

    @ViewInject(R.id.id_listview)
    private PullToRefreshListView refreshListView;
    private MyListAdapter mAdapter;
    private Page page;

    private UserHttpRequest userHttp;
    private ArrayList<SubUser> datas = new ArrayList<>();

    /**
     * Builds the fragment with the SubUserCount stored in its arguments, because requestPage reads
     * it back from there on every request.
     */
    public static SubUserFragment newInstance(SubUserCount subUserCount) {
        SubUserFragment frag = new SubUserFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(SubUserActivity.SUB_USER_COUNT_KEY, subUserCount);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getRootViewLayout() {
        return R.layout.wft_frag_sub_user;
    }

    @Override
    protected boolean isLazyLoad() {
        // Lazy loading is on, so initData runs under BaseFragment's own timing rather than
        // straight after the views are created.
        return true;
    }

    @Override
    public void initView(View rootView) {
        // Fills the @ViewInject fields from rootView; refreshListView is null until this has run.
        ViewUtils.inject(this, rootView);

        initListView();
    }

    @Override
    public void initBeans() {
        userHttp = new UserHttpRequest(activity, this);
    }

    @Override
    public void initData() {
        // setRefreshing() only shows the spinner; requestPage(0) creates page and loads the first page.
        refreshListView.setRefreshing();
        requestPage(0);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving page keeps the current page number, so a pull-up after a restore continues from
        // the right page.
        outState.putParcelable("page", page);
        outState.putParcelableArrayList("datas", datas);
    }

    @Override
    public void recoverData(Bundle inState) {
        page = inState.getParcelable("page");
        // Appends to the existing list instead of replacing it, because the adapter holds this
        // same ArrayList object; mAdapter must already exist from initListView.
        datas.addAll(inState.<SubUser> getParcelableArrayList("datas"));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void httpSuccess(String flag, Object data, String msg) {
        if (flag.equals(UserHttpRequest.GET_SUB_USERS_FLAG)) {
            refreshListView.onRefreshComplete();
            // A response for page 1 is a refresh, so the old rows are dropped; any later page is
            // appended below the rows already shown.
            if (page.getPageNo() == 1) {
                datas.clear();
            }

            ArrayList<SubUser> tempData = (ArrayList<SubUser>) data;
            datas.addAll(tempData);
            mAdapter.notifyDataSetChanged();
            // For example, with a page size of 10 and 7 rows returned, no further page exists and
            // only pull-down stays enabled; a full page of 10 turns pull-up back on.
            if (page.getPageSize() > tempData.size()) {
                //当前返回的个数小于分页大小，则不允许上拉加载
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }

    @Override
    public void httpFail(String flag, String error) {
        if (flag.equals(UserHttpRequest.GET_SUB_USERS_FLAG)) {
            refreshListView.onRefreshComplete();

            try {
                // Rolls the page number back to match the rows actually held, so the next pull-up
                // asks again for the page that failed. With 25 rows and a page size of 10, (24 /
                // 10) + 1 = 3. With no rows, integer division gives (-1 / 10) + 1 = 1. Any
                // exception thrown here is swallowed, and the toast is still shown.
                page.setPageNo((datas.size() - 1) / page.getPageSize() + 1);
            } catch (Exception e) {
            }

            showShortToast(error);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the requests started through userHttp before the fragment goes away.
        userHttp.cancelAll();
        super.onDestroy();
    }

    public void initListView() {
        final ListView mListView = refreshListView.getRefreshableView();
        // Starts with pull-down only; httpSuccess turns pull-up on only after a full page has
        // arrived.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setCacheColorHint(getResources().getColor(R.color.wft_transparent));
        mListView.setDivider(getResources().getDrawable(R.drawable.wft_listvew_item_driver));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.wft_line_height));
        mListView.setSelector(getResources().getDrawable(R.color.wft_transparent));
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestPage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestPage(1);
            }

        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The adapter gets the fragment's own datas list, so changes made in httpSuccess and
        // recoverData show up after notifyDataSetChanged.
        mAdapter = new MyListAdapter(activity, datas);
        mListView.setAdapter(mAdapter);
    }

    /**
     * actionFlag 0 creates the Page if needed and clears it for a fresh first page; any other
     * value moves to the next page number, which expects page to have been set by an earlier 0
     * call.
     */
    public void requestPage(int actionFlag) {
        if (actionFlag == 0) {
            if (page == null) {
                page = new Page();
            }
            page.clear();
        } else {
            page.setPageNo(page.getPageNo() + 1);
        }

        userHttp.getSubUsers(page, (SubUserCount) getArguments().getParcelable(SubUserActivity.SUB_USER_COUNT_KEY));
    }

    class MyListAdapter extends BaseAdapter {
        private ArrayList<SubUser> datas;
        private Context mCtx;

        public MyListAdapter(Context ctx, ArrayList<SubUser> datas) {
            this.mCtx = ctx;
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder kept in the view's tag, so the findViewById
            // lookups happen only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.wft_list_item_sub_user, null);
                holder.nameTv = (TextView) convertView.findViewById(R.id.id_sub_user_name);
                holder.levelTv = (TextView) convertView.findViewById(R.id.id_sub_user_level);
                holder.hierarchyTv = (TextView) convertView.findViewById(R.id.id_sub_user_hierarchy);
                holder.statusTv = (TextView) convertView.findViewById(R.id.id_sub_user_status);
                holder.timeTv = (TextView) convertView.findViewById(R.id.id_sub_user_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final SubUser item = datas.get(position);
            holder.nameTv.setText(item.getUserName());
            holder.levelTv.setText(item.getUserLevelName());
            holder.hierarchyTv.setText("下线等级：" + item.getHierarchy() + "级");
            holder.timeTv.setText("注册时间：" + item.getCreateTime());

            holder.statusTv.setText(item.getStatus());
            // Both branches set a colour because a recycled row would otherwise keep the colour of
            // the item it showed before.
            if ("已认证".equals(item.getStatus())) {
                holder.statusTv.setTextColor(getResources().getColor(R.color.wft_tab_orange));
            } else {
                holder.statusTv.setTextColor(getResources().getColor(R.color.wft_gray_font_color));
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameTv;
            TextView levelTv;
            TextView hierarchyTv;
            TextView timeTv;
            TextView statusTv;
        }
    }
}
