/*
 * Drives the bridge's dialog, sheet, loading, toast and title-bar methods with raw JSON-RPC
 * requests, all under id ui, then inspects the views that appear and the message the page
 * receives. after counts the page's messages, runs an action, settles the host and returns the
 * newest message only if the count grew, so null means the page was told nothing. Dialogs are
 * found through the latest one Robolectric recorded, and their parts by the app's layout ids.
 * Every method that needs params is expected to fail with -1002 when they are missing.
 */
package com.app.jrpc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.AppHost;
import com.app.AppTestBase;
import com.app.control.FlatButton;
import com.app.jrpc.activity.WebActivity;
import com.tripnow.dings.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Each UI job of the bridge: a request into NativeAPI.sendToNative, what shows, and what the page is told. */
public class UiNativeApiTest extends AppTestBase {

    /** What the page is told after [action] (the reply to an earlier request, or an event), or null if nothing. */
    private JSONObject after(Runnable action) {
        // Counting first keeps an older message from being taken as the answer to this action.
        int before = AppHost.messages(host.page()).size();
        action.run();
        // Settling lets posted work run before the messages are read.
        host.settle();
        List<JSONObject> messages = AppHost.messages(host.page());
        // With 3 messages before and 4 after, the fourth is returned; if there are still 3, the
        // result is null.
        return messages.size() > before ? messages.get(messages.size() - 1) : null;
    }

    private JSONObject call(String method, String params) {
        // The envelope is built by string concatenation, so params must already be JSON text.
        return after(() -> host.send("{\"jsonrpc\":\"2.0\",\"id\":\"ui\",\"method\":\"" + method + "\",\"params\":" + params + "}"));
    }

    private static Dialog shown() {
        // Fails if no dialog was recorded or if the latest one is already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static View row(Dialog sheet, int index) {
        // Sheet rows are the children of lay_container, and the part of each row that takes the
        // tap is its lay_item.
        ViewGroup rows = sheet.findViewById(R.id.lay_container);
        return rows.getChildAt(index).findViewById(R.id.lay_item);
    }

    @Test
    public void alertAnswersOneOnOkAndZeroOnCancel() throws Exception {
        // An alert waits for the user, so the call returns null. btn_text becomes the confirm
        // button's label.
        assertNull(call("alert", "{\"title\":\"T\",\"message\":\"Hi\",\"btn_text\":\"Got it\"}"));
        TextView ok = shown().findViewById(R.id.btn_confirm);
        assertEquals("Got it", ok.getText().toString());
        assertEquals("1", after(ok::performClick).getJSONObject("result").getString("value"));

        // An alert with only a message: cancelling it, rather than pressing OK, answers 0.
        call("alert", "{\"message\":\"Hi\"}");
        Dialog dialog = shown();
        assertEquals("0", after(dialog::cancel).getJSONObject("result").getString("value"));
    }

    @Test
    public void confirmAnswersYesNoAndCancelled() throws Exception {
        String params = "{\"title\":\"Sure?\",\"message\":\"Go on\",\"yes_btn_text\":\"Yes\",\"no_btn_text\":\"No\"}";
        call("confirm", params);
        TextView yes = shown().findViewById(R.id.tv_confirm);
        assertEquals("Yes", yes.getText().toString());
        // For confirm, yes answers 1 and no answers 0.
        assertEquals("1", after(yes::performClick).getJSONObject("result").getString("value"));

        call("confirm", params);
        TextView no = shown().findViewById(R.id.tv_cancel);
        assertEquals("0", after(no::performClick).getJSONObject("result").getString("value"));

        call("confirm", params);
        Dialog dialog = shown();
        // Unlike alert, a cancelled confirm answers 2, so the page can tell a no from a dismissal.
        assertEquals("2", after(dialog::cancel).getJSONObject("result").getString("value"));
    }

