/*
 * Robolectric tests that drive the article side of the app through AppDriver against a stub server
 * store, always logged in as one phone number. Each test clicks through screens and checks views,
 * toasts, dialogs, started intents and the server-side user's coin balance. Helpers at the end
 * find things on screen: the feed list of the page the pager shows, article rows past the list
 * header, the system WebView inside the com.tencent.smtt.sdk wrapper, and the share popup. Other
 * helpers poll for results that arrive in the background, such as share intents and the search
 * history file.
 */
package com.dratanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dratanor.model.SearchInfo;
import com.dratanor.webactivity.WebViewActivity;
import com.dratanor.webactivity.WebViewActivity_Cash;
import com.example.dratanor.Dialog_How_Profit;
import com.example.dratanor.Dialog_Redpacket;
import com.example.dratanor.Dialog_Share_Tips;
import com.example.dratanor.Dialog_Shouye_reward;
import com.example.dratanor.Dialog_WX_Redpacket;
import com.example.dratanor.Dialog_web_Detailed;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.Save_Class;
import com.lornenex.AppDriver;
import com.lornenex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.User;

/** The article feed, reading and sharing, favourites, welfare pages, the treasure box and red packets, search. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {
    /**
     * The same number logs in and looks the account up with userByMobile, so balance checks read
     * the logged-in user.
     */
    private static final String PHONE = "13800002222";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so the driver is stopped after every test.
        app.stop();
    }

    /**
     * Trace of the paging: the first page has 10 rows. The first footer click adds the 2 rows of
     * the second page, giving 12. A second click adds none and shows the "no more" toast.
     */
    @Test
    public void theFeedShowsEachCategoryPagedRefreshedAndOpensAnArticle() throws Exception {
        HomePageActivity home = home(app.loggedIn(PHONE));
        ListView list = feed(home);
        // 推荐: a first page of ten; the ad slot (every ads_first rows) gets no ad and shows its article
        assertEquals(10, rows(list));
        // row() skips the header, so index 5 is adapter position 6, the article in the ad slot.
        View slot = row(list, 5);
        assertTrue(AppDriver.texts(slot).contains("阳台种菜入门：从一盆小葱开始"));
        assertEquals(View.GONE, slot.findViewById(R.id.textView_guanggao).getVisibility());
        // more: the second page, then the last page says so
        app.click(footer(list));
        assertEquals(12, rows(list));
        app.click(footer(list));
        assertEquals(12, rows(list));
        assertEquals("没有更多文章了", toast());
        // pull to refresh: the first page again, as the server has it now
        app.server.store().article("1").put("title", "春天的野菜，这样吃最香");
        // A drag from y 10 to y 400 pulls the list down.
        app.drag(list, 10, 400);
        app.advance(2500);
        assertEquals(10, rows(list));
        assertTrue(AppDriver.texts(row(list, 0)).contains("春天的野菜，这样吃最香"));
        // the category grid turns to 生活
        app.click(home, R.id.icon_category);
        // Robolectric keeps the latest PopupWindow, and the category grid is read from it.
        GridView grid = (GridView) shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
        assertEquals(4, grid.getCount());
        // Position and id 2 pick the third category, and the pager is expected to move to item 2.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        app.advance(3000);
        assertEquals(2, ((ViewPager) AppDriver.view(home, R.id.view_pager)).getCurrentItem());
        // feed() depends on the pager's current item, so the list must be looked up again after
        // the page changes.
        list = feed(home);
        assertTrue(AppDriver.texts(row(list, 0)).contains("家里收纳的五个好习惯"));
        // an article opens in WebViewActivity with its title and page
        list.performItemClick(row(list, 0), 1, 0);
        WebViewActivity web = app.next(WebViewActivity.class);
        assertEquals("家里收纳的五个好习惯", web.getIntent().getStringExtra("title"));
        assertTrue(url(web).endsWith("/article/7.html"));
    }

    /**
     * The balance is read before any share, so each later check compares against it. A paid share
     * adds exactly 10 coins and raises the page's share count from 7 to 8; a second share the same
     * day pays nothing.
     */
    @Test
    public void sharingAnArticleEarnsItsCoinsOnceAndTheFontSizeIsKept() throws Exception {
        HomePageActivity home = home(app.loggedIn(PHONE));
        User me = app.server.store().userByMobile(PHONE);
        long balance = me.balance();
        shadowOf(AppDriver.app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ListView list = feed(home);
        list.performItemClick(row(list, 0), 1, 0);
        WebViewActivity web = app.next(WebViewActivity.class);
        assertEquals("分享：7", AppDriver.text(web, R.id.share_num));
        // no WeChat on the phone: nothing is shared or paid
        View popup = share(web, R.id.btn_share);
        // rl1 is the WeChat target, as the package of the later SEND intent shows.
        app.click(popup.findViewById(R.id.rl1));
        assertEquals("请安装微信", toast());
        assertEquals(balance, me.balance());
        // WeChat installed (its SDK answers as when it is not): the system share to WeChat with the user's link
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(AppDriver.app().getPackageManager()).installPackage(weixin);
        app.click(share(web, R.id.btn_share).findViewById(R.id.rl1));
        Intent sent = sent();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text ends with the share page, the user's uid and t=2. The favourites test
        // expects t=1 for Moments.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/1001.html?uid=" + me.uid + "&t=2"));
        assertEquals(balance + 10, me.balance());
        assertEquals("分享：8", AppDriver.text(web, R.id.share_num));
        // Moments can't take the link: the server's tip; a second share of the day earns nothing
        app.click(share(web, R.id.rl_share_num).findViewById(R.id.rl2));
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_Share_Tips);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前无法直接分享到微信，请安装微信后再试"));
        assertEquals(balance + 10, me.balance());
        app.click(web, R.id.rl_pop_new);
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_web_Detailed);
        // larger text, kept for the next article
        app.click(share(web, R.id.img).findViewById(R.id.rl3));
        assertEquals(150, textZoom(web));
        app.back();
        list.performItemClick(row(list, 1), 2, 0);
        assertEquals(150, textZoom(app.next(WebViewActivity.class)));
        assertTrue(SP_Utils.readBoolean(AppDriver.app(), "isFont"));
    }

    /**
     * Two articles are favourited: row 1 first and row 0 second. The list is then checked, shared
     * and emptied, both in the screen and on the server.
     */
    @Test
    public void aFavouriteIsListedSharedAndRemoved() throws Exception {
        MainActivity main = app.loggedIn(PHONE);
        User me = app.server.store().userByMobile(PHONE);
        shadowOf(AppDriver.app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(AppDriver.app().getPackageManager()).installPackage(weixin);
        ListView list = feed(home(main));
        list.performItemClick(row(list, 1), 2, 0); // an older favourite
        app.click(app.next(WebViewActivity.class), R.id.rl_collection_num);
        app.back();
        list.performItemClick(row(list, 0), 1, 0);
        WebViewActivity web = app.next(WebViewActivity.class);
        app.click(web, R.id.rl_collection_num);
        assertEquals("收藏成功", toast());
        assertEquals("收藏：1", AppDriver.text(web, R.id.collection_num));
        app.back(); // leaving the page sends the favourite
        // Tab 4 is the "my" tab, and its activity is the local activity manager's current one.
        MainActivity.mTabHost.getTabWidget().getChildTabViewAt(4).performClick();
        app.settle();
        Activity mine = main.getLocalActivityManager().getCurrentActivity();
        app.click(mine, R.id.layouts_list_collection);
        CollectionActivity favourites = app.next(CollectionActivity.class);
        ListView saved = (ListView) AppDriver.view(favourites, R.id.xlv_article);
        // This list's adapter has no header offset, so position 0 is the first favourite.
        View item = saved.getAdapter().getView(0, null, saved);
        assertTrue(AppDriver.texts(item).contains("春天来了，这几种野菜别错过"));
        // it opens the article
        saved.performItemClick(item, 0, 0);
        assertTrue(url(app.next(WebViewActivity.class)).endsWith("/article/1.html"));
        app.back();
        // shared to Moments with the user's decrypted link
        app.click(item.findViewById(R.id.tv_share));
        // The SEND intent is not there right after the click, so the test polls up to 200 times,
        // 50 ms apart, for about 10 s. Each sentOrNull call removes the next started activity, so
        // non-SEND intents are dropped along the way.
        Intent sent = null;
        for (int i = 0; i < 200 && sent == null; i++) {
            Thread.sleep(50);
            app.settle();
            sent = sentOrNull();
        }
        assertNotNull(sent);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/1001.html?uid=" + me.uid + "&t=1"));
        // both removed, the second before the first is answered, here and on the server
        View older = saved.getAdapter().getView(1, null, saved);
        // performClick is called without the driver's click, so the second delete goes out before
        // the first is answered.
        item.findViewById(R.id.txtv_delete).performClick();
        app.click(older.findViewById(R.id.txtv_delete));
        assertEquals(View.VISIBLE, AppDriver.view(favourites, R.id.article_noinfo).getVisibility());
        app.back();
        // Opening the list again after leaving shows it empty, so the deletes reached the server.
        app.click(mine, R.id.layouts_list_collection);
        assertEquals(View.VISIBLE, AppDriver.view(app.next(CollectionActivity.class), R.id.article_noinfo).getVisibility());
    }

    /**
     * Row 3's rl_bianxian button opens welfare page 13. After the load is reported, scrolling
     * fills the ring until the server pays 20 coins. A second visit the same day hides the ring
     * (rl_gg) and 12 scrolls pay nothing.
     */
    @Test
    public void aWelfarePagePaysOnceWhenItsRingIsFull() throws Exception {
        HomePageActivity home = home(app.loggedIn(PHONE));
        User me = app.server.store().userByMobile(PHONE);
        long balance = me.balance();
        ListView list = feed(home);
        app.click(row(list, 3).findViewById(R.id.rl_bianxian));
        WebViewActivity_Cash cash = app.next(WebViewActivity_Cash.class);
        assertTrue(url(cash).endsWith("/welfare/13.html"));
        assertTrue(AppDriver.text(cash, R.id.tv_tips).startsWith("上下滑动浏览页面"));
        app.click(cash, R.id.tv_title);
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_How_Profit);
        // the page loads, the reader scrolls: the ring fills a step a scroll, then the reward
        loaded(cash);
        // The test scrolls until the balance changes or 20 s of wall time pass. Each scroll sleeps
        // at least 100 ms, so this is at most about 200 scrolls.
        for (long end = System.currentTimeMillis() + 20000; me.balance() == balance && System.currentTimeMillis() < end; ) {
            scroll(cash);
        }
        assertEquals(balance + 20, me.balance());
        // The reward toast uses a custom view, so its texts are read from that view.
        assertTrue(AppDriver.texts(ShadowToast.getLatestToast().getView()).contains("+20金币"));
        // once a day: the ring is gone the next time and scrolling pays nothing
        app.back();
        app.click(row(list, 3).findViewById(R.id.rl_bianxian));
        cash = app.next(WebViewActivity_Cash.class);
        assertEquals(View.GONE, AppDriver.view(cash, R.id.rl_gg).getVisibility());
        assertEquals("今天已领取过本篇福利，明天再来吧", AppDriver.text(cash, R.id.tv_tips));
        loaded(cash);
        for (int i = 0; i < 12; i++) {
            scroll(cash);
        }
        assertEquals(balance + 20, me.balance());
    }

    /**
     * The first tap on img_jilu pays coins and opens RewardActivity showing the amount. The box
     * then counts down from an hour; a tap at least 3 s later opens the share list dialog and pays
     * nothing.
     */
    @Test
    public void theTreasureBoxPaysThenCountsDown() throws Exception {
        HomePageActivity home = home(app.loggedIn(PHONE));
        User me = app.server.store().userByMobile(PHONE);
        long balance = me.balance();
        assertEquals("领  取", AppDriver.text(home, R.id.tv_time));
        long tapped = System.currentTimeMillis();
        app.click(home, R.id.img_jilu);
        RewardActivity reward = app.next(RewardActivity.class);
        // The reward is read as the change in balance, since the test does not fix the amount.
        long coins = me.balance() - balance;
        assertTrue(coins > 0);
        assertTrue(AppDriver.texts(reward.getWindow().getDecorView()).contains(coins + "金币"));
        // the box closes for an hour and counts down
        Thread.sleep(1200);
        app.settle();
        assertTrue(AppDriver.text(home, R.id.tv_time).matches("59:5\\d"));
        // not yet open (a tap at least 3 s after the last): articles to share instead, no coins
        Thread.sleep(Math.max(0, tapped + 3100 - System.currentTimeMillis()));
        app.click(home, R.id.img_jilu);
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof Dialog_Shouye_reward);
        assertTrue(AppDriver.texts(list.getWindow().getDecorView()).contains("春天来了，这几种野菜别错过"));
        assertEquals(balance + coins, me.balance());
        // the reward's welfare page
        app.click(reward, R.id.rl);
        assertTrue(url(app.next(WebViewActivity_Cash.class)).endsWith("/welfare/13.html"));
    }

    /**
     * The new-user packet dialog leads to the wallet screen. Coming back from it, the daily red
     * packet dialog pays an amount that the dialog itself showed.
     */
    @Test
    public void theNewUserPacketLeadsToTheWalletThenTheDailyRedPacketIsReceived() throws Exception {
        MainActivity main = app.loggedIn(PHONE);
        HomePageActivity home = home(main);
        User me = app.server.store().userByMobile(PHONE);
        long balance = me.balance();
        assertEquals(View.VISIBLE, AppDriver.view(home, R.id.ima_envelope).getVisibility());
        Dialog newUser = AppDriver.shown(Dialog_WX_Redpacket.class);
        assertNotNull(newUser);
        app.click(newUser.findViewById(R.id.btn_ok));
        WeixinWalletContantActivity wallet = app.next(WeixinWalletContantActivity.class);
        // back from the wallet screen: the day's red packet
        app.back();
        // Home is given the wallet intent's result by hand, with RESULT_CANCELED, and then shows
        // the day's packet.
        shadowOf(home).receiveResult(wallet.getIntent(), Activity.RESULT_CANCELED, null);
        app.settle();
        Dialog packet = ShadowDialog.getLatestDialog();
        assertTrue(packet instanceof Dialog_Redpacket);
        // The texts are taken before the click, because the dialog closes after it.
        List<String> shown = AppDriver.texts(packet.getWindow().getDecorView());
        assertTrue(shown.contains("每日红包"));
        app.click(packet.findViewById(R.id.btn_ok));
        assertEquals("领取成功，红包已放入账户", toast());
        // The balance is counted in hundredths, so a gain of 123 is shown as "1.23元" and a gain of
        // 5 as "0.05元".
        long fen = me.balance() - balance;
        assertTrue(fen > 0);
        assertTrue(shown.contains(String.format("%d.%02d元", fen / 100, fen % 100)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Hot words open their targets, and a word opens results that open articles. The history keeps
     * the ten newest words, newest first. Searching a word from the history moves it to the front,
     * and the history can be deleted one entry at a time or cleared.
     */
    @Test
    public void searchKeepsTenWordsAndOpensWhatItFinds() throws Exception {
        HomePageActivity home = home(app.loggedIn(PHONE));
        app.click(home, R.id.et);
        SearchActivity search = app.next(SearchActivity.class);
        GridView hot = (GridView) AppDriver.view(search, R.id.gridView1);
        assertEquals(2, hot.getCount());
        assertTrue(AppDriver.texts(hot).contains("看福利：本周生活小常识合集"));
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        assertTrue(url(app.next(WebViewActivity_Cash.class)).endsWith("/welfare/13.html"));
        app.back();
        // a word: its results, one opens
        Search_ResultsActivity results = search(search, "喝水");
        ListView found = (ListView) AppDriver.view(results, R.id.xlv_article);
        // The adapter also counts the header and the footer, so subtracting 2 leaves the one
        // result.
        assertEquals(1, found.getAdapter().getCount() - 2);
        assertTrue(AppDriver.texts(found).contains("喝水也有讲究：一天喝几杯才够"));
        // Position 1 is the first result, after the header.
        found.performItemClick(found.getAdapter().getView(1, null, found), 1, 0);
        assertTrue(url(app.next(WebViewActivity.class)).endsWith("/article/6.html"));
        app.back();
        // nothing found from the results screen's own field (Enter)
        app.focus(results, R.id.et);
        app.type(results, R.id.et, "火星");
        // The search here is started with Enter on the results screen's own field, not the search
        // button.
        AppDriver.view(results, R.id.et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        app.settle();
        assertEquals(View.VISIBLE, AppDriver.view(results, R.id.article_noinfo).getVisibility());
        saved("火星");
        app.back();
        assertEquals(list("火星", "喝水"), history(search));
        // ten words at most, the newest first
        for (int i = 1; i <= 9; i++) {
            search(search, "词" + i);
            app.back();
        }
        assertEquals(list("词9", "词8", "词7", "词6", "词5", "词4", "词3", "词2", "词1", "火星"), history(search));
        // a word of the history searches again; one is deleted, then all are cleared
        ListView words = (ListView) AppDriver.view(search, R.id.listView1);
        // Position 9 is the oldest entry, 火星. Searching it again moves it to the front, so the
        // later delete of position 0 removes it and leaves 词9 to 词1.
        words.performItemClick(words.getAdapter().getView(9, null, words), 9, 0);
        saved("火星");
        assertEquals("火星", app.next(Search_ResultsActivity.class).getIntent().getStringExtra("search"));
        app.back();
        app.click(words.getAdapter().getView(0, null, words).findViewById(R.id.img));
        assertEquals(9, words.getAdapter().getCount());
        assertEquals(list("词9", "词8", "词7", "词6", "词5", "词4", "词3", "词2", "词1"), history(search));
        app.click(search, R.id.tv_clear);
        assertEquals(0, words.getAdapter().getCount());
        // After clearing, the saved file must exist and be empty, not merely missing.
        saved(null);
        app.back();
        app.click(home, R.id.et);
        assertEquals(0, history(app.next(SearchActivity.class)).size());
    }

    // ---- helpers

    private static HomePageActivity home(MainActivity main) {
        // The cast holds only while the home tab is the current one.
        return (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    /** The article list of the category the pager shows. */
    private static ListView feed(HomePageActivity home) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments, so this finds the fragment the pager shows.
        int page = ((ViewPager) AppDriver.view(home, R.id.view_pager)).getCurrentItem();
        return (ListView) home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page).getView()
                .findViewById(R.id.xlv_article);
    }

    private static int rows(ListView list) {
        // The wrapped adapter's count leaves out the header and the footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The row of the i-th article (the list's own header comes first). */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i + 1, null, list);
    }

    /** The list's "more" footer. */
    private static View footer(ListView list) {
        // The footer is always the adapter's last position.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static String toast() {
        // A toast without a view is read from the shadow's recorded text; one with a view is read
        // from the view's first text.
        if (ShadowToast.getLatestToast().getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return AppDriver.texts(ShadowToast.getLatestToast().getView()).get(0);
    }

    private static android.webkit.WebView webView(Activity a) {
        // The wrapper's getView() returns the system WebView, which Robolectric can shadow.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) AppDriver.view(a, R.id.webView1)).getView();
    }

    /** The address the page's WebView was asked to load. */
    private static String url(Activity a) {
        return shadowOf(webView(a)).getLastLoadedUrl();
    }

    private static int textZoom(Activity a) {
        // Text zoom is a percentage: 100 is the default and 150 is the larger size.
        return webView(a).getSettings().getTextZoom();
    }

    /** The article page's share popup, opened by one of its share buttons. */
    private View share(WebViewActivity web, int button) {
        app.click(web, button);
        PopupWindow popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
        // The assertion makes a button that opened no popup fail here, before a lookup in the
        // wrong view.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static Intent sentOrNull() {
        // getNextStartedActivity removes the intent it returns. A non-SEND intent is therefore
        // dropped, and the result is null.
        Intent intent = shadowOf(AppDriver.app()).getNextStartedActivity();
        return intent != null && Intent.ACTION_SEND.equals(intent.getAction()) ? intent : null;
    }

    /** The system share the app started last. */
    private static Intent sent() {
        Intent intent = sentOrNull();
        assertNotNull(intent);
        return intent;
    }

    /** The page has loaded, as the WebView would report it. */
    private static void loaded(WebViewActivity_Cash cash) {
        com.tencent.smtt.sdk.WebView page = (com.tencent.smtt.sdk.WebView) AppDriver.view(cash, R.id.webView1);
        // The client's onPageFinished is called directly with the URL the view was asked to load.
        page.getWebViewClient().onPageFinished(page, url(cash));
    }

    /** A finger scrolling the page up. */
    private void scroll(WebViewActivity_Cash cash) throws InterruptedException {
        View page = webView(cash);
        long t = SystemClock.uptimeMillis();
        // Down at y 300 and up at y 100, 100 ms later, makes an upward swipe of 200 pixels.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        // The real-time sleep spaces the scrolls so they count one at a time.
        Thread.sleep(100);
        app.settle();
    }

    private Search_ResultsActivity search(SearchActivity search, String word) {
        app.focus(search, R.id.et);
        app.type(search, R.id.et, word);
        app.click(search, R.id.tv_search);
        Search_ResultsActivity results = app.next(Search_ResultsActivity.class);
        // Returns only after the word is first in the saved history, so the next search starts
        // from a written file.
        saved(word);
        return results;
    }

    /** Waits until the search history file, written in the background, starts with this word (null: is empty). */
    @SuppressWarnings("unchecked")
    private static void saved(String first) {
        // The file is polled 100 times, 20 ms apart, about 2 s. A missing file counts as not
        // matching, even when an empty history is expected.
        for (int i = 0; i < 100; i++) {
            ArrayList<SearchInfo> saved = (ArrayList<SearchInfo>) new Save_Class<ArrayList<SearchInfo>>().readListFromSdCard("record");
            if (saved != null && (first == null ? saved.isEmpty() : !saved.isEmpty() && first.equals(saved.get(0).getTitle()))) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interrupt the wait ends quietly, without the failure below.
                return;
            }
        }
        throw new AssertionError("search history never started with " + first);
    }

    /** The words the search screen's history shows. */
    private static List<String> history(SearchActivity search) {
        ListView words = (ListView) AppDriver.view(search, R.id.listView1);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < words.getAdapter().getCount(); i++) {
            // Each row may contain more than one text, and all of them are collected in row order.
            out.addAll(AppDriver.texts(words.getAdapter().getView(i, null, words)));
        }
        return out;
    }

    private static List<String> list(String... words) {
        List<String> out = new ArrayList<String>();
        for (String w : words) {
            out.add(w);
        }
        return out;
    }
}
