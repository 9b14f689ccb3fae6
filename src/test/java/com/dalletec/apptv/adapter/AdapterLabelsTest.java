/*
 * Builds the list adapters' row views directly, without a screen, and checks their labels. It
 * covers CourseListAdapter's price text, colour and selection mark, PayClassRecordAdapter's order
 * status and expiry, and SearchClassAdapter's colouring of the title part that matches the typed
 * initials. Course models are filled from JSON objects through ReflectionParsing.
 */
package com.dalletec.apptv.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.model.CourseListModel;
import com.dalletec.apptv.model.UserOrders;
import com.dalletec.apptv.network.ReflectionParsing;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdapterLabelsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Serves only as the parent passed to getView; every row is requested with no view to reuse.
     */
    private final FrameLayout parent = new FrameLayout(context);

    /**
     * Builds a course through ReflectionParsing.getObject, which sets the model's text fields from
     * the matching JSON keys; the checked JSONException is rethrown as a test failure.
     */
    private static CourseListModel course(String title, String letters, String price) {
        CourseListModel m = new CourseListModel();
        try {
            ReflectionParsing.getObject(m, new JSONObject()
                    .put("title", title).put("letters", letters).put("price", price));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return m;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void courseListShowsPriceOrFreeAndMarksTheSelectedRow() {
        CourseListAdapter adapter = new CourseListAdapter(context,
                Arrays.asList(course("数学基础", "SXJC", "19.90"), course("历史故事", "LSGS", "0.00")));
        // Marks position 1 as selected; the test expects the mark view1 shown on that row and
        // hidden on the other.
        adapter.notifyDataSetChanged(1);
        View priced = adapter.getView(0, null, parent);
        View free = adapter.getView(1, null, parent);

        // A positive price is expected with a currency sign in the red colour, and a zero price as
        // the free label.
        assertEquals("￥19.90", text(priced, R.id.tv_coursePrice));
        assertEquals(context.getResources().getColor(R.color.general_red),
                ((TextView) priced.findViewById(R.id.tv_coursePrice)).getCurrentTextColor());
        assertEquals("免费", text(free, R.id.tv_coursePrice));
        assertEquals(View.INVISIBLE, priced.findViewById(R.id.view1).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.view1).getVisibility());
    }

    @Test
    public void payRecordShowsStatusAndExpiry() {
        UserOrders paid = new UserOrders();
        paid.setStatus("paid");
        paid.setExpiryDay("30");
        paid.setTotalPrice("19.90");
        paid.setPayment("alipay");
        UserOrders created = new UserOrders();
        created.setStatus("created");
        // An expiry of 0 days is expected to read as permanent, while 30 gives a count of days.
        created.setExpiryDay("0");
        PayClassRecordAdapter adapter = new PayClassRecordAdapter(context, Arrays.asList(paid, created));
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);

        assertEquals("已支付", text(first, R.id.tv_payclassItem_state));
        assertEquals("有效期：30天", text(first, R.id.tv_payclassItem_YouXiaoQi));
        assertEquals("￥19.90", text(first, R.id.tv_payclassItem_money));
        assertEquals("支付方式：alipay", text(first, R.id.tv_payclassItem_payType));
        assertEquals("待支付", text(second, R.id.tv_payclassItem_state));
        assertEquals("有效期：永久有效", text(second, R.id.tv_payclassItem_YouXiaoQi));
    }

    @Test
    public void searchResultColoursTheTitlePartMatchingTheKey() {
        // XJ sits at index 1 of SXJC, one letter per character, so the span expected on the title
        // runs from 1 to 3, the second and third characters.
        SearchClassAdapter adapter = new SearchClassAdapter(context,
                Arrays.asList(course("数学基础", "SXJC", "0"), course("历史故事", "LSGS", "0")), "XJ");
        TextView matched = (TextView) adapter.getView(0, null, parent).findViewById(R.id.tv_courseTitle);
        TextView other = (TextView) adapter.getView(1, null, parent).findViewById(R.id.tv_courseTitle);

        assertEquals("数学基础", matched.getText().toString());
        Spanned spanned = (Spanned) matched.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, spanned.getSpanStart(spans[0]));
        assertEquals(3, spanned.getSpanEnd(spans[0]));
        // LSGS does not contain XJ, so the other title may be plain text or a Spanned, but it must
        // carry no colour span.
        assertFalse(other.getText() instanceof Spanned
                && ((Spanned) other.getText()).getSpans(0, 4, ForegroundColorSpan.class).length > 0);
    }
}
