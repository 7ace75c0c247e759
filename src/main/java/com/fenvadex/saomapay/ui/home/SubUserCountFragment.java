/*
 * Lists the user's team grouped by level, with each row showing a level name and its member count.
 * The whole list comes from one unpaged UserHttpRequest call, made on the first load and on every
 * pull-down. httpSuccess replaces the contents of datas, which MyListAdapter shares, and tapping a
 * row opens SubUserActivity with that row's SubUserCount. The loaded list is saved to and restored
 * from instance state.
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
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.SubUserCount;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 我的团队
 */
public class SubUserCountFragment extends BaseFragment implements CBHttp {
    private UserHttpRequest userHttp;
    private MyListAdapter mAdapter;
    /**
     * This is the same ArrayList object the adapter reads, so it must be changed in place rather
     * than reassigned.
     */
    private ArrayList<SubUserCount> datas = new ArrayList<SubUserCount>();

    public static SubUserCountFragment newInstance() {
        return new SubUserCountFragment();
    }

    @Override
    public int getRootViewLayout() {
        return R.layout.wft_frag_sub_user;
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
        request();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("datas", datas);
    }

    @Override
    public void recoverData(Bundle inState) {
        // Adds to the existing list so the adapter, which holds this reference, sees the restored
        // rows; mAdapter must already exist.
        datas.addAll(inState.<SubUserCount> getParcelableArrayList("datas"));
        mAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void httpSuccess(String flag, Object data, String msg) {
        if (flag.equals(UserHttpRequest.GET_SUB_USER_COUNT)) {
            refreshListView.onRefreshComplete();
            // Each response is a complete list, so earlier rows are cleared rather than appended
            // to.
            datas.clear();
            ArrayList<SubUserCount> tempData = (ArrayList<SubUserCount>) data;
            datas.addAll(tempData);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void httpFail(String flag, String error) {
        if (flag.equals(UserHttpRequest.GET_SUB_USER_COUNT)) {
            // Ends the refresh on failure as well, so the pull-down header does not stay in its
            // refreshing state.
            refreshListView.onRefreshComplete();
            showShortToast(error);
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending requests before the fragment is torn down.
        userHttp.cancelAll();
        super.onDestroy();
    }

    /**
     * 初始化ListView
     */
    public void initListView() {
        ListView mListView = refreshListView.getRefreshableView();

        // Pull-down only, because there is no next page to pull up for.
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

        // The single-gesture listener is enough here, since a pull always reloads the full list.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                request();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The item is taken through the parent view rather than from datas, so the
                // position still matches if the list has header rows.
                SubUserCount userCount = (SubUserCount) parent
                        .getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable(SubUserActivity.SUB_USER_COUNT_KEY,
                        userCount);
                // Uses the same bundle key that SubUserActivity reads in initView.
                showActivity(SubUserActivity.class, bundle);
            }
        });

        mAdapter = new MyListAdapter(activity, datas);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 请求网络数据
     */
    public void request() {
        userHttp.getSubUserCount();
    }

    /**
     * Binds SubUserCount rows from the fragment's shared list using the ViewHolder pattern.
     */
    class MyListAdapter extends BaseAdapter {

        private Context mCtx;
        private ArrayList<SubUserCount> datas;

        public MyListAdapter(Context mCtx, ArrayList<SubUserCount> datas) {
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Only a new row is inflated and has its two TextViews looked up; recycled rows reuse
            // the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mCtx).inflate(
                        R.layout.wft_list_item_sub_user_count, null);
                holder.nameTv = (TextView) convertView
                        .findViewById(R.id.id_sub_user_name);
                holder.countTv = (TextView) convertView
                        .findViewById(R.id.id_sub_user_count);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SubUserCount item = datas.get(position);
            holder.nameTv.setText(item.getHierarchyName());
            // The count is shown with the 人 suffix, so 5 becomes "5人".
            holder.countTv.setText(item.getCount() + "人");

            return convertView;
        }

        class ViewHolder {

            TextView nameTv;

            TextView countTv;

        }

    }

}
