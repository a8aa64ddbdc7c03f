/*
 * Checks, under Robolectric, how QuickPrompt and CommonPrompt.Builder build their dialogs and
 * toasts. Each test shows a prompt, takes the newest dialog or toast from Robolectric's shadows,
 * then asserts its texts, which views are visible and what clicks do, reading views by resource id
 * through the small helpers. Prompts sit on a static stack that survives a test, so tearDown
 * closes several after each one.
 */
package cn.telmerel.crm.widget.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.telmerel.crm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PromptTest {
    /**
     * The Robolectric application, set fresh by setUp before every test.
     */
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The prompt stack outlives a test, as it outlives a screen: empty it while this test's looper runs.
     */
    @After
    public void tearDown() {
        // Five closes cover the deepest stack built here, which is two. The loop goes on past an
        // empty stack, and in noContentShowsNothing nothing is ever shown, so closePrompt with
        // nothing open must not throw.
        for (int i = 0; i < 5; i++) {
            QuickPrompt.closePrompt();
        }
    }

    /**
     * Robolectric resets its shadows between tests, so this may be null before a test shows any
     * dialog, as `before` can be in noContentShowsNothing.
     */
    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Buttons are TextViews too, so this reads button labels. A view that is missing or not a
     * TextView throws instead of failing an assertion.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Both INVISIBLE and GONE count as hidden.
     */
    private static boolean shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void askPromptTakesNewlinesAsTextElseHtml() {
        // A one-element array lets the lambda record the clicked view, since a captured local must
        // be effectively final.
        View[] clicked = new View[1];
        // The content has no newline, so it is parsed as HTML: "<b>Sure?</b>" shows as "Sure?".
        QuickPrompt.showAskPrompt(context, "<b>Sure?</b>", "Yes", "No", v -> clicked[0] = v, null);
        Dialog ask = latest();
        assertTrue(ask.isShowing());
        assertEquals("Sure?", text(ask, R.id.prompt_content));
        assertEquals("Yes", text(ask, R.id.btn_left));
        assertEquals("No", text(ask, R.id.btn_right));
        ask.findViewById(R.id.btn_left).performClick();
        assertEquals(ask.findViewById(R.id.btn_left), clicked[0]);

        // With a newline the content is kept as literal text, tags included. This overload takes
        // only the left label and fills the right one with cancel_str.
        QuickPrompt.showAskPrompt(context, "<b>one</b>\ntwo", R.string.confirm, v -> { });
        assertEquals("<b>one</b>\ntwo", text(latest(), R.id.prompt_content));
        assertEquals(context.getString(R.string.cancel_str), text(latest(), R.id.btn_right));
        // This overload gives the right button no caller listener, yet the test expects the click
        // to dismiss the dialog.
        latest().findViewById(R.id.btn_right).performClick();
        assertFalse(latest().isShowing());
    }

    @Test
    public void warningPromptShowsFirstAndLastOfAList() {
        // Of three items, the first goes to prompt_content and the last to
        // prompt_content_stressed, tags stripped so "<i>last</i>" shows "last". The middle item is
        // not checked.
        QuickPrompt.showWarningPrompt(context, Arrays.asList("first", "middle", "<i>last</i>"), "OK", "Back", null, null);
        Dialog warning = latest();
        assertEquals("first", text(warning, R.id.prompt_content));
        assertEquals("last", text(warning, R.id.prompt_content_stressed));
        assertTrue(shown(warning, R.id.prompt_content_stressed));
        assertFalse(shown(warning, R.id.prompt_content_slice));
        assertTrue(shown(warning, R.id.alarm));
        assertTrue(shown(warning, R.id.btn_left) && shown(warning, R.id.btn_right));
        assertFalse(shown(warning, R.id.btn_right_only));
    }

    @Test
    public void loneRightButtonAndClearedAlarm() {
        View.OnClickListener ok = v -> QuickPrompt.closePrompt();
        // A single string lands in prompt_content_slice with both main content views hidden. Only
        // the lone right button and no alarm icon appear.
        QuickPrompt.showWarningPromptNoIcon(context, "Only one", R.string.confirm, ok);
        Dialog warning = latest();
        assertEquals("Only one", text(warning, R.id.prompt_content_slice));
        assertFalse(shown(warning, R.id.prompt_content) || shown(warning, R.id.prompt_content_stressed));
        assertFalse(shown(warning, R.id.alarm));
        assertFalse(shown(warning, R.id.btn_left) || shown(warning, R.id.btn_right));
        assertTrue(shown(warning, R.id.btn_right_only));
        assertEquals(context.getString(R.string.confirm), text(warning, R.id.btn_right_only));
        // The listener calls closePrompt, so the dialog closes through the prompt stack.
        warning.findViewById(R.id.btn_right_only).performClick();
        assertFalse(warning.isShowing());

        // Two clearAlarm calls leave the alarm visible, so the test treats each call as flipping
        // it rather than only clearing it.
        new CommonPrompt.Builder().setContent("again").clearAlarm().clearAlarm().showWarningPrompt(context);
        assertTrue(shown(latest(), R.id.alarm));
    }

    @Test
    public void noContentShowsNothing() {
        // Null content, title or toast text must show nothing. The newest dialog stays the one
        // captured here, and no toast exists.
        Dialog before = latest();
        QuickPrompt.showAskPrompt(context, (String) null, "L", "R", null, null);
        QuickPrompt.showLightPrompt(context, "Title", null);
        QuickPrompt.showLightPrompt(context, null, "Content");
        QuickPrompt.showToastOnlyContent(context, (String) null);
        assertEquals(before, latest());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void lightPromptConfirmCloses() {
        // The resource-id overload resolves both strings through the context.
        QuickPrompt.showLightPrompt(context, R.string.go_to_settings, R.string.ask_allow_permissions);
        Dialog light = latest();
        assertEquals(context.getString(R.string.go_to_settings), text(light, R.id.prompt_title));
        assertEquals(context.getString(R.string.ask_allow_permissions), text(light, R.id.prompt_content));
        light.findViewById(R.id.btn_right_only).performClick();
        assertFalse(light.isShowing());
    }

    @Test
    public void multiItemPromptUsesTheCallersLayout() {
        // The caller's inflated layout becomes the dialog's view. Its title is parsed as HTML, and
        // only btn_right is shown.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_light_prompt, null);
        QuickPrompt.showMultiItemPrompt(layout, "<b>Pick</b>", "Done", v -> QuickPrompt.closePrompt());
        Dialog multi = latest();
        assertEquals("Pick", text(multi, R.id.prompt_title));
        assertTrue(shown(multi, R.id.btn_right));
        assertFalse(shown(multi, R.id.btn_left));
        multi.findViewById(R.id.btn_right).performClick();
        assertFalse(multi.isShowing());
    }

    @Test
    public void toastTakesGravityAndOffsets() {
        // No duration is passed, yet the toast is expected to be LENGTH_LONG.
        QuickPrompt.showToastWithOffset(context, "<b>Saved</b>", Gravity.TOP, 10, 20);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, toast.getGravity());
        assertEquals(10, toast.getXOffset());
        assertEquals(20, toast.getYOffset());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }

    @Test
    public void keepPromptsStackOthersReplace() {
        // Plain prompts replace one another: showing b dismisses a. A keep prompt stacks over b,
        // and each closePrompt removes the top, first c and then b.
        QuickPrompt.showAskPrompt(context, "a", "L", "R", null, null);
        Dialog a = latest();
        QuickPrompt.showAskPrompt(context, "b", "L", "R", null, null);
        Dialog b = latest();
        assertFalse(a.isShowing());
        QuickPrompt.showAskPromptAndKeepPrompt(context, "c", "L", "R", null, null);
        Dialog c = latest();
        assertTrue(b.isShowing() && c.isShowing());
        QuickPrompt.closePrompt();
        assertFalse(c.isShowing());
        assertTrue(b.isShowing());
        QuickPrompt.closePrompt();
        assertFalse(b.isShowing());
    }
}
