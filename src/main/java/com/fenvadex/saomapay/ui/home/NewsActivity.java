/*
 * Paged news list for one category, picked by the "type" extra (for example TYPE_10 or TYPE_12
 * from HomeFragment), with pull-down to refresh and pull-up to load more. requestNews keeps the
 * Page cursor: 0 resets it to the first page and any other value moves it one page on before
 * calling NewsHttpRequest.getNews. httpSuccess clears the list on page 1, appends each reply and,
 * from its size, decides whether pull-up stays enabled. httpFail either shows the fail view or
 * moves the page number back to match the rows already shown. The list and the page are saved and
 * restored across recreation, and tapping a row opens NewsDetailHtmlActivity with that item.
 */
package com.fenvadex.saomapay.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.common.page.Page;
import com.fenvadex.saomapay.http.request.NewsHttpRequest;
import com.fenvadex.saomapay.http.response.NewsItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 资讯列表
 * 
 */
public class NewsActivity extends BaseLoadActivity {
    public static String TYPE_10 = "10";
    public static String TYPE_11 = "11";
    public static String TYPE_12 = "12";
    @ViewInject(R.id.wft_news_list)
    private PullToRefreshListView refreshListView;
    private NewsAdapter mAdapter;
    private Page page;
    private NewsHttpRequest httpRequest;
    private ArrayList<NewsItem> datas = new ArrayList<NewsItem>();

    /**
     * @Description 返回主布局id
     */
    @Override
    public int getRootViewLayout() {
        return R.layout.wft_aty_news;
    }

    /**
     * @Description 初始化view
     */
    @Override
    public void initView() {
        ViewUtils.inject(this);
        showTopBar();
        addBackView(R.drawable.wft_back_white);
        // The title extra is read through getIntent().getExtras(), so the extras bundle must be
        // set by whoever starts this activity.
        addTitle(getIntent().getExtras().getString("title"));
        initListView();
    }

