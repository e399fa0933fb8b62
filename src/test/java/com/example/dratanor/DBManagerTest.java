/*
 * Checks DBManager against the app's local database. The article table is marked by its flags and
 * selected by them, and show and read counters are summed per article and day. An income record is
 * read only once, and logins are flagged once a day.
 */
package com.example.dratanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratanor.model.AccountIncomeInfo;
import com.dratanor.swiping.huaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** DBManager's queries on the local database DBHelper creates. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private DBManager db;

    @Before
    public void setUp() {
        db = new DBManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Reduces rows to article ids so a selection's order can be compared.
     */
    private static List<String> ids(List<huaInfo> list) {
        List<String> ids = new ArrayList<String>();
        for (huaInfo info : list) {
            ids.add(info.getArtcileId());
        }
        return ids;
    }

    @Test
    public void articlesAreMarkedAndSelectedByTheirFlags() {
        // The eighth argument is 100 for article 11 and 200 for 12, which puts 12 first in the
        // selection below.
        db.insertimgTable("", "h11", "c11", "0.1", "标题11", "s11", "11", "100", "u11", "0");
        db.insertimgTable("", "h12", "c12", "0.2", "标题12", "s12", "12", "200", "u12", "1");

        // new and not downloaded, newest update first
        assertEquals(Arrays.asList("12", "11"), ids(db.selectimgTable("-1", "1", "0", "-1")));

        // Once 11 is marked downloaded, shown and read, queries with 1 in the third position
        // return only 11 and those with 0 only 12.
        db.havedownloaded("1", "u11");
        db.updateifshow("1", "u11");
        db.updateifread("11");
        List<huaInfo> shown = db.selectimgTable("-1", "1", "1", "1");
        assertEquals(Arrays.asList("11"), ids(shown));
        assertEquals("1", shown.get(0).getIfread());
        assertEquals(Arrays.asList("12"), ids(db.selectimgTable("-1", "1", "0", "0")));
        assertEquals(Arrays.asList("12"), ids(db.selectimgTable("1", "1", "0", "0")));

        // a newer version from the server rewrites the article and keeps its local flags
        db.insertimgTable("", "h11", "c11", "0.1", "新标题11", "s11", "11", "300", "u11", "0");
        huaInfo updated = db.selectforbiddenimgtable("11").get(0);
        assertEquals("新标题11", updated.getTitle());
        assertEquals("1", updated.getIfshow());
        assertEquals("1", updated.getIfread());
        assertEquals("1", updated.getDownloadedstatus());

        // updateneworold moves 11 from the rows selected by 1 in the second position to those
        // selected by 0.
        db.updateneworold("11");
        assertEquals(Arrays.asList("11"), ids(db.selectimgTable("-1", "0", "1", "-1")));
        assertEquals(Arrays.asList("12"), ids(db.selectimgTable("-1", "1", "0", "-1")));
    }

    @Test
    public void summaryCountsShowsAndReadsPerArticleAndDay() {
        // Two shows and one read for 11, a show time of 5, and one read for 12 make two summary
        // rows.
        db.updateshowtimes("11");
        db.updateshowtimes("11");
        db.updatereadtimes("11");
        db.saveshowtimesummary(5, "11");
        db.updatereadtimes("12");

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<SummaryInfo> summary = db.selectsummary();
        assertEquals(2, summary.size());
        // Row order isn't relied on; the row for doc 11 is picked by its id.
        SummaryInfo first = summary.get(0).getDoc_id() == 11 ? summary.get(0) : summary.get(1);
        assertEquals(2, first.getShowtimes());
        assertEquals(1, first.getReadtimes());
        assertEquals(5, first.getShowtime());
        assertEquals(today, first.getSavetime());
        assertEquals(Arrays.asList(today), db.selectsummarydate());
    }

    @Test
    public void incomeRecordIsStoredOnceAndReadOnce() {
        AccountIncomeInfo income = new AccountIncomeInfo();
        income.date = "06-01 12:30";
        income.income_all = "1.5";
        // Saving the same record twice leaves one row. The first read returns it unread and the
        // second returns nothing.
        db.saveincomerecord(income);
        db.saveincomerecord(income);

        ArrayList<IncomeInfo> unread = db.selectincomerecord();
        assertEquals(1, unread.size());
        assertEquals("1.5", unread.get(0).getPrice());
        assertEquals("0", unread.get(0).getIfread());
        assertTrue(db.selectincomerecord().isEmpty());
    }

    @Test
    public void loginIsRecordedForToday() {
        // The first call records today's login and reports none before it; the second call sees
        // that one.
        assertFalse(db.getiflogintoday());
        assertTrue(db.getiflogintoday());
    }
}