    @Test
    public void aLinkInADialogMessageOpensInANewPage() throws Exception {
        WebActivity opener = host.page();
        // The message is HTML. The escaped quotes put a quoted href into the JSON text.
        call("alert", "{\"message\":\"Read the <a href=\\\"https://h5.example/app/terms.html\\\">terms</a>\"}");
        TextView prompt = shown().findViewById(R.id.tv_prompt);
        // The anchor becomes exactly one ClickableSpan on the prompt's text.
        ClickableSpan[] links = ((Spanned) prompt.getText()).getSpans(0, prompt.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(prompt);
        host.settle();
        // Clicking the link puts a new page on top of the opener, and that page loads the link's
        // URL.
        assertNotSame(opener, host.page());
        assertEquals("https://h5.example/app/terms.html", host.lastLoadedUrl());
    }

    @Test
    public void actionSheetAnswersTheTappedIndexAndIgnoresADisabledRow() throws Exception {
        // enable 0 disables row A; row B carries a red colour.
        call("showActionSheet", "{\"title\":\"Pick\",\"itemList\":[{\"title\":\"A\",\"enable\":\"0\"},{\"title\":\"B\",\"color\":\"#FF0000\"}]}");
        Dialog sheet = shown();
        View disabled = row(sheet, 0);
        assertFalse(disabled.isEnabled());
        // Real touch events are used because performClick would call the listener even on a
        // disabled view. The disabled row must send nothing and leave the sheet open.
        assertNull(after(() -> tap(disabled)));
        assertTrue(sheet.isShowing());
        JSONObject reply = after(() -> tap(row(sheet, 1)));
        // tapindex is zero-based, so the second row gives 1, and the tap closes the sheet.
        assertEquals("1", reply.getJSONObject("result").getString("tapindex"));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void actionSheetWithNoItemsShowsNothing() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        // An empty itemList gets no reply, and the latest dialog is unchanged, so nothing was
        // shown.
        assertNull(call("showActionSheet", "{\"title\":\"Pick\",\"itemList\":[]}"));
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void tableSheetMarksTheCurrentRowAndAnswersTheTappedIndex() throws Exception {
        // currentindex 1 is the row with subtitle markup.
        call("showTableActionSheet", "{\"title\":\"Sort\",\"currentindex\":\"1\",\"itemList\":[{\"title\":\"A\"},{\"title\":\"B\",\"subtitle\":\"<b>b</b>\"},{\"title\":\"C\"}]}");
        Dialog sheet = shown();
        ViewGroup rows = sheet.findViewById(R.id.lay_container);
        // Only the current row shows its check; the other rows keep it INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.iv_check).getVisibility());
        // Tapping the third row gives tapindex 2.
        JSONObject reply = after(() -> tap(row(sheet, 2)));
        assertEquals("2", reply.getJSONObject("result").getString("tapindex"));
    }

    @Test
    public void showAlertListsTheItemsAndAnswersTheTappedIndex() throws Exception {
        // showAlert adds one button per item to lay_buttons, in order.
        call("showAlert", "{\"title\":\"T\",\"message\":\"M\",\"itemList\":[{\"title\":\"One\"},{\"title\":\"Two\"},{\"title\":\"Three\"}]}");
        ViewGroup buttons = shown().findViewById(R.id.lay_buttons);
        assertEquals(3, buttons.getChildCount());
        TextView second = (TextView) buttons.getChildAt(1);
        assertEquals("Two", second.getText().toString());
        assertEquals("1", after(second::performClick).getJSONObject("result").getString("tapindex"));
    }

    @Test
    public void loadingShowsAndHidesAndTellsTheUserCancel() throws Exception {
        // Unlike alert, loading answers 1 as soon as it shows.
        assertEquals("1", call("loading", "{\"show\":\"1\",\"text\":\"Wait\"}").getJSONObject("result").getString("value"));
        Dialog loading = shown();
        assertEquals("Wait", ((TextView) loading.findViewById(R.id.message1)).getText().toString());
        // The close icon tells the page 2, meaning the user cancelled.
        assertEquals("2", after(loading.findViewById(R.id.iv_close)::performClick).getJSONObject("result").getString("value"));

        // A second loading with no text is then hidden by show 0. Only its visibility is checked,
        // not the reply.
        call("loading", "{\"show\":\"1\"}");
        Dialog second = shown();
        call("loading", "{\"show\":\"0\"}");
        assertFalse(second.isShowing());
    }

    @Test
    public void showToastShowsTheTitle() throws Exception {
        call("showToast", "{\"title\":\"Saved\",\"type\":\"2\"}");
        // The toast's view is a TextView holding the title.
        assertEquals("Saved", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void updateTitleSetsTheBarTitle() throws Exception {
        // font-size and font-weight are sent as well, but only the text and the success status are
        // checked.
        JSONObject reply = call("updateTitle", "{\"text\":\"Orders\",\"font-size\":\"20\",\"font-weight\":\"bold\"}");
        assertEquals("success", reply.getJSONObject("result").getString("status"));
        TextView title = host.page().findViewById(R.id.tv_title);
        assertEquals("Orders", title.getText().toString());
    }

    @Test
    public void navigationBarVisibilityTintAndLine() throws Exception {
        View bar = host.page().getNativeBar();
        // value 0 hides the bar as GONE, so it takes no space.
        call("setNavigationBarVisible", "{\"value\":\"0\"}");
        assertEquals(View.GONE, bar.getVisibility());
        call("setNavigationBarVisible", "{\"value\":\"1\"}");
        assertEquals(View.VISIBLE, bar.getVisibility());

        // tintColorStyle 0 on a red bar gives white title text.
        call("setNavigationBarTintColor", "{\"tintColor\":\"#FF0000\",\"tintColorStyle\":\"0\"}");
        assertEquals(Color.RED, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) host.page().findViewById(R.id.tv_title)).getCurrentTextColor());

        // The bottom line shows as an elevation of 2 when on and 0 when off.
        call("setNavigationBarBottomLineVisible", "{\"value\":\"1\"}");
        assertEquals(2f, bar.getElevation(), 0f);
        call("setNavigationBarBottomLineVisible", "{\"value\":\"0\"}");
        assertEquals(0f, bar.getElevation(), 0f);
    }

    @Test
    public void pageBackgroundTakesTheColourAndFallsBackToWhite() throws Exception {
        // The colour is given as comma-separated RGB, so 0,255,0 is Color.GREEN. Text that cannot
        // be parsed falls back to white.
        call("setPageBackgroundColor", "{\"backgroundColor\":\"0,255,0\"}");
        assertEquals(Color.GREEN, shadowOf(host.page().getWebView()).getBackgroundColor());
        call("setPageBackgroundColor", "{\"backgroundColor\":\"green-ish\"}");
        assertEquals(Color.WHITE, shadowOf(host.page().getWebView()).getBackgroundColor());
    }

    @Test
    public void setPageNameNamesThePage() throws Exception {
        call("setPageName", "{\"pageName\":\"orders\"}");
        assertEquals("orders", host.page().getPageName());
        // An empty pageName is rejected with -32602, the JSON-RPC invalid-params code.
        assertEquals(-32602, call("setPageName", "{\"pageName\":\"\"}").getJSONObject("error").getInt("code"));
    }

    @Test
    public void headerRightButtonSendsItsDataWhenTapped() throws Exception {
        call("updateHeaderRightBtn", "{\"action\":\"show\",\"text\":\"Share\",\"data\":\"d1\",\"color\":\"#000000\"}");
        FlatButton menu = host.page().findViewById(R.id.btn_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("Share", ((TextView) menu.findViewById(R.id.btnTxt)).getText().toString());
        // Clicking sends the page a headerRightBtnClick event carrying the button's data, not a
        // reply.
        JSONObject event = after(menu::performClick);
        assertEquals("headerRightBtnClick", event.getString("method"));
        assertTrue(event.toString().contains("d1"));
    }

    @Test
    public void headerRightButtonArrayAddsOneButtonEach() throws Exception {
        // Each entry in buttons becomes one child of ll_menu, in order.
        call("updateHeaderRightBtnArray", "{\"action\":\"show\",\"buttons\":[{\"text\":\"A\",\"data\":\"a\"},{\"text\":\"B\",\"data\":\"b\"}]}");
        ViewGroup menus = host.page().findViewById(R.id.ll_menu);
        assertEquals(2, menus.getChildCount());
        JSONObject event = after(menus.getChildAt(1)::performClick);
        assertEquals("headerRightBtnClick", event.getString("method"));
        // The second button's event carries its own data, b.
        assertTrue(event.toString().contains("\"b\""));
    }

    @Test
    public void requestsWithoutParamsAreAnsweredMinus1002() throws Exception {
        // Each of these methods needs params. An empty object is answered -1002, and the assertion
        // message names the method that failed.
        for (String method : new String[] {"alert", "confirm", "showActionSheet", "showTableActionSheet", "showAlert",
                "loading", "showToast", "updateTitle", "updateHeaderRightBtn", "updateHeaderRightBtnArray"}) {
            JSONObject reply = call(method, "{}");
            assertEquals(method, -1002, reply.getJSONObject("error").getInt("code"));
        }
    }

    /** A finger down and up on [view], as the screen delivers a tap. */
    private static void tap(View view) {
        // Both events share downTime t, so they form one gesture; the up comes 10 ms after the
        // down.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