    /**
     * @Description 初始化listview
     */
    @SuppressLint("InflateParams")
    public void initListView() {
        // Only pull-down is allowed at first, so pull-up (requestNews(1), which needs an existing
        // page) can't run before the first successful load; httpSuccess turns on BOTH later.
        refreshListView.setMode(Mode.PULL_FROM_START);

        ListView mListView = refreshListView.getRefreshableView();
        mListView.setCacheColorHint(getResources().getColor(R.color.wft_transparent));
        mListView.setDivider(getResources().getDrawable(R.drawable.wft_listvew_item_driver));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.wft_line_height));
        mListView.setSelector(getResources().getDrawable(R.color.wft_transparent));
        refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestNews(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestNews(1);
            }
        });
        mAdapter = new NewsAdapter(this, datas);
        mListView.setAdapter(mAdapter);

        refreshListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the list's own adapter rather than from datas, so
                // positions stay correct even if the list has header rows.
                NewsItem newsItem = (NewsItem) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("newsItem", newsItem);
                showActivity(NewsDetailHtmlActivity.class, bundle);

            }
        });
    }

    /**
     * @Description 初始化引用数据
     */
    @Override
    public void initBeans() {

        httpRequest = new NewsHttpRequest(this, this);
    }

    /**
     * @Description 初始化数据
     */
    @Override
    public void initData() {
        showLoading();
        requestNews(0);
    }

    /**
     * @Description 请求资讯，0为刷新第一页，其他为加载下一页
     */
    public void requestNews(int flag) {
        // The Page is created lazily on the first refresh; a refresh after recover reuses and
        // clears the restored page.
        if (flag == 0) {
            if (page == null) {
                page = new Page();
            }
            page.clear();
        } else {
            // Loading more assumes page is not null, which holds because pull-up is only enabled
            // after httpSuccess has run with a page.
            page.setPageNo(page.getPageNo() + 1);
        }
        httpRequest.getNews(page, getIntent().getExtras().getString("type"));

    }

    /**
     * @Description 重新加载
     */
    @Override
    public void reload() {
        requestNews(0);
    }

    /**
     * @Description 根据保存的bundle数据重新初始化数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public void recover(Bundle inState) {
        // Restored rows are appended to the same list the adapter holds, so notifyDataSetChanged
        // is enough to show them.
        datas.addAll(inState.<NewsItem>getParcelableArrayList("datas"));
        mAdapter.notifyDataSetChanged();
        page = inState.getParcelable("page");
    }

    /**
     * @Description 保存实例数据，在recover方法中使用
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("datas", datas);
        outState.putParcelable("page", page);
    }

    /**
     * @Description activity销毁时取消请求
     */
    @Override
    protected void onDestroy() {
        httpRequest.cancelAll();
        super.onDestroy();
    }

    /**
     * @Description 请求成功时回调
     */
    @SuppressWarnings("unchecked")
    @Override
    public void httpSuccess(String flag, Object data, String msg) {
        if (flag.equals(NewsHttpRequest.NEWS)) {
            hideLoading();
            refreshListView.onRefreshComplete();
            // Page 1 means a refresh, so old rows are cleared before the new ones are added.
            if (page.getPageNo() == 1) {
                datas.clear();
            }
            ArrayList<NewsItem> tempDatas = (ArrayList<NewsItem>) data;
            datas.addAll(tempDatas);
            mAdapter.notifyDataSetChanged();
            // A short page means there is no more data. For example, with a page size of 10, a
            // reply of 7 rows marks the page as last and allows only pull-down, while a full 10
            // rows turns on pull-up for the next page.
            if (tempDatas.size() < page.getPageSize()) {
                page.setLast(true);
                refreshListView.setMode(Mode.PULL_FROM_START);
            } else {
                page.setLast(false);
                refreshListView.setMode(Mode.BOTH);
            }
        }
    }

    /**
     * @Description 请求失败时回调
     */
    @Override
    public void httpFail(String flag, String error) {
        if (flag.equals(NewsHttpRequest.NEWS)) {
            // The fail view is only used while the full-screen loading view is up, as on the first
            // load; a failed pull only ends the refresh and shows a toast.
            if (isLoadingState()) { // 如果是加载loading，加载结果为失败要显示加载失败重新加载界面
                showLoadFail();
            } else {
                refreshListView.onRefreshComplete();
                // The page number is moved back to the last page the shown rows fill, so the next
                // pull-up asks for the failed page again. For example, with a page size of 10 and
                // 20 rows shown, (19 / 10) + 1 gives 2; with 0 rows, integer division gives (-1 /
                // 10) + 1 = 1.
                page.setPageNo((datas.size() - 1) / page.getPageSize() + 1);
                showShortToast(error);
            }

        }
    }

    /**
     * Reads straight from the activity's datas list, which it shares, so every change to that list
     * must be followed by notifyDataSetChanged.
     */
    class NewsAdapter extends BaseAdapter {
        private Context mCtx;
        private ArrayList<NewsItem> datas;


        public NewsAdapter(Context mCtx, ArrayList<NewsItem> datas) {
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
            NewsItem item = datas.get(position);
            // Rows are recycled: a new row is inflated only when no old one is offered, and its
            // TextViews are kept in the tag so they are looked up once.
            if (convertView == null) {
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.wft_news_item, null);
                holder = new ViewHolder();
                holder.titleTv = (TextView) convertView.findViewById(R.id.wft_news_item_title);
                holder.dateTv = (TextView) convertView.findViewById(R.id.wft_news_item_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Titles are parsed as HTML, so tags or entities in the server text are rendered
            // rather than shown literally.
            holder.titleTv.setText(Html.fromHtml(item.getTitle()));
            holder.dateTv.setText(item.getCreateDate());
            return convertView;
        }

        class ViewHolder {
            TextView titleTv;
            TextView dateTv;
        }

    }

}
