/*
 * Builds and shows full-screen PopupWindow dialogs over an Android Activity: prompts with confirm
 * and cancel buttons, a text-entry prompt, a tappable list, a loading overlay, and layout-based
 * dialogs that the caller fills in and shows later. State lives in three static windows: a general
 * slot that most builders overwrite, a separate slot for the DH Bluetooth dialog, and a progress
 * overlay that is created once and reused. Most button handlers close the popup through dismiss()
 * first and then report to the caller through PopupHelp, PopupHelpOCR or PopupOnItemClick. The
 * setPopupWindow, setPopupWindowLayout and setPopupWindowDHBlue builders only prepare a window and
 * return its root view, so show() or showDHBlue() must be called after them.
 */
package com.galriren.hs.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.toast.ToastCompat;

import java.util.List;

public class PopupWindowUtils {

    /**
     * General popup slot. Each builder except setPopupWindowDHBlue and mprogressbar replaces it,
     * so show(), isShowing() and dismiss() act on whichever popup was built last.
     */
    private static PopupWindow popupWindow;
    /**
     * Kept apart from the general slot, so the other builders never replace the DH Bluetooth
     * dialog.
     */
    private static PopupWindow popupWindowDHBluetooth;
    /**
     * Loading overlay. It is created on the first mprogressbar() call and kept for later calls.
     */
    private static PopupWindow mprogressbar;
    private static int position = -1;

