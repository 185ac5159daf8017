/*
 * Edits the first photo mistake from its detail screen, checks the change in both the detail and
 * the list, then deletes it and one entry from each other detail type. The edit replaces the
 * answer photo and the source. The list and detail activities stay alive while the editor runs, so
 * their views can still be checked after the editor finishes. Each deletion goes through delete,
 * which waits for the detail to finish, and then the list's adapter count is polled until it
 * drops. The web detail is reached by passing its URL to the list page's WebViewClient, just as a
 * tapped link would be.
 */
package com.edu.qgclient.ctb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.ctb.activity.CTListActivity;
import com.edu.qgclient.learn.ctb.activity.CtbCtDetailActivity;
import com.edu.qgclient.learn.ctb.activity.EditCtbCtActivity;
import com.edu.qgclient.learn.ctb.activity.TextCtDetailActivity;
import com.edu.qgclient.learn.ctb.activity.VideoCtDetailActivity;
import com.edu.qgclient.learn.ctb.activity.WebViewCtDetailActivity;
import com.edu.qgclient.learn.ctb.httpentity.CtbCtListEntity;
import com.edu.qgclient.main.MainTestSupport;
import com.edu.qgclient.publics.dialog.OkCancelDialog;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Edit a mistake (new answer photo through the upload endpoint, source) and delete from each detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class EditDeleteMistakeTest {

    @Test
    public void editThenDeleteEverywhere() {
        CTListActivity list = CtbFlow.listScreen();
        RecyclerView rows = list.findViewById(R.id.rv_ct_list);
        TestSupport.row(rows, 1).performClick();
        CtbCtDetailActivity detail = CtbFlow.next(list, CtbCtDetailActivity.class);
        // right_imageview_2 opens the editor, while right_imageview is the delete icon used by
        // delete.
        detail.findViewById(R.id.right_imageview_2).performClick();
        EditCtbCtActivity edit = CtbFlow.next(detail, EditCtbCtActivity.class);
        View answer = edit.findViewById(R.id.sucess_imageview);
        answer.findViewById(R.id.iv_img_layout).performClick();
        CtbFlow.shootAndCrop(edit);
        TestSupport.waitUntil(() -> answer.getTag() != null);
        // When editing, the answer is uploaded under the upload path, not the npqgctpic path used
        // when adding.
        assertTrue(((String) answer.getTag()).startsWith("http://pic.example/upload/"));
        ((EditText) edit.findViewById(R.id.source)).setText("单元测验");
        edit.findViewById(R.id.ok_button).performClick();
        // The editor only finishes after a successful save, so after this wait the detail and the
        // list must already show the saved values.
        TestSupport.waitUntil(edit::isFinishing);
        assertEquals("单元测验", ((EditText) detail.findViewById(R.id.source)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sucess_imageview).getVisibility());
        // The list row's CtInfo holds the URL just uploaded, so the edit reached the list as well
        // as the detail.
        CtbCtListEntity.CtInfo edited = (CtbCtListEntity.CtInfo) TestSupport.row(rows, 1).getTag();
        assertEquals(answer.getTag(), edited.getRight_anwser_img());

        // The count is taken before deleting, so the wait can spot the drop without knowing how
        // many header rows there are.
        int count = rows.getAdapter().getItemCount();
        delete(detail);
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() < count);
        // Row 1 now holds a different id, which shows the edited entry was the one removed.
        assertTrue(!edited.getId().equals(((CtbCtListEntity.CtInfo) TestSupport.row(rows, 1).getTag()).getId()));

        list.findViewById(R.id.tv_jyf_cuoti).performClick();
        // On the jyf tab each deletion removes two rows from the adapter count: 4 goes to 2, then
        // 2 goes to 0.
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        TestSupport.row(rows, 3).performClick();
        delete(CtbFlow.next(list, TextCtDetailActivity.class));
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        TestSupport.row(rows, 1).performClick();
        delete(CtbFlow.next(list, VideoCtDetailActivity.class));
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 0);
        SwipeRefreshLayout refresh = list.findViewById(R.id.swl_ct_list);
        TestSupport.pullUp(refresh); // nothing is left to page after, so the spinner stops
        assertFalse(refresh.isRefreshing());

        list.findViewById(R.id.tv_fanzhuan_cuoti).performClick();
        WebView page = list.findViewById(R.id.wv_content);
        // Calling shouldOverrideUrlLoading directly acts as a tap on the H5 list's detail link,
        // which starts the web detail.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://apivps.learnapp.example/ctb/h5getfzctdetail.php?ctid=f1");
        delete(CtbFlow.next(list, WebViewCtDetailActivity.class));
    }

    /** The detail's delete icon, confirmed; the screen closes once the server has deleted it. */
    private static void delete(Activity detail) {
        // The confirm dialog's right view performs the deletion.
        detail.findViewById(R.id.right_imageview).performClick();
        MainTestSupport.dialog(OkCancelDialog.class).findViewById(R.id.right_view).performClick();
        TestSupport.waitUntil(detail::isFinishing);
    }
}
