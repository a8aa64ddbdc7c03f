/*
 * Offers one-call static wrappers. Each builds a fresh CommonPrompt.Builder, fills it from plain
 * strings or from string resource ids resolved through context.getString, and calls one of its
 * show methods. Every dialog they open joins CommonPrompt's shared stack, and it replaces the
 * current top dialog unless the method name ends in KeepPrompt. Default labels come from
 * R.string.confirm and R.string.cancel_str. A close-only button action comes from closeClicker or
 * an inline lambda that calls CommonPrompt.closePrompt. Overloads differ mainly in whether text
 * arrives as a String, a resource id or a list, and in which buttons they set.
 */
package cn.telmerel.crm.widget.prompt;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;

import cn.telmerel.crm.R;

import java.util.List;

public class QuickPrompt {

    /**
     * Shared stateless listener. A click pops and dismisses the newest dialog on the stack, which
     * is the clicked dialog only as long as no other prompt was opened above it since.
     */
    private static final View.OnClickListener closeClicker = v -> CommonPrompt.closePrompt();

    /**
     * Resolves both resource ids before building anything; an unknown id throws
     * Resources.NotFoundException from getString, and no dialog appears.
     */
    public static void showLightPrompt(Context context, @StringRes int titleText, @StringRes int
            contentText) {
        showLightPrompt(context, context.getString(titleText), context.getString(contentText));
    }

    /**
     * A light prompt with a single confirm button that only closes it; nothing is shown if title
     * or content is null or empty.
     */
    public static void showLightPrompt(Context context, String title, String content) {
        new CommonPrompt.Builder().setTitle(title)
                .setContent(content)
                .setRightButtonString(context.getString(R.string.confirm))
                .setRightButtonListener(closeClicker)
                .showLightPrompt(context);
    }

    /**
     * Labels passed as null keep the layout's own button text, and null listeners leave those
     * buttons without a click handler set here. Back does not close this dialog.
     */
    public static void showAskPrompt(Context context, String content, String leftButton, String
            rightButton, View.OnClickListener leftOCL, View.OnClickListener rightOCL) {
        new CommonPrompt.Builder()
                .setContent(content)
                .setLeftButtonString(leftButton)
                .setRightButtonString(rightButton)
                .setRightButtonListener(rightOCL)
                .setLeftButtonListener(leftOCL)
                .showAskPrompt(context);
    }

    /**
     * Unlike the other showAskPrompt overloads, this one sets setCloseByBackKey(true), so the back
     * key closes the dialog.
     */
    public static void showAskPrompt(Context context, String content, @StringRes int leftButton,
                                     @StringRes int rightButton, View.OnClickListener leftOCL,
                                     View.OnClickListener rightOCL) {
        new CommonPrompt.Builder()
                .setContent(content)
                .setLeftButtonString(context.getString(leftButton))
                .setRightButtonString(context.getString(rightButton))
                .setRightButtonListener(rightOCL)
                .setLeftButtonListener(leftOCL)
                .setCloseByBackKey(true)
                .showAskPrompt(context);
    }

    /**
     * Same as the all-String overload, except the content text comes from a resource id.
     */
    public static void showAskPrompt(Context context, @StringRes int content, String leftButton,
                                     String rightButton, View.OnClickListener leftOCL, View.OnClickListener rightOCL) {
        new CommonPrompt.Builder()
                .setContent(context.getString(content))
                .setLeftButtonString(leftButton)
                .setRightButtonString(rightButton)
                .setRightButtonListener(rightOCL)
                .setLeftButtonListener(leftOCL)
                .showAskPrompt(context);
    }

    /**
     * Every text comes from resources; back does not close this dialog.
     */
    public static void showAskPrompt(Context context, @StringRes int content,
                                     @StringRes int leftButton, @StringRes int rightButton, View.OnClickListener
                                             leftOCL, View.OnClickListener rightOCL) {
        new CommonPrompt.Builder()
                .setContent(context.getString(content))
                .setLeftButtonString(context.getString(leftButton))
                .setRightButtonString(context.getString(rightButton))
                .setLeftButtonListener(leftOCL)
                .setRightButtonListener(rightOCL)
                .showAskPrompt(context);
    }

    /**
     * The left button runs the caller's action, and the right one is a cancel button that only
     * closes the dialog. Example: showAskPrompt(ctx, "Delete?", R.string.confirm, onDelete) shows
     * confirm on the left running onDelete and cancel_str on the right.
     */
    public static void showAskPrompt(Context context, String content, @StringRes int leftButton,
                                     View.OnClickListener leftOCL) {
        new CommonPrompt.Builder()
                .setContent(content)
                .setLeftButtonString(context.getString(leftButton))
                .setRightButtonString(context.getString(R.string.cancel_str))
                .setLeftButtonListener(leftOCL)
                .setRightButtonListener(closeClicker)
                .showAskPrompt(context);
    }

