/*
 * Checks that Save_Class writes a list of SearchInfo records under the name "record" and reads it
 * back through fresh instances, with order and titles kept.
 */
package com.example.dratanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dratanor.model.SearchInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The search history file, written and read back the way SearchActivity and Search_ResultsActivity do. */
@RunWith(RobolectricTestRunner.class)
public class Save_ClassTest {

    @SuppressWarnings("unchecked")
    @Test
    public void searchRecordsRoundTrip() {
        // Before anything is written under "record", the read gives null rather than an empty
        // list.
        assertNull(new Save_Class<SearchInfo>().readListFromSdCard("record"));

        ArrayList<SearchInfo> records = new ArrayList<SearchInfo>();
        records.add(new SearchInfo("", "红包", ""));
        records.add(new SearchInfo("", "提现", ""));
        new Save_Class<ArrayList<SearchInfo>>().writeListIntoSDcard("record", records);

        // The read's result has to be cast back to the list type, which is why the unchecked
        // warning is suppressed.
        ArrayList<SearchInfo> read = (ArrayList<SearchInfo>) new Save_Class<SearchInfo>().readListFromSdCard("record");
        assertEquals(2, read.size());
        assertEquals("红包", read.get(0).getTitle());
        assertEquals("提现", read.get(1).getTitle());
    }
}
