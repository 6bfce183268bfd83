/*
 * Shows a pull-to-refresh list of pollution reports, either all of them or only this device's,
 * chosen by the "type" argument. onCreateView picks the request URL and parameters for that type
 * and calls loadData. The reply goes to ExposureDataCallback, which fills the package-private
 * dataList, adapter and page fields. Reaching the last item calls loadPage through
 * ExposureLastItemListener, and ExposureLoadMoreCallback appends that page. The helper classes use
 * these fields directly, so they must be set in onCreateView before any request can answer. The
 * no-network, loading and list views are switched so that one of them is visible at a time.
 */
package com.tortemex.pollutionreport.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.adapter.ExposureAdapter;
import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.api.DeviceUtils;
import com.tortemex.pollutionreport.api.NetworkUtils;
import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.ui.pulltorefresh.LoadingState;
import com.tortemex.ui.pulltorefresh.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 曝光台页面fragment
 *
 */
public class ExposureFragment extends Fragment {

    // 个数信息
    private TextView totalText;
    // 显示所有污染信息的列表
    MyPullToRefreshListView refreshListView;

    private ListView listView;
    /**
     * List position saved in onPause and restored in onResume: the index of the first visible row
     * and that row's top offset in pixels below the list padding.
     */
    private int savedFirstVisible;
    private int savedOffset;

    private View noNetView;
    private View loadingView;

    // 地图按钮
    private ImageView mapButton;

    // 数据列表和适配器
    List dataList;
    /**
     * Holds dataList as its backing list, so every change to dataList needs a notifyDataSetChanged
     * call on this adapter.
     */
    ExposureAdapter adapter;

    // 曝光台类型，所有信息或自己信息
    private String exposureType;
    // 已被举报的污染源个数
    private String sourceCount = "0";
    // 自己信息个数
    private String ownCount = "0";

    // 当前页数
    int page;
    // 请求地址
    private String requestUrl = "";
    // 请求参数
    private RequestParams requestParams;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments() is read without a null check, so the fragment must be created with a
        // Bundle holding "type". exposureType.equals later also needs that value to be non-null.
        exposureType = arguments.getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_exposure, container, false);

        noNetView = view.findViewById(R.id.fragment_exposure_nonet);
        loadingView = view.findViewById(R.id.fragment_exposure_loading);
        noNetView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);


        refreshListView = (MyPullToRefreshListView) view.findViewById(R.id.list_pull_to_refresh);
        refreshListView.resetFooter();
        refreshListView.setShowIndicator(false);
        refreshListView.setOnRefreshListener(new ExposureRefreshListener(this));
        refreshListView.setPullToRefreshScrollListener(new ExposureScrollListener(this));
        refreshListView.setOnLastItemVisibleListener(new ExposureLastItemListener(this));
        listView = refreshListView.getRefreshableView();

        totalText = (TextView) view.findViewById(R.id.exposure_total);


        requestParams = new RequestParams();
        String totalTextString = "";

        // Any type other than "all" or "own" leaves requestUrl empty and the counter text blank.
        if (exposureType.equals("all")) {
            totalTextString = String.format("已被举报的污染源%s个", sourceCount);
            requestUrl = ApiClient.reportListUrl;

            if (requestParams.has("did")) {
                requestParams.remove("did");
            }
            if (requestParams.has("guid")) {
                requestParams.remove("guid");
            }

        } else if (exposureType.equals("own")) {
            totalTextString = String.format("我发布的信息共%s个", ownCount);
            requestUrl = ApiClient.myListUrl;

            // The "own" list is selected by device id plus guid. Both are sent with the first-page
            // request, and loadPage adds them again for later pages.
            requestParams.put("did", DeviceUtils.getDeviceId(getActivity()));
            requestParams.put("guid", AppPreferences.getGuid(getActivity()));
        }
        totalText.setText(totalTextString);

        mapButton = (ImageView) view.findViewById(R.id.exposure_map_btn);

        // Created before loadData runs, so the empty-list check there and the reply callback both
        // find a list.
        dataList = new ArrayList();
        adapter = new ExposureAdapter(getActivity(), dataList);

        refreshListView.setAdapter(adapter);

        loadData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 获取最新的数据
     */
    public void loadData() {
        // Returns while the fragment is detached, because the network check and the request both
        // need the activity as context.
        if (getActivity() == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNoNet();
        } else {
            // The full-screen loading view is shown only over an empty list; a pull-to-refresh
            // over existing rows keeps them visible.
            if (dataList == null || dataList.size() == 0) {
                showLoading();
            }
            // requestParams carry no "p", unlike loadPage, and ExposureDataCallback treats the
            // reply as page 1.
            ApiClient.postParams(getActivity(), requestUrl, requestParams, new ExposureDataCallback(this));
        }
    }

    @Override
    public void onPause() {
        // 保存列表位置
        super.onPause();
        if (listView != null) {
            savedFirstVisible = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            // The offset is the first child's top minus the list padding, or 0 with no children.
            // For example, a row scrolled 30 px above the padding gives -30, so
            // setSelectionFromTop puts it back at the same place.
            savedOffset = (v == null) ? 0 : v.getTop() - listView.getPaddingTop();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The position is restored only when AppPreferences.isOpenDetail is true. A null adapter
        // means onCreateView has not run, and in that case listView is null too.
        if (AppPreferences.isOpenDetail(getActivity()) && adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
            listView.setSelectionFromTop(savedFirstVisible, savedOffset);
        }
    }

    /**
     * 加载更多数据
     */
    public void loadPage(int p) {
        // The loading footer stays until ExposureLoadMoreCallback resets it, on success or on
        // failure.
        refreshListView.setFooterState(LoadingState.ISLOADING);
        refreshListView.showFooter();
        RequestParams params = new RequestParams();
        // A new params object carries only the page number plus, for "own", the device keys;
        // requestUrl is the one chosen in onCreateView.
        params.put("p", p);
        if (exposureType.equals("all")) {
            if (params.has("did")) {
                params.remove("did");
            }
            if (params.has("guid")) {
                params.remove("guid");
            }

        } else if (exposureType.equals("own")) {
            params.put("did", DeviceUtils.getDeviceId(getActivity()));
            params.put("guid", AppPreferences.getGuid(getActivity()));
        }
        // page is advanced only when this reply succeeds, so after a failure the next last-item
        // event asks for the same page again.
        ApiClient.postParams(getActivity(), requestUrl, params, new ExposureLoadMoreCallback(this));
    }

    /**
     * 更新所有信息的个数
     */
    public void setSourceCount(String sourceCount) {
        // The value is stored so that a later onCreateView shows the latest count; the text
        // changes now only if the view already exists.
        this.sourceCount = sourceCount;
        if (totalText != null) {
            totalText.setText(String.format("已被举报的污染源%s个", sourceCount));
        }

    }

    /**
     * 更新自己信息的个数
     */
    public void setOwnCount(String ownCount) {
        this.ownCount = ownCount;
        if (totalText != null) {
            totalText.setText(String.format("我发布的信息共%s个", ownCount));
        }
    }

    private void showNoNet() {
        noNetView.setVisibility(View.VISIBLE);
        // Tapping the no-network view runs loadData again, which checks the network once more.
        noNetView.setOnClickListener(new ExposureRetryListener(this));
        loadingView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
    }

    private void showLoading() {
        noNetView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
    }

    /**
     * Package-private so that ExposureDataCallback can reveal the list once the first page has
     * arrived.
     */
    final void showContent() {
        noNetView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }


}