    /**
     * Same button arrangement as the previous overload, with the content text taken from a
     * resource id.
     */
    public static void showAskPrompt(Context context, @StringRes int content, @StringRes int
            leftButton, View.OnClickListener leftOCL) {
        new CommonPrompt.Builder()
                .setContent(context.getString(content))
                .setLeftButtonString(context.getString(leftButton))
                .setRightButtonString(context.getString(R.string.cancel_str))
                .setLeftButtonListener(leftOCL)
                .setRightButtonListener(closeClicker)
                .showAskPrompt(context);
    }

    /**
     * doNotCloseLastPrompt leaves the current top dialog open beneath this one. Example: a stack
     * [A] becomes [A, B]; a closePrompt from one of B's buttons dismisses B and leaves A showing
     * and on top again.
     */
    public static void showAskPromptAndKeepPrompt(Context context, @StringRes int content,
                                                  @StringRes int leftButton, @StringRes int rightButton, View.OnClickListener
                                                          leftOCL, View.OnClickListener rightOCL) {
        new CommonPrompt.Builder()
                .setContent(context.getString(content))
                .setLeftButtonString(context.getString(leftButton))
                .setRightButtonString(context.getString(rightButton))
                .setLeftButtonListener(leftOCL)
                .setRightButtonListener(rightOCL)
                .doNotCloseLastPrompt()
                .showAskPrompt(context);
    }

    /**
     * String-content variant of the previous method, with the same stacking.
     */
    public static void showAskPromptAndKeepPrompt(Context context, String content, @StringRes int
            leftButton, @StringRes int rightButton, View.OnClickListener leftOCL, View
                                                          .OnClickListener rightOCL) {
        new CommonPrompt.Builder()
                .setContent(content)
                .setLeftButtonString(context.getString(leftButton))
                .setRightButtonString(context.getString(rightButton))
                .setLeftButtonListener(leftOCL)
                .setRightButtonListener(rightOCL)
                .doNotCloseLastPrompt()
                .showAskPrompt(context);
    }

    /**
     * All-String variant of the KeepPrompt methods; null labels keep the layout's text.
     */
    public static void showAskPromptAndKeepPrompt(Context context, String content,
                                                  String leftButton,
                                                  String rightButton, View.OnClickListener leftOCL, View.OnClickListener rightOCL) {
        new CommonPrompt.Builder()
                .setContent(content)
                .setLeftButtonString(leftButton)
                .setRightButtonString(rightButton)
                .setLeftButtonListener(leftOCL)
                .setRightButtonListener(rightOCL)
                .doNotCloseLastPrompt()
                .showAskPrompt(context);
    }

    public static void showWarningPrompt(Context context, String content,
                                         String rightText, String leftText, View.OnClickListener rightOCL,
                                         View.OnClickListener leftOCL) {
        // Arguments come right before left. A null leftText sends the right label to the lone
        // right-button slot, and giving both shows the paired buttons; the alarm icon stays
        // visible.
        new CommonPrompt.Builder()
                .setContent(content)
                .setRightButtonString(rightText)
                .setLeftButtonString(leftText)
                .setLeftButtonListener(leftOCL)
                .setRightButtonListener(rightOCL)
                .showWarningPrompt(context);
    }

    public static void showWarningPrompt(Context context, @StringRes int content, String rightText,
                                         String leftText, View.OnClickListener rightOCL, View.OnClickListener
                                                 leftOCL) {
        // Same as the previous overload, with the content text taken from a resource id.
        new CommonPrompt.Builder()
                .setContent(context.getString(content))
                .setLeftButtonString(leftText)
                .setRightButtonString(rightText)
                .setLeftButtonListener(leftOCL)
                .setRightButtonListener(rightOCL)
                .showWarningPrompt(context);
    }

    public static void showWarningPrompt(Context context, String content, @StringRes int rightText,
                                         @StringRes int leftText, View.OnClickListener rightOCL, View.OnClickListener
                                                 leftOCL) {
        // Both labels are resolved from resource ids, so both buttons always appear as the pair.
        new CommonPrompt.Builder()
                .setContent(content)
                .setRightButtonString(context.getString(rightText))
                .setLeftButtonString(context.getString(leftText))
                .setRightButtonListener(rightOCL)
                .setLeftButtonListener(leftOCL)
                .showWarningPrompt(context);
    }

