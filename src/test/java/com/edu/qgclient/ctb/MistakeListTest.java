/*
 * Checks the mistake list's four tabs. The photo tab shows a grade-and-subject bar, date headers
 * between rows and a first page of 20 items, and a pull-up at the bottom loads more. Choosing
 * another bar entry reloads a shorter list, and tapping a row starts the photo detail. The jyf tab
 * shows two kinds of rows. The two H5 tabs load pages into one WebView with extra request headers,
 * and that WebView's client turns detail links into the web detail screen.
 */
package com.edu.qgclient.ctb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.ctb.activity.CTListActivity;
import com.edu.qgclient.learn.ctb.activity.CtbCtDetailActivity;
import com.edu.qgclient.learn.ctb.activity.WebViewCtDetailActivity;
import com.edu.qgclient.main.MainTestSupport;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The list: photo tab by grade and subject with date headers and paging, jyf tab, the two H5 tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class MistakeListTest {

    @Test
    public void tabsBarHeadersPagingAndItems() {
        CTListActivity list = CtbFlow.listScreen();
        RecyclerView rows = list.findViewById(R.id.rv_ct_list);
        RecyclerView bar = list.findViewById(R.id.rv_grade_subject);
        // Bar row 0 is the seed student's current grade and subject.
        assertEquals("三年级数学", ((TextView) TestSupport.row(bar, 0).findViewById(R.id.tv_subject)).getText().toString());
        TestSupport.row(rows, 1);
        // The first page holds 20 items and the rest are date headers; for example 23 rows means 3
        // headers. View type 0 marks a header and 1 an item.
        int headers = rows.getAdapter().getItemCount() - 20;
        assertTrue(headers >= 2 && rows.getAdapter().getItemViewType(0) == 0 && rows.getAdapter().getItemViewType(1) == 1);

        // Scrolling to the last row and idling the looper lays out the bottom of the list before
        // the pull-up, which must then bring more than the first 20 items.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        TestSupport.pullUp(list.findViewById(R.id.swl_ct_list));
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() > 20 + headers);

        TestSupport.row(bar, 1).performClick();
        // The second bar entry has only a few mistakes, so the reloaded list drops below 5 rows.
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() < 5);
        TestSupport.row(rows, 1).performClick();
        assertEquals(CtbCtDetailActivity.class.getName(), MainTestSupport.nextStarted(list).getComponent().getClassName());

        list.findViewById(R.id.tv_jyf_cuoti).performClick();
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        // On the jyf tab, row 1 has view type 4 and row 3 has view type 3; MistakeDetailsTest
        // opens a video detail from row 1 and a text detail from row 3.
        assertEquals("4 3", rows.getAdapter().getItemViewType(1) + " " + rows.getAdapter().getItemViewType(3));

        list.findViewById(R.id.tv_fanzhuan_cuoti).performClick();
        WebView web = list.findViewById(R.id.wv_content);
        ShadowWebView page = shadowOf(web);
        assertEquals("http://apivps.learnapp.example/ctb/h5getfzctlist.php", page.getLastLoadedUrl());
        Map<String, String> sent = page.getLastAdditionalHttpHeaders();
        // The H5 page request carries FROM set to mobile, a Cookie with the vpsus value, and a
        // User-Agent.
        assertTrue("mobile".equals(sent.get("FROM")) && sent.get("Cookie").contains("vpsus=") && sent.containsKey("User-Agent"));
        String detail = "http://apivps.learnapp.example/ctb/h5getfzctdetail.php?ctid=f1";
        // Returning true means the WebView does not load the detail itself; the list starts the
        // web detail screen instead.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, detail));
        assertEquals(WebViewCtDetailActivity.class.getName(), MainTestSupport.nextStarted(list).getComponent().getClassName());
        // The second H5 tab reuses the same WebView and only changes the loaded URL.
        list.findViewById(R.id.tv_dt_cuoti).performClick();
        assertEquals("http://apivps.learnapp.example/ctb/h5getdtctlist.php", page.getLastLoadedUrl());
    }
}