    //加载蓝牙链接框
    public static View setPopupWindow(Context mContext, int wPx, int hPx) {
        View popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.bbpos_blue_tooth_dialog, null);
        // The window is built here but not shown. The caller fills in the returned view and then
        // calls show().
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // On older platform versions a PopupWindow closes on an outside touch or the back key only
        // when it has a background drawable, which is why an empty BitmapDrawable is set here.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindowView;
    }

    /**
     * Works the same way as setPopupWindow but inflates the layout resource the caller passes in,
     * and replaces the general slot in the same way.
     */
    public static View setPopupWindowLayout(Context mContext, int layout, int wPx, int hPx) {
        View popupWindowView = LayoutInflater.from(mContext).inflate(layout, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindowView;
    }

    public static void show(View v, int x, int y) {
        // Does nothing until a builder has filled the slot. The x and y values are offsets from
        // the screen centre because of Gravity.CENTER.
        if (null != popupWindow) {
            popupWindow.showAtLocation(v, Gravity.CENTER, x, y);
        }
    }

    //DH蓝牙弹窗
    public static View setPopupWindowDHBlue(Context mContext, int hPx) {
        // Stored in its own field and shown only through showDHBlue().
        View popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.dhblue_popup, null);
        popupWindowDHBluetooth = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout rl = popupWindowView.findViewById(R.id.dhblue_popup_rl);
        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        // The container's height is set to the value of PhonePixelUtile.getWidth() instead of the
        // height in the layout file.
        layoutParams.height = PhonePixelUtile.getWidth();
        rl.setLayoutParams(layoutParams);
        TextView top = (TextView) popupWindowView.findViewById(R.id.top);
        ViewGroup.LayoutParams paramsTop = top.getLayoutParams();
        // The top TextView takes the caller's hPx as its height in pixels.
        paramsTop.height = hPx;
        top.setLayoutParams(paramsTop);
        return popupWindowView;
    }

    public static boolean isShowing() {
        // Checks only the general slot, so a showing DH dialog or progress overlay still gives
        // false here.
        return popupWindow != null && popupWindow.isShowing();
    }

    public static void showDHBlue(View v, int x, int y) {
        if (null != popupWindowDHBluetooth) {
            popupWindowDHBluetooth.showAtLocation(v, Gravity.CENTER, x, y);
        }
    }

    public static void dismiss() {
        // Closes the general popup and the progress overlay together, so every button handler that
        // calls this also hides a loading overlay. The fields are not cleared, so show() can
        // display the same general popup again.
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
        if (null != mprogressbar) {
            mprogressbar.dismiss();
        }
    }

    public static void dismissDHBlue() {
        // Closes the DH dialog and then everything that dismiss() closes.
        if (null != popupWindowDHBluetooth) {
            popupWindowDHBluetooth.dismiss();
        }
        dismiss();
    }

    /**
     * Receives the TextView that was tapped and its zero-based index in the list.
     */
    public interface PopupOnItemClick {
        void item(View view, int position);
    }

    /**
     * yes() marks the confirm tap, and setStr carries the trimmed text from the popup's entry
     * field.
     */
    public interface PopupHelpOCR {
        void yes();

        void setStr(String str);
    }

    /**
     * Shows a confirm and cancel prompt right away over the activity's decor view. Confirm calls
     * yes() and cancel calls no(), and a null popupHelp just closes the prompt.
     */
    public static void hintPopShow(String str, Activity activity, PopupHelp popupHelp) {
        View popupWindowView = LayoutInflater.from(activity).inflate(R.layout.popup_prompt, null, false);
        TextView hintPopStr = popupWindowView.findViewById(R.id.hint_popup_str);
        TextView hintPopDetermine = popupWindowView.findViewById(R.id.hint_popup_determine);
        TextView hintPopAbolish = popupWindowView.findViewById(R.id.hint_popup_abolish);
        LinearLayout linearLayout1 = popupWindowView.findViewById(R.id.popupwindow_ll);
        ViewGroup.LayoutParams params1 = linearLayout1.getLayoutParams();
        // Sizes use integer division before multiplying. For a 1920×1080 screen, 1920/25 is 76,
        // times 4 gives a height of 304, and 1080/3 is 360, times 2 gives a width of 720.
        params1.height = PhonePixelUtile.getHeight() / 25 * 4;
        params1.width = PhonePixelUtile.getWidth() / 3 * 2;
        linearLayout1.setLayoutParams(params1);
        hintPopStr.setText(str);
        hintPopDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() runs before the callback, so that a popup the callback opens through
                // this class stays.
                dismiss();
                if (popupHelp != null) {
                    popupHelp.yes();
                }
            }
        });
        hintPopAbolish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (popupHelp != null) {
                    popupHelp.no();
                }
            }
        });
        // The fourth constructor argument already makes the window focusable, and
        // setFocusable(true) below repeats it.
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Same confirm and cancel flow as hintPopShow, but the container keeps the size from the
     * popup_prompt_big layout.
     */
    public static void hintPopBig(String str, Activity activity, PopupHelp popupHelp) {
        View popupWindowView = LayoutInflater.from(activity).inflate(R.layout.popup_prompt_big, null, false);
        TextView hintPopStr = popupWindowView.findViewById(R.id.hint_popup_str);
        TextView hintPopDetermine = popupWindowView.findViewById(R.id.hint_popup_determine);
        TextView hintPopAbolish = popupWindowView.findViewById(R.id.hint_popup_abolish);
        hintPopStr.setText(str);
        hintPopDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (popupHelp != null) {
                    popupHelp.yes();
                }
            }
        });
        hintPopAbolish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (popupHelp != null) {
                    popupHelp.no();
                }
            }
        });
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * Single-button prompt. Only yes() can be reported here, and no() is never called.
     */
    public static void hintPopShowDo(String str, Activity activity, PopupHelp popupHelp) {
        View popupWindowView = LayoutInflater.from(activity).inflate(R.layout.popup_prompt_do, null, false);
        TextView hintPopStr = popupWindowView.findViewById(R.id.hint_popup_str);
        TextView hintPopDetermine = popupWindowView.findViewById(R.id.hint_popup_determine);
        LinearLayout linearLayout1 = popupWindowView.findViewById(R.id.popupwindow_ll);
        ViewGroup.LayoutParams params1 = linearLayout1.getLayoutParams();
        params1.height = PhonePixelUtile.getHeight() / 25 * 4;
        params1.width = PhonePixelUtile.getWidth() / 3 * 2;
        linearLayout1.setLayoutParams(params1);
        hintPopStr.setText(str);
        hintPopDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (popupHelp != null) {
                    popupHelp.yes();
                }
            }
        });
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Adds one row per string in list order below a cancel button that only closes the popup. An
     * empty list shows just the cancel button.
     */
    public static void listPopupLL(List<String> strings, Activity activity, PopupOnItemClick onItemClick) {
        View popupWindowView = LayoutInflater.from(activity).inflate(R.layout.popup_list_ll, null, false);
        TextView listRCLNot = popupWindowView.findViewById(R.id.popup_list_rcl_not);
        listRCLNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        LinearLayout listRCL = popupWindowView.findViewById(R.id.popup_list_ll);
        for (int i = 0; i < strings.size(); i++) {
            position = i;
            LinearLayout popupListLLItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.popup_list_ll_item, null, false);
            TextView popupListLLItemTV1 = popupListLLItem.findViewById(R.id.popup_list_ll_item_tv01);
            popupListLLItemTV1.setText(strings.get(i));
            // The loop index goes through a method parameter because an anonymous listener can
            // only capture effectively final variables, and i changes on each pass. This way each
            // row keeps its own index.
            itemOnClick(popupListLLItemTV1, i, onItemClick);
            listRCL.addView(popupListLLItem);
        }
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private static void itemOnClick(View view, int position, PopupOnItemClick onItemClick) {
        // Closes the list first and then reports. If strings is ["A", "B"], tapping the "B" row
        // calls item(thatTextView, 1).
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onItemClick != null) {
                    onItemClick.item(view, position);
                }
            }
        });
    }

    /**
     * Card-number entry prompt whose confirm tap also checks the input. The popup stays open until
     * the trimmed input is non-empty.
     */
    public static void OCRDefeat(String str, final Activity activity, final PopupHelpOCR help) {
        View popupWindowView = LayoutInflater.from(activity).inflate(R.layout.popup_ocr_defeat, null, false);
        TextView popupText = popupWindowView.findViewById(R.id.title);
        TextView doText = popupWindowView.findViewById(R.id.ocr_defeat_do);
        popupText.setText(str);
        EditText edt = popupWindowView.findViewById(R.id.ocr_defeat_edt);
        doText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = edt.getText().toString().trim();
                // The callback runs on every tap, with yes() before setStr, even when the text is
                // empty.
                if (help != null) {
                    help.yes();
                    help.setStr(str);
                }
                // Input of "  " trims to "", which shows a short toast asking for the card number
                // and leaves the popup open. Any other text closes it.
                if (str == null || "".equals(str)) {
                    ToastCompat.makeText(activity, "请输入卡号", Toast.LENGTH_SHORT).show();
                } else {
                    dismiss();
                }
            }
        });
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public static void mprogressbar(Activity activity) {
        View popupWindowView = LayoutInflater.from(activity).inflate(R.layout.mprogressbar, null, false);
        // The window is created only once and keeps the content view from that first call.
        if (mprogressbar == null) {
            mprogressbar = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        mprogressbar.setFocusable(true);
        mprogressbar.setOutsideTouchable(true);
        mprogressbar.setBackgroundDrawable(new BitmapDrawable());
        // Each call shows the same overlay again, anchored to the decor view of the activity
        // passed in this time. It stays up until dismiss() or dismissDHBlue() runs.
        mprogressbar.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public static void getBUG(String tel, Activity activity, PopupHelpOCR help) {
        // The entry field starts filled with tel. On confirm the popup closes first, and then
        // yes() and setStr receive the trimmed text without any check for empty input.
        View popupWindowView = LayoutInflater.from(activity).inflate(R.layout.popup_get_bug, null, false);
        TextView doText = popupWindowView.findViewById(R.id.get_bug_do);
        EditText edt = popupWindowView.findViewById(R.id.ocr_defeat_edt);
        edt.setText(tel);
        doText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = edt.getText().toString().trim();
                dismiss();
                if (help != null) {
                    help.yes();
                    help.setStr(str);
                }
            }
        });
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

}