    public static void showWarningPrompt(Context context, @StringRes int content, @StringRes int
            rightText, @StringRes int leftText, View.OnClickListener rightOCL, View.OnClickListener leftOCL) {
        // All texts come from resource ids; the icon stays visible and both paired buttons show.
        new CommonPrompt.Builder()
                .setContent(context.getString(content))
                .setRightButtonString(context.getString(rightText))
                .setLeftButtonString(context.getString(leftText))
                .setRightButtonListener(rightOCL)
                .setLeftButtonListener(leftOCL)
                .showWarningPrompt(context);
    }

    public static void showWarningPromptNoIconContentOnly(Context context, @StringRes int content, View
            .OnClickListener okOCL) {
        // Confirm on the right runs okOCL, which must close the dialog itself if it should close,
        // and cancel on the left only closes. The icon is hidden.
        showWarningPromptNoIcon(context, content, R.string.confirm, R.string.cancel_str, okOCL,
                v -> CommonPrompt.closePrompt());
    }

    //    选择确定，取消按钮
    public static void showWarningPromptNoIcon(Context context, String content,
                                               String rightText, String leftText, View
                                                       .OnClickListener rightOCL, View.OnClickListener leftOCL) {
        // On a fresh Builder, clearAlarm flips the icon flag to hidden; a second clearAlarm in
        // this chain would show it again.
        new CommonPrompt.Builder()
                .setContent(content)
                .setRightButtonString(rightText)
                .setLeftButtonString(leftText)
                .setRightButtonListener(rightOCL)
                .setLeftButtonListener(leftOCL)
                .clearAlarm()
                .showWarningPrompt(context);
    }

    public static void showWarningPromptNoIcon(Context context, @StringRes int content,
                                               @StringRes int rightText, @StringRes int
                                                       leftText, View.OnClickListener rightOCL, View.OnClickListener leftOCL) {
        // Resource-id variant; both labels are resolved, so the paired buttons show and the icon
        // is hidden.
        new CommonPrompt.Builder()
                .setContent(context.getString(content))
                .setRightButtonString(context.getString(rightText))
                .setLeftButtonString(context.getString(leftText))
                .setRightButtonListener(rightOCL)
                .setLeftButtonListener(leftOCL)
                .clearAlarm()
                .showWarningPrompt(context);
    }

    public static void showWarningPromptNoIcon(Context context, String content,
                                               @StringRes int rightText, View.OnClickListener
                                                       rightOCL) {
        // With only a right label, the lone right button is used and the left button stays hidden.
        new CommonPrompt.Builder()
                .setContent(content)
                .setRightButtonString(context.getString(rightText))
                .setRightButtonListener(rightOCL)
                .clearAlarm()
                .showWarningPrompt(context);
    }

    public static void showWarningPromptNoIcon(Context context, @StringRes int content,
                                               @StringRes int rightText, View.OnClickListener
                                                       rightOCL) {
        // Resource-id variant with one lone right button and no icon.
        new CommonPrompt.Builder()
                .setContent(context.getString(content))
                .setRightButtonString(context.getString(rightText))
                .setRightButtonListener(rightOCL)
                .clearAlarm()
                .showWarningPrompt(context);
    }

    public static void showWarningPrompt(Context context, List<String> contentList,
                                         String rightText, String leftText, View.OnClickListener rightOCL, View.OnClickListener leftOCL) {
        // With two or more list entries, the first is shown in the main text and the last in the
        // stressed text; a null list throws NullPointerException inside setContentList.
        new CommonPrompt.Builder()
                .setContentList(contentList)
                .setRightButtonString(rightText)
                .setLeftButtonString(leftText)
                .setLeftButtonListener(leftOCL)
                .setRightButtonListener(rightOCL)
                .showWarningPrompt(context);
    }

    //    仅展示确定按钮
    public static void showWarningPrompt(Context context, List<String> contentList,
                                         String rightText, View.OnClickListener rightOCL) {
        // Only a right label is set, so the lone right button is used.
        new CommonPrompt.Builder()
                .setContentList(contentList)
                .setRightButtonString(rightText)
                .setRightButtonListener(rightOCL)
                .showWarningPrompt(context);
    }

    public static void showWarningPrompt(Context context, String content,
                                         String rightText, View.OnClickListener rightOCL) {
        // A single content string fills the slice text view, with one lone right button and the
        // icon visible.
        new CommonPrompt.Builder()
                .setContent(content)
                .setRightButtonString(rightText)
                .setRightButtonListener(rightOCL)
                .showWarningPrompt(context);
    }

    public static void showWarningPrompt(Context context, @StringRes int content,
                                         String rightText, View.OnClickListener rightOCL) {
        // Content comes from a resource id; the button label is used as given.
        new CommonPrompt.Builder()
                .setContent(context.getString(content))
                .setRightButtonString(rightText)
                .setRightButtonListener(rightOCL)
                .showWarningPrompt(context);
    }

