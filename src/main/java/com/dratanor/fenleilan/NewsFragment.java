/*
 * Shows one category tab of an article list in an XListView, picking the category from the shared
 * nvaClassList by the position argument. onCreateView builds the view once and calls initshuju,
 * which may request feed ads based on two stored flags and then requests page 0 of articles
 * through initData. Pull-to-refresh, the refresh icon and load-more all lead back to initshuju or
 * initData. Responses are parsed into articleList, deduplicated by title, and handed to
 * ArticleAdapter, which also receives any loaded ads. Tapping a row opens WebViewActivity with the
 * article's fields as extras.
 */
package com.dratanor.fenleilan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.Response;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.example.opensourse.XListView;
import com.example.dratanor.Constant;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.adapter.ArticleAdapter;
import com.dratanor.model.ArticleInfo;
import com.dratanor.model.NvaClass;
import com.dratanor.webactivity.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener, NativeExpressAD.NativeExpressADListener {
    private static final String ARG_POSITION = "position";// 记录从哪里传过来，判断哪个ListView的刷新，加载更多的条目数目

    private static final String TAG = "ShiFengSen";

    /**
     * Static, so every NewsFragment shares the list last passed to newInstance. pos indexes into
     * it, and each use first checks size() > pos, so a null or short list skips the request
     * instead of throwing.
     */
    private static ArrayList<NvaClass> nvaClassList = new ArrayList<>();

    private View layout;
    private XListView mListview;
    private ArticleAdapter mArticleAdapter;
    /**
     * Holds the titles already in articleList and is used only as the duplicate check in initData.
     * It is cleared together with articleList on a refresh, so the two stay in step.
     */
    private ArrayList<String> article_title_List = new ArrayList<String>();
    private ArrayList<ArticleInfo> articleList = new ArrayList<ArticleInfo>();
    private LoadingDialog loadingDialog;
    private ImageView img_shuaxin;
    /**
     * Copied from the position argument in onCreate. It selects both the category in nvaClassList
     * and how long the loading dialog stays up.
     */
    private int pos = 0; // 作为刷新或者是加载更多使用
    public int num = 20;
    /**
     * Page index sent as "p". initshuju resets it to 0 and onLoadMore increments it before each
     * request, so the first load-more asks for page 1.
     */
    public int p = 0;

    private static String YOUR_AD_PLACE_ID = "4690626";

    private NativeExpressAD nativeExpressAD;

    /**
     * Stores the category list in the static field and passes only the position through the
     * arguments Bundle, which onCreate reads back.
     */
    public static NewsFragment newInstance(int position, ArrayList<NvaClass> classid) {
        nvaClassList = classid;

        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pos = getArguments().getInt(ARG_POSITION);
    }

    @SuppressLint({"NewApi", "InflateParams", "SimpleDateFormat"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // layout is kept across view recreations, so a returning tab reuses the inflated view,
        // adapter and data without a new request.
        if (layout == null) {
            layout = inflater.inflate(R.layout.viewpage_item, null);
            img_shuaxin = (ImageView) layout.findViewById(R.id.img_shuaxin);
            img_shuaxin.setOnClickListener(this);
            mListview = (XListView) layout.findViewById(R.id.xlv_article);
            if (loadingDialog == null) {
                int time = 1000;
                // The first tab keeps the dialog for 3000 ms and every other tab for 1000 ms. The
                // dismiss runs on a timer and is not tied to the response.
                if (pos == 0) {
                    time = 3000;
                }
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.show();
                mListview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                }, time);
            }
            mListview.setview(null, false, false);
            mListview.setPullRefreshEnable(true);
            mListview.setPullLoadEnable(true);
            mListview.setXListViewListener(this);
            mListview.setOnItemClickListener(this);
            // Seeds the refresh header with the current time as hours and minutes, for example
            // 14:05.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "HH:mm");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String str = formatter.format(curDate);
            mListview.setRefreshTime(str);
            mArticleAdapter = new ArticleAdapter(getActivity());
            mListview.setAdapter(mArticleAdapter);

            // Must run after the adapter is set, because the ad callbacks and the response handler
            // write to mArticleAdapter.
            initshuju();
        }

        return layout;
    }

    /**
     * Reloads a tab from scratch. Each ad request runs only when its stored flag reads exactly
     * "1". Then page 0 of the category is requested with type 1, so the response replaces the list
     * rather than appending to it.
     */
    public void initshuju() {
        String type_TUIA = SP_Utils.readURL(getActivity(), "TUIA_GG_TYPE");
        String type_BAIDU = SP_Utils.readURL(getActivity(), "GG_TYPE");
        if ("1".equals(type_BAIDU)) {
            fetchAd();
        }
        if ("1".equals(type_TUIA)) {
            refreshAd();
        }
        if (nvaClassList != null && nvaClassList.size() > pos) {
            int typeid = nvaClassList.get(pos).getId();
            p = 0;
            initData(20, 0, 1, typeid);

        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_shuaxin:
                // Scrolls back to the top and ends any running refresh before reloading. It then
                // spins the icon with a linear interpolator so the rotation speed stays constant.
                mListview.smoothScrollToPositionFromTop(0, 100, 0);
                mListview.stopRefresh();
                initshuju();
                Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_img_xz);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                img_shuaxin.startAnimation(operatingAnim);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Row positions are shifted down by one before indexing articleList, so tapping position 1
        // opens articleList index 0.
        ArticleInfo articleInfo = articleList.get(position - 1);
        // Each field is copied into extras under a fixed key. The receiver must read the same key
        // names, including spellings such as "imagUrl" and "ext_prcie".
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("title", articleInfo.getTitle());
        intent.putExtra("content", articleInfo.getContent());
        intent.putExtra("htmlUrl", articleInfo.getHtmlUrl());
        intent.putExtra("t_img", articleInfo.getT_img());
        intent.putExtra("shareNum", articleInfo.getShareNum());
        intent.putExtra("shareHtmlUrl", articleInfo.getShareHtml());
        intent.putExtra("imagUrl", articleInfo.getThumbImagUrl());
        intent.putExtra("priceUnit", articleInfo.getPriceUnit());
        intent.putExtra("articleID", articleInfo.getArticleID());
        intent.putExtra("ID", articleInfo.getId());
        intent.putExtra("type", articleInfo.getType());
        intent.putExtra("View_soft", articleInfo.getView_soft());
        intent.putExtra("cumulative_money", articleInfo.getCumulative_money());
        intent.putExtra("total_money", articleInfo.getTotal_money());
        intent.putExtra("create_time", articleInfo.getCreate_time());
        intent.putExtra("ext_prcie",articleInfo.getExt_prcie());
        intent.putExtra("new_test_share_url",articleInfo.getNew_test_share_url());

        startActivity(intent);
    }


    @Override
    public void onRefresh() {
        // Waits 2000 ms before acting. When online, it stamps the new refresh time and reloads
        // through initshuju, which also re-requests ads. When offline, it ends both the refresh
        // and load-more indicators and shows a toast.
        mListview.postDelayed(new Runnable() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void run() {
                if (NetWorkUtil.isNetworkConnected(getActivity())) {
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "HH:mm");
                    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                    String str = formatter.format(curDate);
                    mListview.setRefreshTime(str);
                    initshuju();
                } else {
                    mListview.stopLoadMore();
                    mListview.stopRefresh();
                    new ToastUtils().showToast(getActivity(), "未连接至网络");
                }
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // The request is sent at once with type 0, so results are appended. p is incremented
        // first, so a fragment at p 0 requests page 1.
        if (nvaClassList != null && nvaClassList.size() > pos) {
            int typeid = nvaClassList.get(pos).getId();
            p++;
            initData(10, p, 0, typeid);
        }
        // Two seconds later the indicators are stopped only when offline. When online, the
        // response handler in initData stops them.
        mListview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                    mListview.stopLoadMore();
                    mListview.stopRefresh();
                    new ToastUtils().showToast(getActivity(), "未连接至网络");
                }
            }
        }, 2000);
    }

    /**
     * Posts the device id, page and category id to Article/getArticleList. A type of 1 replaces
     * the list, and any other value appends to it.
     */
    public void initData(int number, int page, final int type, int id) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("文章列表", response);
                // A null result skips parsing and drops to the no-more-articles path at the end of
                // onResponse.
                JSONObject jobj = GsonUtils.getDefaultGsonUtils().isSucceedObject(getActivity(), response);
                if (jobj != null) {
                    try {
                        JSONArray contentarr = jobj.getJSONArray("body");
                        if (contentarr.length() > 0) {
                            // Clearing happens only when the body is non-empty, so a failed or
                            // empty refresh keeps the old list on screen. Pull-load is re-enabled
                            // here because the failure path turns it off.
                            if (type == 1) { // 刷新操作
                                articleList.clear();
                                article_title_List.clear();
                                mListview.setPullLoadEnable(true);
                            }
                            // Records the size before this batch. It is compared after the loop to
                            // tell whether anything new was added.
                            int LoadFrontsize = articleList.size();
                            for (int i = 0; i < contentarr.length(); i++) {
                                JSONObject articlejob = contentarr
                                        .getJSONObject(i);
                                String title = articlejob.optString("title");
                                String content = articlejob.optString("content");
                                String read = articlejob.optString("view");
                                String share = articlejob.optString("share");
                                String price = articlejob.optString("price");
                                String cover_img = articlejob.optString("cover_img");
                                String sharetime = articlejob.optString("sharetime");
                                String Html5Url = articlejob.optString("Html5Url");
                                String shareHtml = articlejob.optString("share_url");
                                String articleID = articlejob.optString("doc_id");
                                String t_img = articlejob.optString("t_img");
                                String id = articlejob.optString("id");
                                String type = articlejob.optString("type");
                                String zhiding = articlejob.optString("position");
                                String create_time = articlejob.optString("create_time");
                                String ext_prcie = articlejob.optString("ext_prcie");
                                String new_test_share_url = articlejob.optString("new_test_share_url");

                                int ext_cash_show = articlejob.optInt("ext_cash_show");
                                String ext_view_show = articlejob.optString("ext_view_show");
                                String urls = articlejob.optString("urls");
                                String source = articlejob.optString("source");

                                int view_soft = articlejob.optInt("view_soft");
                                double cumulative_money = articlejob.optDouble("cumulative_money");
                                double total_money = articlejob.optDouble("total_money");

                                String tips = articlejob.optString("tips");
                                int tips_color = articlejob.optInt("tips_color");
                                ArrayList<String> ImgLise = new ArrayList<>();

                                // The imglist array is read only when ext_cash_show is not 1. Only
                                // its first three entries are kept, and only when it has at least
                                // three; with fewer, ImgLise stays empty.
                                if (ext_cash_show != 1) {
                                    JSONArray tag = articlejob.getJSONArray("imglist");
                                    if (tag.length() >= 3) {
                                        ImgLise.add(tag.getString(0));
                                        ImgLise.add(tag.getString(1));
                                        ImgLise.add(tag.getString(2));
                                    }
                                }

                                // Titles are the dedupe key, so of two articles with equal titles
                                // only the first one seen is kept. This holds across pages until
                                // the next refresh clears the lists.
                                if (!article_title_List.contains(title)) { // 去除重复数据
                                    article_title_List.add(title);
                                    articleList.add(new ArticleInfo(id, view_soft, cover_img, title, content, price, read, share,
                                            Html5Url, sharetime, create_time, "", type, zhiding, shareHtml, articleID, t_img, ext_prcie, ext_cash_show, ext_view_show, new_test_share_url, urls, source, cumulative_money, total_money, tips, tips_color, ImgLise));
                                }
                            }

                            // Success requires growth. With 20 items and a batch of 10 that
                            // contains 3 known titles, the size becomes 27 and the adapter is
                            // notified. A batch of only known titles leaves the size at 20 and
                            // falls through to the end-of-list path.
                            if (articleList.size() > 0
                                    && articleList.size() > LoadFrontsize) {
                                if (type == 1) {
                                    // The adapter is handed the list only on a refresh. Appended
                                    // items reach it through notifyDataSetChanged alone.
                                    mArticleAdapter.setData(articleList);
                                }
                                mArticleAdapter.notifyDataSetChanged();
                                mListview.stopRefresh();
                                mListview.stopLoadMore();
                                // The footer is hidden when there are fewer than five items and
                                // shown otherwise.
                                if (articleList.size() < 5) {
                                    mListview.setfootvisitivy(false, View.GONE);
                                } else {
                                    mListview.setfootvisitivy(true, View.VISIBLE);
                                }
                                return;
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // Reached on a null result, an empty body, no new titles or a JSONException. The
                // indicators stop, and load-more stays disabled until a later refresh with data
                // turns it back on.
                mArticleAdapter.notifyDataSetChanged();
                mListview.stopRefresh();
                mListview.stopLoadMore();
                mListview.setPullLoadEnable(false);
                // The activity can be gone by the time the response arrives, so the toast and
                // analytics event are sent only while it is attached.
                if (getActivity() != null) {
                    new ToastUtils().showToast(getActivity(), "没有更多文章了");
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "Load_Failed", "文章列表首次加载失败");
                }
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("device_id", Constant.SMI);
        map.put("p", String.valueOf(page));
        map.put("cate", String.valueOf(id));
        VolleyUtil.getDefaultVolleyUtil().getDataFromService("Article/getArticleList", listener, map);
    }


    /**
     * 百度广告
     */
    public void fetchAd() {
        // Requests the BaiduNative feed ad unless the current category's name is "视频". A null or
        // short category list also leads to the request.
        if (nvaClassList == null || nvaClassList.size() <= pos || !"视频".equals(nvaClassList.get(pos).getNvaclass())) {
            BaiduNative baidu = new BaiduNative(getActivity(), YOUR_AD_PLACE_ID,
                    new BaiduNative.BaiduNativeNetworkListener() {

                        @Override
                        public void onNativeFail(NativeErrorCode arg0) {

                        }

                        @Override
                        public void onNativeLoad(List<NativeResponse> arg0) {
                            // Only a non-empty result reaches the adapter, and failures are
                            // ignored.
                            if (arg0 != null && arg0.size() > 0) {
                                mArticleAdapter.setBaiduData(arg0);
                            }
                        }
                    });

            RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(
                    2).build();
            baidu.makeRequest(requestParameters);
        }
    }

    private void refreshAd() {
        String key = Constant.GDT_key3;
        // Picks GDT_key4 for the "视频" category and GDT_key3 for all others. Unlike fetchAd, a
        // request is made for every category.
        if (nvaClassList != null && nvaClassList.size() > pos && "视频".equals(nvaClassList.get(pos).getNvaclass())) {
            key = Constant.GDT_key4;
        }
        nativeExpressAD = new NativeExpressAD(getActivity(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), Constant.GDT_APPID, key, this);
        // Video ads autoplay muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());

        nativeExpressAD.loadAD(10); // 一次拉取10条
    }

    @Override
    public void onNoAD(AdError adError) {
        // When no ad arrives, the adapter is left unchanged and only the error code and message
        // are logged.
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.i(TAG, "onADLoaded: " + adList.size());
        // A non-empty ad list is passed to the adapter through setTuiaData.
        if (adList != null && adList.size() > 0) {
            mArticleAdapter.setTuiaData(adList);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView adList) {
        // This and the remaining listener callbacks only log under TAG and change no state.
        Log.i(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adList) {
        Log.i(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adList) {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView adList) {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView adList) {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adList) {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adList) {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adList) {
        Log.i(TAG, "onADCloseOverlay");
    }

}
