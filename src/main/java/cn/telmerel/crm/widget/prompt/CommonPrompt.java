/*
 * Builds and shows modal prompt dialogs and toasts. It also keeps a static stack of weakly
 * referenced dialogs, so the newest one can be closed from anywhere. Each Builder show method
 * first checks its required text, then calls a generateDialog overload. That overload may pop and
 * dismiss the top dialog, then creates a centered dialog with a transparent background and pushes
 * it onto the stack. The show method then fills the layout's views and calls show(), and
 * closePrompt pops the stack one entry at a time, newest first.
 */
package cn.telmerel.crm.widget.prompt;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import cn.telmerel.crm.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import static android.text.Html.FROM_HTML_MODE_LEGACY;

public class CommonPrompt {

    /**
     * Shared by every Builder and by both generateDialog overloads, and used as a stack whose last
     * entry is the newest dialog. Weak references mean an entry does not by itself keep a dialog,
     * or the Context it was built with, reachable.
     */
    private static List<WeakReference<Dialog>> dialogList = new ArrayList<>();

    /**
     * Inflates a layout resource into a dialog that always uses the NoTitleDialog style, ignoring
     * Builder.theme. When closeLastPrompt is true, the top dialog is dismissed and popped before
     * this one is created, so the new dialog takes its place on the stack instead of opening above
     * it.
     */
    public static Dialog generateDialog(Context context, int layoutId, boolean
            closeLastPrompt) {
        if (closeLastPrompt) {
            closePrompt();
        }
        Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            dialogWindow.setContentView(layoutId);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(layoutParams);
            // Swaps the window's default background for the transparent color, so only the
            // layout's own views are drawn.
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        }
        // Touching outside never dismisses the dialog; it closes through button listeners,
        // closePrompt, or the back key when cancelable.
        dialog.setCanceledOnTouchOutside(false);
        // Pushed even when getWindow() returned null, so each dialog built adds exactly one stack
        // entry.
        dialogList.add(new WeakReference<>(dialog));
        return dialog;
    }

    /**
     * Same steps as the layout-id overload, but the caller supplies a ready View and the dialog
     * style. Because setContentView attaches that View, the same instance cannot already have a
     * parent.
     */
    public static Dialog generateDialog(Context context, View layout, int theme, boolean
            closeLastPrompt) {
        if (closeLastPrompt) {
            closePrompt();
        }
        Dialog dialog = new Dialog(context, theme);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            dialogWindow.setContentView(layout);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(layoutParams);
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        }
        dialog.setCanceledOnTouchOutside(false);
        // registered so that closePrompt() can dismiss this dialog too
        dialogList.add(new WeakReference<>(dialog));
        return dialog;
    }

    /**
     * Pops exactly one entry, the newest, whether or not its dialog is still alive; a reference
     * already cleared by the garbage collector is removed without any dismiss call. An empty stack
     * is left as it is. Example: after dialogs A then B were shown with doNotCloseLastPrompt, the
     * stack is [A, B]; one call dismisses B and leaves [A], and a second call dismisses A.
     */
    public static void closePrompt() {
        if (!dialogList.isEmpty()) {
            int lastDialogIndex = dialogList.size() - 1;
            WeakReference<Dialog> lastDialogReference = dialogList.get(lastDialogIndex);
            if (lastDialogReference != null && lastDialogReference.get() != null) {
                lastDialogReference.get().dismiss();
            }
            dialogList.remove(lastDialogIndex);
        }
    }

    /**
     * Collects text, button labels, listeners and flags; a show method then picks a layout and
     * applies them. A Builder keeps no reference to the dialog it showed, so one instance can show
     * again with the same settings.
     */
    public static class Builder {
        /**
         * Read only by showMultiItemPrompt, because the layout-id dialogs always use
         * NoTitleDialog.
         */
        private int theme = R.style.NoTitleDialog;
        /**
         * 弹窗内容
         */
        private List<String> contentList = new ArrayList<>();

        /**
         * Starts as an empty string rather than null so the contains("\n") checks in the show
         * methods never get null; only setContent changes it.
         */
        private String contentString = "";
        private List<Integer> iconResList = new ArrayList<>();
        private int passwordIconRes;
        private List<String> selection = new ArrayList<>();
        private List<String> inputHintList = new ArrayList<>();
        private String titleString;
        private List<String> buttonString;
        private int maxProgress;
        private int progress;
        /**
         * -1 keeps whatever icon background the layout itself defines.
         */
        private int alarmResId = -1;
        private boolean clearAlarm;
        private String leftButtonString;
        private String rightButtonString;
        private View.OnClickListener leftButtonListener;
        private View.OnClickListener rightButtonListener;
        /**
         * True by default, so each new prompt replaces the current top dialog instead of stacking
         * on it.
         */
        private boolean closeLastPrompt = true;
        private boolean closeByBackKey = false;

        int duration = 1000;
        int xOffset = 0;
        int yOffset = 0;
        /**
         * Gravity and both offsets are applied only by showToast; the defaults center the toast
         * with no shift.
         */
        int gravity = Gravity.CENTER;

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder doNotCloseLastPrompt() {
            closeLastPrompt = false;
            return this;
        }

        /**
         * Flips the flag instead of setting it, so one call on a fresh Builder hides the icon and
         * a second call shows it again.
         */
        public Builder clearAlarm() {
            clearAlarm = !clearAlarm;
            return this;
        }

        public Builder setAlarm(int alarmResId) {
            this.alarmResId = alarmResId;
            return this;
        }

        /**
         * A null title is ignored and any earlier title stays.
         */
        public Builder setTitle(String title) {
            if (title != null) {
                this.titleString = title;
            }
            return this;
        }

        /**
         * Null entries are skipped, so they never reach the list or the emptiness check.
         */
        public Builder addContent(String content) {
            if (contentList != null && content != null) {
                contentList.add(content);
            }
            return this;
        }

        /**
         * The shown text is the first list entry, not necessarily the argument. Example:
         * addContent("A") then setContent("B") leaves the list [A, B] and contentString "A". A
         * null argument adds nothing and leaves contentString as the first entry or "".
         */
        public Builder setContent(String content) {
            addContent(content);
            contentString = contentList.isEmpty() ? "" : contentList.get(0);
            return this;
        }

        /**
         * Appends each element through addContent without changing contentString; a null list
         * throws NullPointerException in the loop.
         */
        public Builder setContentList(List<String> content) {
            for (String c : content) {
                addContent(c);
            }
            return this;
        }

        public Builder setLeftButtonString(String leftButtonString) {
            this.leftButtonString = leftButtonString;
            return this;
        }

        public Builder setRightButtonString(String rightButtonString) {
            this.rightButtonString = rightButtonString;
            return this;
        }

        public Builder setLeftButtonListener(View.OnClickListener leftButtonListener) {
            this.leftButtonListener = leftButtonListener;
            return this;
        }

        public Builder setRightButtonListener(View.OnClickListener rightButtonListener) {
            this.rightButtonListener = rightButtonListener;
            return this;
        }

        public Builder setButtonString(List<String> buttonString) {
            this.buttonString = buttonString;
            return this;
        }

        public Builder setCloseByBackKey(boolean close) {
            this.closeByBackKey = close;
            return this;
        }

        /**
         * 检查是否添加内容
         *
         * @return true：未添加内容，弹窗不展示，false：内容不为空，弹窗正常展示
         */
        private boolean checkIfContentEmpty() {
            // Content counts as present when either the single string or the list holds something,
            // so a list-only Builder passes.
            if ((contentString == null || contentString.isEmpty())
                    && contentList.isEmpty()) {
                Log.i(Builder.class.getSimpleName(), "请添加弹窗内容");
                return true;
            }
            return false;
        }

        /**
         * Used only by showLightPrompt; a null or empty title blocks the prompt and is logged.
         */
        private boolean checkIfTitleEmpty() {
            if (titleString == null || titleString.isEmpty()) {
                Log.i(Builder.class.getSimpleName(), "请添加弹窗标题");
                return true;
            }
            return false;
        }

        /**
         * Returns without a dialog when no content was given. Only with setCloseByBackKey(true)
         * does back close the dialog.
         */
        public void showAskPrompt(Context context) {
            if (checkIfContentEmpty()) {
                return;
            }
            Dialog dialog = generateDialog(context, R.layout.dialog_ask_prompt, closeLastPrompt);
            dialog.setCancelable(closeByBackKey);
            TextView content = dialog.findViewById(R.id.prompt_content);
            Button leftButton = dialog.findViewById(R.id.btn_left);
            Button rightButton = dialog.findViewById(R.id.btn_right);

            // Html.fromHtml treats line breaks as plain whitespace, so text containing "\n" is set
            // as plain text to keep its breaks; any markup in such text is shown literally.
            if (contentString.contains("\n")) {
                content.setText(contentString);
            } else {
                content.setText(Html.fromHtml(contentString, FROM_HTML_MODE_LEGACY));
            }

            // Labels and listeners left null keep whatever the layout defines for that button.
            if (leftButtonString != null) {
                leftButton.setText(leftButtonString);
            }
            if (rightButtonString != null) {
                rightButton.setText(rightButtonString);
            }

            if (leftButtonListener != null) {
                leftButton.setOnClickListener(leftButtonListener);
            }
            if (rightButtonListener != null) {
                rightButton.setOnClickListener(rightButtonListener);
            }

            dialog.show();
        }

        /**
         * Shows the warning layout, whose buttons appear either as one lone right button or as a
         * left and right pair, with an optional alarm icon.
         */
        public void showWarningPrompt(Context context) {
            if (checkIfContentEmpty()) {
                return;
            }
            Dialog dialog = generateDialog(context, R.layout.dialog_warning_prompt, closeLastPrompt);

            TextView content = dialog.findViewById(R.id.prompt_content);
            TextView promptContentSlice = dialog.findViewById(R.id.prompt_content_slice);
            TextView promptContentStressed = dialog.findViewById(R.id.prompt_content_stressed);
            AppCompatImageView alarm = dialog.findViewById(R.id.alarm);
            Button leftButton = dialog.findViewById(R.id.btn_left);
            Button rightButtonOnly = dialog.findViewById(R.id.btn_right_only);
            Button rightButton = dialog.findViewById(R.id.btn_right);

            // Both paired buttons start hidden and become visible only for labels that were set;
            // rightButtonOnly keeps the visibility the layout gives it.
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);

            // clearAlarm hides the icon; otherwise it is forced visible, with the layout's image
            // unless setAlarm supplied one.
            alarm.setVisibility(clearAlarm ? View.GONE : View.VISIBLE);

            if (alarmResId != -1) {
                alarm.setBackgroundResource(alarmResId);
            }

            if (contentString.contains("\n")) {
                content.setText(contentString);
            } else {
                content.setText(Html.fromHtml(contentString, FROM_HTML_MODE_LEGACY));
            }

            // With two or more list entries, the first goes in the main text view and the last in
            // the stressed view, and entries in between are not shown; for example [A, B, C] shows
            // A and C. Otherwise only the slice view is visible, holding contentString.
            if (contentList.size() > 1) {
                promptContentSlice.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);

                content.setText(Html.fromHtml(contentList.get(0), FROM_HTML_MODE_LEGACY));
                promptContentStressed.setVisibility(View.VISIBLE);
                promptContentStressed.setText(Html.fromHtml(
                        contentList.get(contentList.size() - 1), FROM_HTML_MODE_LEGACY));
            } else {
                content.setVisibility(View.GONE);
                promptContentStressed.setVisibility(View.GONE);
                if (contentString.contains("\n")) {
                    promptContentSlice.setText(contentString);
                } else {
                    promptContentSlice.setText(Html.fromHtml(contentString, FROM_HTML_MODE_LEGACY));
                }
                promptContentSlice.setVisibility(View.VISIBLE);
            }


            // The right label goes to rightButtonOnly when there is no left label, and to the
            // paired btn_right when there is one. Example: right "OK" alone fills rightButtonOnly;
            // right "OK" with left "Cancel" shows btn_left and btn_right.
            if (rightButtonString != null) {
                if (leftButtonString == null) {
                    rightButtonOnly.setVisibility(View.VISIBLE);
                    rightButtonOnly.setText(rightButtonString);
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setText(rightButtonString);
                }
            }
            if (leftButtonString != null) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(leftButtonString);
            }

            // The right listener is put on both right variants, so whichever one is visible
            // responds.
            if (rightButtonListener != null) {
                rightButton.setOnClickListener(rightButtonListener);
                rightButtonOnly.setOnClickListener(rightButtonListener);
            }
            if (leftButtonListener != null) {
                leftButton.setOnClickListener(leftButtonListener);
            }

            dialog.show();
        }

        /**
         * The caller's layout may lack any of the title or button ids, so each findViewById result
         * is null-checked and a missing view is skipped. The dialog uses this Builder's theme and
         * the layout's own Context.
         */
        public void showMultiItemPrompt(View layout) {
            if (layout == null) {
                Log.i(Builder.class.getSimpleName(), "请添加弹窗布局");
                return;
            }
            Dialog dialog = generateDialog(layout.getContext(), layout, theme, closeLastPrompt);
            TextView title = dialog.findViewById(R.id.prompt_title);
            Button leftButton = dialog.findViewById(R.id.btn_left);
            Button rightButton = dialog.findViewById(R.id.btn_right);

            if (leftButton != null) {
                leftButton.setVisibility(View.GONE);
            }
            if (rightButton != null) {
                rightButton.setVisibility(View.GONE);
            }

            // The title is rendered as HTML; without a title, the layout's own text stays.
            if (titleString != null && title != null) {
                title.setText(Html.fromHtml(titleString, FROM_HTML_MODE_LEGACY));
            }

            if (rightButtonString != null && rightButton != null) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(rightButtonString);
            }
            if (leftButtonString != null && leftButton != null) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(leftButtonString);
            }

            if (rightButtonListener != null && rightButton != null) {
                rightButton.setOnClickListener(rightButtonListener);
            }
            if (leftButtonListener != null && leftButton != null) {
                leftButton.setOnClickListener(leftButtonListener);
            }

            dialog.show();
        }

        Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Package-private and reached from QuickPrompt in the same package; the values go straight
         * to Toast.setGravity in showToast.
         */
        Builder setGravity(int gravity, int xOffset, int yOffset) {
            this.gravity = gravity;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            return this;
        }

        /**
         * 展示纯提示消息
         *
         * @param context 上下文
         */
        public void showToast(Context context) {
            if (checkIfContentEmpty()) {
                return;
            }
            // Displays only contentString, rendered as HTML, for Toast.LENGTH_LONG. The toast is
            // built on the application Context and never joins the dialog stack, so closePrompt
            // does not affect it.
            Toast toast = Toast.makeText(context.getApplicationContext(),
                    Html.fromHtml(contentString, FROM_HTML_MODE_LEGACY), Toast.LENGTH_LONG);
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        }

        public void showLightPrompt(Context context) {
            // Needs both a title and content; because || stops at the first true result, a missing
            // title is the only thing logged even when content is missing too.
            if (checkIfTitleEmpty() || checkIfContentEmpty()) {
                return;
            }
            Dialog dialog = generateDialog(context, R.layout.dialog_light_prompt, closeLastPrompt);
            TextView content = dialog.findViewById(R.id.prompt_content);
            TextView title = dialog.findViewById(R.id.prompt_title);
            AppCompatImageView alarm = dialog.findViewById(R.id.alarm);
            Button leftButton = dialog.findViewById(R.id.btn_left);
            Button rightButtonOnly = dialog.findViewById(R.id.btn_right_only);
            Button rightButton = dialog.findViewById(R.id.btn_right);

            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);

            alarm.setVisibility(clearAlarm ? View.GONE : View.VISIBLE);

            if (alarmResId != -1) {
                alarm.setBackgroundResource(alarmResId);
            }

            // Unlike the other prompts, title and content are set as plain text here, so HTML
            // markup shows literally and "\n" breaks are kept.
            title.setText(titleString);
            content.setText(contentString);

            // Same button placement as showWarningPrompt: a right label without a left one uses
            // rightButtonOnly, and both labels use the paired buttons.
            if (rightButtonString != null) {
                if (leftButtonString == null) {
                    rightButtonOnly.setVisibility(View.VISIBLE);
                    rightButtonOnly.setText(rightButtonString);
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setText(rightButtonString);
                }
            }
            if (leftButtonString != null) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(leftButtonString);
            }

            if (rightButtonListener != null) {
                rightButton.setOnClickListener(rightButtonListener);
                rightButtonOnly.setOnClickListener(rightButtonListener);
            }
            if (leftButtonListener != null) {
                leftButton.setOnClickListener(leftButtonListener);
            }

            dialog.show();
        }
    }
}