    public static void showWarningPrompt(Context context, @StringRes int content,
                                         @StringRes int rightText, View.OnClickListener
                                                 rightOCL) {
        // Both the content and the label come from resource ids.
        new CommonPrompt.Builder()
                .setContent(context.getString(content))
                .setRightButtonString(context.getString(rightText))
                .setRightButtonListener(rightOCL)
                .showWarningPrompt(context);
    }

    public static void showWarningPrompt(Context context, List<String> contentList,
                                         @StringRes int rightText, View.OnClickListener
                                                 rightOCL) {
        // List variant with a lone right button whose label comes from a resource id.
        new CommonPrompt.Builder()
                .setContentList(contentList)
                .setRightButtonString(context.getString(rightText))
                .setRightButtonListener(rightOCL)
                .showWarningPrompt(context);
    }

    public static void showMultiItemPrompt(View layout, String title,
                                           String rightText, View.OnClickListener rightOCL) {
        // A title shows only if the layout has a prompt_title view, and the button only if it has
        // btn_right; otherwise each part is skipped.
        new CommonPrompt.Builder()
                .setTitle(title)
                .setRightButtonString(rightText)
                .setRightButtonListener(rightOCL)
                .showMultiItemPrompt(layout);
    }

    public static void showMultiItemPromptDefaultOptions(View layout,
                                                         View.OnClickListener okOCL) {
        // The Context is read from the layout before the Builder's null check, so a null layout
        // throws NullPointerException here instead of being logged.
        Context context = layout.getContext();
        // Confirm on the right runs okOCL, and cancel on the left only closes the dialog.
        new CommonPrompt.Builder()
                .setRightButtonString(context.getString(R.string.confirm))
                .setLeftButtonString(context.getString(R.string.cancel_str))
                .setRightButtonListener(okOCL)
                .setLeftButtonListener(v -> CommonPrompt.closePrompt())
                .showMultiItemPrompt(layout);
    }

    public static void showMultiItemPrompt(View layout, String title,
                                           String rightText, String leftText, View.OnClickListener rightOCL, View.OnClickListener leftOCL) {
        // Both buttons are set; the layout's title view gets the title rendered as HTML.
        new CommonPrompt.Builder()
                .setTitle(title)
                .setRightButtonString(rightText)
                .setLeftButtonString(leftText)
                .setRightButtonListener(rightOCL)
                .setLeftButtonListener(leftOCL)
                .showMultiItemPrompt(layout);
    }

    public static void showMultiItemPrompt(View layout,
                                           String rightText, View.OnClickListener rightOCL) {
        // No title is set, so the layout's own title text stays.
        new CommonPrompt.Builder()
                .setRightButtonString(rightText)
                .setRightButtonListener(rightOCL)
                .showMultiItemPrompt(layout);
    }

    public static void showMultiItemPrompt(View layout, int theme,
                                           String rightText, View.OnClickListener rightOCL) {
        // The theme goes to the Dialog constructor instead of the default NoTitleDialog.
        new CommonPrompt.Builder()
                .setRightButtonString(rightText)
                .setRightButtonListener(rightOCL)
                .setTheme(theme)
                .showMultiItemPrompt(layout);
    }

    public static void showMultiItemPrompt(View layout, int theme,
                                           String rightText, String leftText, View.OnClickListener rightOCL, View.OnClickListener leftOCL) {
        // Both buttons plus a caller-chosen dialog theme.
        new CommonPrompt.Builder()
                .setRightButtonString(rightText)
                .setLeftButtonString(leftText)
                .setRightButtonListener(rightOCL)
                .setLeftButtonListener(leftOCL)
                .setTheme(theme)
                .showMultiItemPrompt(layout);
    }

    public static void showToastOnlyContent(Context context, @StringRes int content) {
        // The id is resolved to text and the String overload is called.
        showToastOnlyContent(context, context.getString(content));
    }

    public static void showToastOnlyContent(Context context, String content) {
        // Null or empty content makes showToast log and return without showing a toast.
        new CommonPrompt.Builder().setContent(content).showToast(context);
    }

    public static void showToastWithOffset(Context context, @StringRes int content, int gravity, int
            xOffset, int yOffset) {
        // Resolves the id and delegates to the String overload.
        showToastWithOffset(context, context.getString(content), gravity, xOffset, yOffset);
    }

    public static void showToastWithOffset(Context context, String content, int gravity, int xOffset, int
            yOffset) {
        // Gravity and offsets go to Toast.setGravity when the toast is shown.
        new CommonPrompt.Builder()
                .setContent(content)
                .setGravity(gravity, xOffset, yOffset)
                .showToast(context);
    }

    public static void closePrompt() {
        // Dismisses only the newest dialog on CommonPrompt's stack; toasts are not affected.
        CommonPrompt.closePrompt();
    }
}
