/*
 * Builds the dialogs used when picking and entering plate and time values: a plate picker, a
 * start-time picker, a duration picker, a two-field plate editor with its own province grid and
 * character keypad, and a generic two-button confirm dialog. Each show method puts a layout into a
 * dialog window, fills a PickerViewNew or keypad from computed lists, and reports the chosen
 * string through getdataListener or ComfirmListener. Every dialog goes through one lazily created
 * instance. Its fields (picker views, lists, the sb_numer buffer, the key lists and numberDlg) are
 * shared, so init and read methods act on the views of the dialog opened most recently. The keypad
 * listeners edit sb_numer and copy it into the EditText, so each keypad-opening method first
 * reloads sb_numer from the field's current text.
 */
package com.pelsano.parking.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.adapter.GridViewAdapter;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.data.PlateNo;
import com.pelsano.parking.util.DensityUtil;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ViewMeasureUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SubsAlertDialog {

    /**
     * Holds the one shared instance that intance() hands out; every dialog below reads and writes
     * the fields of this object.
     */
    public static SubsAlertDialog subsAlertDialog;
    String day = "";
    private SimpleDateFormat dateFormat;
    private List<String> days;
    private List<String> hours;
    private List<String> minutes;
    private PickerViewNew pv_hour;
    private PickerViewNew pv_minute;
    String selectedTime;
    private List<String> minutesDuration;
    private PickerViewNew pv_duration;
    String selectedDurationTime;
    /**
     * Key views of the keypad currently open, filled by getNumber or getPlateNumber. The click
     * listeners look up the pressed key here by its integer tag.
     */
    List<TextView> textViews = new ArrayList<>();
    List<ImageView> imageViews = new ArrayList<>();
    /**
     * Thirty-one single-character province abbreviations. The province grid's item position
     * indexes straight into this array, so the adapter must show them in this same order.
     */
    private String[] strarr = {"京", "沪", "浙", "苏", "粤", "鲁", "晋", "冀", "豫", "川", "渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣", "闽", "陕", "甘", "宁", "蒙", "津", "贵", "云", "桂", "琼", "青", "新", "藏"};
    public EditText appoint_sheng;
    public EditText appoint_number;
    private Dialog sheng_numberDialog;
    private Window sheng_numberWindow;
    /**
     * Working copy of the plate characters being typed. The keypad listeners insert into or delete
     * from it and then set the EditText to its contents, so it must match the field's text when a
     * keypad opens.
     */
    StringBuffer sb_numer;

    private Dialog numberDlg;
    private Dialog shengDlg;
    String shengStr;
    private SimpleDateFormat dateFormatDuration;
    private PickerViewNew pv_plateno;
    private List<String> platenoList;

    private SubsAlertDialog() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. Because
     * state is shared, opening a second dialog replaces the picker and keypad references held for
     * the first.
     */
    public static SubsAlertDialog intance() {
        if (null == subsAlertDialog) {
            subsAlertDialog = new SubsAlertDialog();
        }
        return subsAlertDialog;
    }

    /**
     * Shows a bottom-anchored plate picker filled from plateNoList. Confirm passes the highlighted
     * plate to the listener and closes the dialog only when setSelectedPlate returns a non-empty
     * string; otherwise the dialog stays open.
     */
    public void setPlateno(final Activity activity, List<PlateNo> plateNoList, final getdataListener listener) {
        final AlertDialog plateDlg = new AlertDialog.Builder(activity).create();
        plateDlg.show();
        Window window = plateDlg.getWindow();
        window.setContentView(R.layout.dialog_plateno);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popwin_nearpenson_anim_style);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //车牌选择器
        pv_plateno = (PickerViewNew) window.findViewById(R.id.pv_plateno);
        ImageView tv_cancel = (ImageView) window.findViewById(R.id.tv_cancel);
        ImageView tv_confirm = (ImageView) window.findViewById(R.id.tv_confirm);
        // Must run after pv_plateno is looked up in this window, because initPlateno fills that
        // field.
        initPlateno(plateNoList);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plateDlg.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String plateno = setSelectedPlate(activity);
                if (!TextUtils.isEmpty(plateno)) {
                    listener.confirm(plateno);
                    plateDlg.dismiss();
                }
            }
        });

    }

    /**
     * Copies each plateNo string into platenoList and gives the list to the picker. It then
     * rotates the list by m = defaultIndex − size/2 steps, head-to-tail when m is positive and
     * tail-to-head when negative. Example: five plates with the bound default at index 4 gives m =
     * 4 − 2 = 2, so there are two head-to-tail moves.
     */
    public void initPlateno(List<PlateNo> plateNoList) {
        platenoList = new ArrayList<>();
        platenoList.clear();
        for (int i = 0; i < plateNoList.size(); i++) {
            platenoList.add(plateNoList.get(i).plateNo);
        }
        pv_plateno.setData(platenoList);
        String defaultPlate = AppData.getBindPlateNoDefault();
        int defaultIndex;
        if (!TextUtils.isEmpty(defaultPlate) && platenoList.contains(defaultPlate)) {
            defaultIndex = platenoList.indexOf(defaultPlate);
        } else {
            // When there is no stored default, or it is not in the list, the index is taken as
            // size. With 4 plates that makes m = 4 − 2 = 2 rotations.
            defaultIndex = platenoList.size();
        }
        int m = defaultIndex - platenoList.size() / 2;
        if (m > 0) {
            for (int i = 0; i < m; i++) {
                pv_plateno.moveHeadToTail();
            }
        } else {
            for (int i = 0; i < -m; i++) {
                pv_plateno.moveTailToHead();
            }
        }
    }

    /**
     * Returns the plate at the picker's selected index, or an empty string when the activity's
     * focused view is not a TextView. The empty result keeps the caller's dialog open.
     */
    public String setSelectedPlate(Activity activity) {
        String s = "";
        View view = activity.getCurrentFocus();
        if (view instanceof TextView) {
            int plateIndex = pv_plateno.getCurrentSelected();
            s = platenoList.get(plateIndex);
        } else {
            s = "";
        }
        return s;
    }

    /**
     * Shows hour and minute pickers for a start time that must fall between minStartTime and
     * maxStartTime minutes from now. Confirm forwards the time only when setSelectedTime accepts
     * it; otherwise a toast explains the bound and the dialog remains.
     */
    public void showTimeMinuteAlert(final Activity activity, final int minStartTime, final int maxStartTime, final getdataListener listener) {
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_timepicker);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popwin_nearpenson_anim_style);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //时间选择器
        pv_hour = (PickerViewNew) window.findViewById(R.id.pv_hour);
        pv_minute = (PickerViewNew) window.findViewById(R.id.pv_minute);
        ImageView tv_cancel = (ImageView) window.findViewById(R.id.tv_cancel);
        ImageView tv_confirm = (ImageView) window.findViewById(R.id.tv_confirm);
        initPickView(minStartTime, maxStartTime);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is also stored in selectedTime, so the last accepted or rejected
                // value stays on the shared instance.
                selectedTime = setSelectedTime(activity, minStartTime, maxStartTime);
                if (!TextUtils.isEmpty(selectedTime)) {
                    listener.confirm(selectedTime);
                    dlg.dismiss();
                }
            }
        });
    }

    /**
     * Shows a single duration picker whose entries come from endTimequArr, preselecting
     * defaulttime. Unlike the other pickers, confirm forwards whatever setSelectedDurationTime
     * returns, even an empty string, and always closes the dialog.
     */
    public void showDurationAlert(final Activity activity, String defaulttime, String[] endTimequArr, final getdataListener listener) {
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_timedurationpicker);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popwin_nearpenson_anim_style);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //时长选择器
        pv_duration = (PickerViewNew) window.findViewById(R.id.pv_duration);
        ImageView tv_cancel = (ImageView) window.findViewById(R.id.tv_cancel);
        ImageView tv_confirm = (ImageView) window.findViewById(R.id.tv_confirm);
        initPickViewDuration(defaulttime, endTimequArr);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDurationTime = setSelectedDurationTime(activity);
                listener.confirm(selectedDurationTime);
                dlg.dismiss();
            }
        });
    }

    /**
     * Converts each entry, read as whole minutes, into hours with one decimal place. It then
     * rotates the picker so that defaulttime is offset from the middle position size/2 in the same
     * way initPlateno does. A null or empty array yields the single entry "0".
     */
    private void initPickViewDuration(String defaulttime, String[] endTimequArr) {
        dateFormatDuration = new SimpleDateFormat("HH:mm");
        minutesDuration = new ArrayList<>();
        if (endTimequArr == null || endTimequArr.length == 0) {
            minutesDuration.add("0");
        } else {
            for (int i = 0; i < endTimequArr.length; i++) {
                // Throws NumberFormatException for any entry that is not an integer string.
                int intNum = Integer.parseInt(endTimequArr[i]);
                double format = intNum / 6.0;
                // Dividing by 6 and then by 10 after rounding gives hours to one decimal place.
                // For example, "90" gives 15.0, rounds to 15 and becomes "1.5", while "45" gives
                // 7.5, rounds to 8 and becomes "0.8".
                minutesDuration.add((Math.round(format) / 10.0) + "");
            }
        }

        pv_duration.setData(minutesDuration);

        // defaulttime must match the formatted text exactly, such as "1.5", to be found. If it is
        // absent, indexOf returns −1 and m = −1 − size/2, which rotates the list tail-to-head.
        int defaulttimeIndex = minutesDuration.indexOf(defaulttime);
        int m = defaulttimeIndex - minutesDuration.size() / 2;
        //将当前指定项目滚动到中间位置，即对话框弹出后默认选中的位置
        if (m > 0) {
            for (int i = 0; i < m; i++) {
                pv_duration.moveHeadToTail();
            }
        } else {
            for (int k = 0; k < -m; k++) {
                pv_duration.moveTailToHead();
            }
        }
    }

    /**
     * Builds the hour list from the current hour plus minStartTime/60 up to the current hour plus
     * maxStartTime/60, dropping anything past 23. Minutes are fixed at 00,10,…,50. Both pickers
     * are then rotated by offsets derived from the current time. Example at 14:37 with min 30 and
     * max 180: the hours are 14–17, so h = 0 − 2 = −2. The minute offset is m = 3 + 3 − 2 = 4,
     * because (37+3)%10 = 0 is not above 5. Since 37+30 > 50, h becomes −1.
     */
    private void initPickView(int minStartTime, int maxStartTime) {
        dateFormat = new SimpleDateFormat("HH:mm");
        hours = new ArrayList<>();
        minutes = new ArrayList<>();
        //获取当前时间
        String[] h_and_m = dateFormat.format(System.currentTimeMillis()).split(":");
        int baseHour = Integer.valueOf(h_and_m[0]);
        int minHour = minStartTime / 60;
        int maxHour = maxStartTime / 60;
        hours.clear();
        // Whole hours only: minStartTime 90 adds 1 hour, not 1.5, and any hour past 23 is skipped
        // instead of wrapping to the next day.
        for (int i = baseHour + minHour; i <= baseHour + maxHour; i++) {
            if (i <= 23)
                hours.add(i < 10 ? "0" + i : "" + i);
        }
        minutes.clear();
        for (int i = 0; i < 6; i++) {
            minutes.add(i == 0 ? ("0" + i) : (i * 10) + "");
        }
        pv_hour.setData(hours);
        pv_minute.setData(minutes);
        // This is −1 when the current hour is not in the list, for example when minStartTime is at
        // least 60.
        int defaultTimeIndex = hours.indexOf(h_and_m[0]);
        int h = defaultTimeIndex - hours.size() / 2;
        int m;
        // Picks a rotation one step smaller (−1 instead of −2) when the units digit of minute +
        // minStartTime/10 is above 5. For example, at minute 17 with minStartTime 0 the digit is
        // 7, so m = 1 + 0 − 1 = 0.
        if(((Integer.parseInt(h_and_m[1]) + minStartTime/10) % 10) > 5){
            m = (Integer.valueOf(h_and_m[1]) / 10) + (minStartTime / 10) - 1;
        }else{
            m = (Integer.valueOf(h_and_m[1]) / 10) + (minStartTime / 10) - 2;
        }
        // When the current minute plus minStartTime passes 50, the earliest allowed time falls in
        // a later hour, so the hour rotation advances one more step.
        if (Integer.valueOf(h_and_m[1]) + (minStartTime) > 50) {
            h += 1;
        }
        if (h > 0) {
            for (int i = 0; i < h; i++) {
                pv_hour.moveHeadToTail();
            }
        } else {
            for (int i = 0; i < -h; i++) {
                pv_hour.moveTailToHead();
            }
        }

        if (m > 0) {
            for (int i = 0; i < m; i++) {
                pv_minute.moveHeadToTail();
            }
        } else {
            for (int i = 0; i < -m; i++) {
                pv_minute.moveTailToHead();
            }
        }
    }

    /**
     * Reads the duration at the picker's selected index. It returns an empty string when the
     * focused view is not a TextView.
     */
    private String setSelectedDurationTime(Activity context) {
        String s = "";
        View view = context.getCurrentFocus();
        if (view instanceof TextView) {
            int minu = pv_duration.getCurrentSelected();
            s = minutesDuration.get(minu);
        } else {
            s = "";
        }
        return s;
    }

    /**
     * Joins the selected hour and minute into "HH:mm" and checks it against now + minStartTime and
     * now + maxStartTime minutes. It returns an empty string, after showing a toast, when the time
     * is outside that range or when focus or the hour list does not allow a choice.
     */
    private String setSelectedTime(Activity context, int minStartTime, int maxStartTime) {
        String s = "";
        View view = context.getCurrentFocus();
        if (view instanceof TextView && !hours.isEmpty()) {
            int hour = pv_hour.getCurrentSelected();
            int minu = pv_minute.getCurrentSelected();
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            s = hours.get(hour) + ":" + minutes.get(minu);
            try {
                // Both values are parsed from HH:mm strings, so they fall on the same reference
                // day and only the time of day is compared. For example, 15:10 against a current
                // time of 14:37 plus 30 minutes (15:07) passes the lower bound.
                long selecTime = dateFormat.parse(s).getTime();
                String currenttime = dateFormat.format(System.currentTimeMillis());
                long currentTime = dateFormat.parse(currenttime).getTime();

                // Bounds are now plus minStartTime and plus maxStartTime minutes, at 60000 ms a
                // minute.
                if (selecTime < currentTime + (60000 * minStartTime)) {
                    // The toast says the start time must be after the formatted lower bound; the
                    // one below says it must be before the upper bound.
                    ToastUtils.show(context, "预约开始时间须在" + dateFormat.format(currentTime + (60000 * minStartTime)) + "之后");
                    s = "";
                } else if (selecTime > currentTime + (60000 * maxStartTime)) {
                    ToastUtils.show(context, "预约开始时间须在" + dateFormat.format(currentTime + (60000 * maxStartTime)) + "之前");
                    s = "";
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            s = "";
        }

        return s;
    }

    /**
     * Opens the plate editor. The first character of plateNo goes into the province field and the
     * rest into the number field. Neither field uses the system keyboard; the province grid opens
     * at once, and touching either field reopens the matching custom keypad. Confirm builds
     * province + number and forwards it only if both are filled and there are at least 7
     * characters in total.
     */
    public void alertDialog(final Activity activity, String plateNo, final getdataListener listener) {
        View view = View.inflate(activity, R.layout.appoint_plateno, null);
        sheng_numberDialog = new Dialog(activity, R.style.dialog_show_style);
        sheng_numberDialog.setContentView(view);
        sheng_numberDialog.setCancelable(true);
        sheng_numberDialog.setCanceledOnTouchOutside(false);
        sheng_numberDialog.show();
        sheng_numberWindow = sheng_numberDialog.getWindow();
        sheng_numberWindow.setWindowAnimations(R.style.my_style);
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();
        //设置对话框的宽度为手机屏幕的85%
        WindowManager.LayoutParams p = sheng_numberWindow.getAttributes();
        // Sets the dialog width to 85% of the default display width, for example 918 px on a 1080
        // px screen.
        p.width = (int) (d.getWidth() * 0.85);
        sheng_numberWindow.setAttributes(p);
        appoint_sheng = (EditText) sheng_numberWindow.findViewById(R.id.appoint_sheng);
        appoint_number = (EditText) sheng_numberWindow.findViewById(R.id.appoint_number);
        shengStr = "";
        // The buffer starts empty and takes the rest of plateNo. The number keypad edits this
        // buffer, so it has to start equal to the number field's text.
        sb_numer = new StringBuffer("");
        if (!TextUtils.isEmpty(plateNo) && plateNo.length() >= 1) {
            shengStr = plateNo.substring(0, 1);
            sb_numer = sb_numer.append(plateNo.substring(1, plateNo.length()));
        }
        //选择好的省份回显
        appoint_sheng.setText(shengStr);
        appoint_number.setText(sb_numer);
        appoint_sheng.setSelection(shengStr.length());
        appoint_number.setSelection(sb_numer.length());
        // The soft keyboard is turned off before the province grid opens so that the two keyboards
        // are never shown together.
        hideSoftInputMethod(activity, appoint_sheng);
        shengInput(activity, appoint_sheng);
        final TextView tv_cancel = (TextView) sheng_numberWindow.findViewById(R.id.tv_cancel);
        final TextView tv_comfirm = (TextView) sheng_numberWindow.findViewById(R.id.tv_comfirm);
        ImageView appoint_tv_cancel = (ImageView) sheng_numberWindow.findViewById(R.id.appoint_tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheng_numberDialog.dismiss();
            }
        });
        appoint_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheng_numberDialog.dismiss();
            }
        });

        // On finger-up the province grid is reopened with the cursor at the end of the current
        // province text. Returning false lets the EditText still handle the touch itself.
        appoint_sheng.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v instanceof TextView) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            hideSoftInputMethod(activity, appoint_sheng);
                            appoint_sheng.setSelection(shengStr.length());
                            shengInput(activity, appoint_sheng);
                            break;
                    }
                }
                return false;
            }
        });
        // On finger-up the character keypad is opened through numberInput, with the cursor placed
        // at the end of the buffered number.
        appoint_number.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v instanceof TextView) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            hideSoftInputMethod(activity, appoint_number);
                            appoint_number.setSelection(sb_numer.length());
                            numberInput(activity);
                            break;
                    }
                }
                return false;
            }
        });
        appoint_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the search or enter action so it does not reach the default editor
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    appoint_number.setMaxLines(1);

                    return true;
                }
                return false;
            }
        });
        tv_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer plateno = new StringBuffer("");
                if (!TextUtils.isEmpty(appoint_sheng.getText().toString())) {
                    plateno.append(appoint_sheng.getText().toString().trim());
                } else {
                    // The toast asks the user to choose a province and leaves the dialog open.
                    ToastUtils.show(activity, "请选择省份");
                    appoint_number.setMaxLines(1);
                    return;
                }
                if (!TextUtils.isEmpty(appoint_number.getText().toString())) {
                    plateno.append(appoint_number.getText().toString().trim());
                    // The check counts province and number together: "A" plus "B1234" is 6
                    // characters and is rejected, while an 8-character total passes. The toast
                    // asks for a seven-character plate.
                    if(plateno.length()<7){
                        ToastUtils.show(activity, "请保证车牌号码长度为七位");
                        return;
                    }
                } else {
                    // The toast asks for the number to be filled in.
                    ToastUtils.show(activity, "请填写号码");
                    appoint_number.setMaxLines(1);
                    return;
                }
                listener.confirm(plateno.toString());
                sheng_numberDialog.dismiss();

            }
        });

    }

    /**
     * Opens the character keypad for appoint_number. It raises the plate editor by 75% of the
     * keypad's measured height so the editor stays visible above it. It needs a prior alertDialog
     * call, because it reads sheng_numberDialog and sheng_numberWindow.
     */
    public void numberInput(Activity activity) {
        numberDlg = new Dialog(activity, R.style.input_show_style);
        numberDlg.show();
        Window window = numberDlg.getWindow();
        window.setContentView(R.layout.activity_numberinput);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popwin_nearpenson_anim_style);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = (LinearLayout) window.findViewById(R.id.ll_numberinput);
        int height = ViewMeasureUtil.measureViewHeight(layout);
        WindowManager.LayoutParams lp = sheng_numberDialog.getWindow().getAttributes();
        // A negative y moves the dialog upward. For a keypad measured at 800 px the editor moves
        // up 600 px.
        lp.y = -(int) (height * 0.75); // 新位置Y坐标
        sheng_numberWindow.setAttributes(lp);

        // The new dialog is also stored in numberDlg, so closeNumberDlg can dismiss it later.
        getNumber(layout, appoint_number, numberDlg);


    }

    /**
     * Opens the same keypad for any EditText, using InputClickListener's insert-at-cursor rules.
     * The buffer starts from plateno, which must be non-null because its length is read directly.
     * The keypad dialog is local, so closeNumberDlg cannot reach it.
     */
    public void subsNumberInput(Activity activity, String plateno, EditText tView) {
        final Dialog numberDlg = new Dialog(activity, R.style.input_show_style);
        numberDlg.show();
        Window window = numberDlg.getWindow();
        window.setContentView(R.layout.activity_numberinput);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popwin_nearpenson_anim_style);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = (LinearLayout) window.findViewById(R.id.ll_numberinput);
        sb_numer = new StringBuffer("");
        if (!TextUtils.isEmpty(plateno) && plateno.length() >= 1) {
            sb_numer = sb_numer.append(plateno);
        }
        int len = plateno.length();
        if (len > 0) {
            tView.setSelection(len);
        }

        getNumber(layout, tView, numberDlg);

    }



    /**
     * Walks each row of the keypad layout and numbers every TextView and ImageView key with one
     * running tag, in layout order. It wires each key to a single InputClickListener. Text keys go
     * into textViews and the other keys into imageViews, and the listener uses those lists to tell
     * a character key from a delete key.
     */
    public void getNumber(LinearLayout layout, EditText appoint_number, Dialog numberDlg) {
        if (layout != null) {
            InputClickListener listener = new InputClickListener(appoint_number, numberDlg);
            int layoutcount = layout.getChildCount();
            int textviewCount = 0;
            textViews.clear();
            imageViews.clear();
            for (int i = 0; i < layoutcount; i++) {
                if (layout.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) layout.getChildAt(i);
                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                        if (linearLayout.getChildAt(j) instanceof TextView) {
                            TextView tv = (TextView) linearLayout.getChildAt(j);
                            tv.setTag(textviewCount);
                            tv.setOnClickListener(listener);
                            textViews.add(tv);
                            textviewCount++;
                        } else if (linearLayout.getChildAt(j) instanceof ImageView) {
                            ImageView iv = (ImageView) linearLayout.getChildAt(j);
                            iv.setTag(textviewCount);
                            iv.setOnClickListener(listener);
                            imageViews.add(iv);
                            textviewCount++;
                        }
                    }
                }
            }
        }
    }


    /**
     * Dismisses only the keypad held in numberDlg, as opened by numberInput or plateNumberInput.
     */
    public void closeNumberDlg() {
        if (numberDlg != null && numberDlg.isShowing()) {
            numberDlg.dismiss();
        }
    }

    /**
     * Opens the append-only keypad for tView and reuses numberDlg if it is already showing, so
     * repeated calls swap content instead of stacking dialogs. The buffer is reset to plateno,
     * which must be non-null.
     */
    public void plateNumberInput(Activity activity, String plateno, EditText tView) {
        if (numberDlg == null || !numberDlg.isShowing()) {
            numberDlg = new Dialog(activity, R.style.input_show_style);
            numberDlg.show();
        }
        Window window = numberDlg.getWindow();
        window.setContentView(R.layout.activity_numberinput);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popwin_nearpenson_anim_style);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = (LinearLayout) window.findViewById(R.id.ll_numberinput);
        sb_numer = new StringBuffer("");
        sb_numer = sb_numer.append(plateno);

        int len = plateno.length();
        if (len > 0) {
            tView.setSelection(len);
        }

        getPlateNumber(layout, tView, numberDlg);

    }


    /**
     * Same tagging walk as getNumber, but the keys are wired to InputNumberClickListener, which
     * always appends at the end and allows up to 7 characters.
     */
    public void getPlateNumber(LinearLayout layout, EditText appoint_number, Dialog numberDlg) {
        if (layout != null) {
            InputNumberClickListener listener = new InputNumberClickListener(appoint_number, numberDlg);
            int layoutcount = layout.getChildCount();
            int textviewCount = 0;
            textViews.clear();
            imageViews.clear();
            for (int i = 0; i < layoutcount; i++) {
                if (layout.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) layout.getChildAt(i);
                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                        if (linearLayout.getChildAt(j) instanceof TextView) {
                            TextView tv = (TextView) linearLayout.getChildAt(j);
                            tv.setTag(textviewCount);
                            tv.setOnClickListener(listener);
                            textViews.add(tv);
                            textviewCount++;
                        } else if (linearLayout.getChildAt(j) instanceof ImageView) {
                            ImageView iv = (ImageView) linearLayout.getChildAt(j);
                            iv.setTag(textviewCount);
                            iv.setOnClickListener(listener);
                            imageViews.add(iv);
                            textviewCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the province grid for ET and raises the plate editor by half the grid's measured
     * height. Choosing a cell writes strarr[position] into ET, moves the cursor after it and
     * closes the grid. Like numberInput, it requires alertDialog to have created the editor dialog
     * first.
     */
    public void shengInput(Activity activity, final EditText ET) {
        shengDlg = new Dialog(activity, R.style.input_show_style);
        shengDlg.show();
        Window window = shengDlg.getWindow();
        window.setContentView(R.layout.activity_platenoinput);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popwin_nearpenson_anim_style);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout layout = (RelativeLayout) window.findViewById(R.id.rl_shenginput);
        int height = ViewMeasureUtil.measureViewHeight(layout);
        WindowManager.LayoutParams lp = sheng_numberDialog.getWindow().getAttributes();
        lp.y = -(int) (height * 0.5); // 新位置Y坐标
        sheng_numberWindow.setAttributes(lp);
        GridView gv = (GridView) window.findViewById(R.id.gv);
        GridViewAdapter gvAdapter = new GridViewAdapter(activity, strarr);
        gv.setAdapter(gvAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String shengfen = strarr[position];
                ET.setText(shengfen);
                ET.setSelection(shengfen.length());
                shengDlg.dismiss();
            }
        });
    }

    /**
     * Variant of shengInput for any TextView. It keeps its dialog in a local variable, does not
     * move any other dialog and does not touch a cursor.
     */
    public void subShengInput(final Activity activity, final TextView ET) {
        final Dialog shengDlg = new Dialog(activity, R.style.input_show_style);
        shengDlg.show();
        Window window = shengDlg.getWindow();
        window.setContentView(R.layout.activity_platenoinput);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popwin_nearpenson_anim_style);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        GridView gv = (GridView) window.findViewById(R.id.gv);
        GridViewAdapter gvAdapter = new GridViewAdapter(activity, strarr);
        gv.setAdapter(gvAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String shengfen = strarr[position];
                ET.setText(shengfen);
                shengDlg.dismiss();
            }
        });

    }


    /**
     * Shows a centered 300×300 dp dialog with a message and two buttons. The title row is hidden
     * when tv_title is empty, and a button keeps its layout label when its string is empty. Each
     * button calls the listener before dismissing the dialog, so the callback runs while the
     * dialog is still showing.
     */
    public void ComfirmAlertDialog(Context context, String tv_title, String hint, String cancelStr, String comfirmStr, final ComfirmListener listener) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_exitlogin);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.versionupdatestyle);
        window.setLayout(DensityUtil.dip2px(context, 300), DensityUtil.dip2px(context, 300));
        TextView tv_backlogin = (TextView) window.findViewById(R.id.tv_backlogin);
        TextView tv_hint = (TextView) window.findViewById(R.id.tv_hint);
        if (TextUtils.isEmpty(tv_title)) {
            tv_backlogin.setVisibility(View.GONE);
        } else {
            tv_backlogin.setText(tv_title);
        }
        tv_hint.setText(hint);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        if (!TextUtils.isEmpty(cancelStr)) {
            tv_cancel.setText(cancelStr);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancel();
                dlg.dismiss();
            }
        });
        TextView tv_comfirm = (TextView) window.findViewById(R.id.tv_comfirm);
        if (!TextUtils.isEmpty(comfirmStr)) {
            tv_comfirm.setText(comfirmStr);
        }
        tv_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.comfirm();
                dlg.dismiss();
            }
        });
    }

    /**
     * Handles keypad presses for the insert-at-cursor mode. Text keys insert their label into
     * sb_numer at the cursor, with at most 6 characters in the field. The other keys delete the
     * character before the cursor. After each change the EditText is refreshed from the buffer.
     */
    class InputClickListener implements View.OnClickListener {
        public EditText appoint_num;
        public Dialog numberDlg;
        private int selectStart;

        public InputClickListener(EditText appoint_num, Dialog numberDlg) {
            this.appoint_num = appoint_num;
            this.numberDlg = numberDlg;
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < textViews.size(); i++) {
                // Matches the pressed view to a text key by comparing integer tags assigned in
                // getNumber.
                if ((int) v.getTag() == (int) textViews.get(i).getTag()) {
                    String numStrLen = appoint_num.getText().toString().trim();
                    appoint_num.setSelection(appoint_num.getSelectionStart());

                    // Keys whose tag is in the set 0–3 or 5–10 cannot be the first character. This
                    // applies both to an empty field and to a cursor at position 0 in a non-empty
                    // field, and such presses are ignored.
                    if (numStrLen.length() == 0) {
                        int tag = (int) v.getTag();
                        if (tag == 0 || tag == 1 || tag == 2 || tag == 3 || tag == 5 || tag == 6 || tag == 7 || tag == 8 || tag == 9 || tag == 10) {
                            return;
                        }
                    } else if (numStrLen.length() > 0 && appoint_num.getSelectionStart() == 0) {
                        if (isNotEnglish((int) v.getTag())) {
                            return;
                        }
                    }
                    // The limit is checked on the text before this press, so a press at length 5
                    // still inserts and makes 6.
                    if (numStrLen.length() < 6) {
                        String numberStr = textViews.get(i).getText().toString().trim();
                        if (null == sb_numer) {
                            sb_numer = new StringBuffer("");
                        }
                        selectStart = appoint_num.getSelectionStart();
                        sb_numer.insert(selectStart, numberStr);
                        appoint_num.setText(sb_numer.toString());
                        if (sb_numer.length() > 0) {
                            // Moves the cursor just past the inserted character. For example,
                            // inserting "7" at cursor 2 in "AB12" gives "AB712" with the cursor at
                            // 3.
                            appoint_num.setSelection(selectStart + 1);
                        }
                    }
                    // The keypad closes on the press that starts from 5 or more characters. Typing
                    // from 5 characters to 6 therefore closes it, and so does an ignored press at
                    // 6.
                    if (numStrLen.length() >= 5) {
                        numberDlg.dismiss();
                    }

                }

            }
            for (int i = 0; i < imageViews.size(); i++) {
                if ((int) v.getTag() == (int) imageViews.get(i).getTag()) {
                    int start = appoint_num.getSelectionStart();
                    if (null != sb_numer && sb_numer.length() > 0) {
                        if (start > 0) {
                            // Removes the character before the cursor: cursor 3 in "AB712" gives
                            // "AB12", with the cursor set to 2 when that is above zero.
                            sb_numer.delete(start - 1, start);
                            appoint_num.setText(sb_numer.toString());
                            int changeStart = start - 1;
                            if (changeStart > 0) {
                                appoint_num.setSelection(changeStart);
                            } else {
                                appoint_num.setSelection(appoint_num.getSelectionStart());
                            }
                        } else if (start == 0) {
                            if (sb_numer.length() == 0) {
                                sb_numer.deleteCharAt(sb_numer.length() - 1);
                                appoint_num.setText(sb_numer.toString());
                            }
                        }

                    }
                }

            }

        }

        /**
         * Returns true for the same tag set that is blocked as a first character.
         */
        public boolean isNotEnglish(int tag) {
            return tag == 0 || tag == 1 || tag == 2 || tag == 3 || tag == 5 || tag == 6 || tag == 7 || tag == 8 || tag == 9 || tag == 10;
        }
    }

    /**
     * Handles keypad presses for the append-only mode. The cursor is forced to the end, at most 7
     * characters are kept, and delete removes the character before the cursor and then moves the
     * cursor back to the end.
     */
    class InputNumberClickListener implements View.OnClickListener {
        public EditText appoint_num;
        public Dialog numberDlg;

        public InputNumberClickListener(EditText appoint_num, Dialog numberDlg) {
            this.appoint_num = appoint_num;
            this.numberDlg = numberDlg;
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < textViews.size(); i++) {
                if ((int) v.getTag() == (int) textViews.get(i).getTag()) {
                    String numStrLen = appoint_num.getText().toString().trim();
                    appoint_num.setSelection(numStrLen.length());

                    // Once exactly one character is present, keys tagged 0–3 or 5–10 are ignored,
                    // which blocks them in the second position.
                    if (numStrLen.length() == 1) {
                        int tag = (int) v.getTag();
                        if (tag == 0 || tag == 1 || tag == 2 || tag == 3 || tag == 5 || tag == 6 || tag == 7 || tag == 8 || tag == 9 || tag == 10) {
                            return;
                        }
                    }
                    if (numStrLen.length() < 7) {
                        String numberStr = textViews.get(i).getText().toString().trim();
                        if (null == sb_numer) {
                            sb_numer = new StringBuffer("");
                        }
                        sb_numer.append(numberStr);
                        appoint_num.setText(sb_numer.toString());
                        if (sb_numer.length() > 0) {
                            appoint_num.setSelection(sb_numer.length());
                        }
                    }
                    // Closes the keypad on the press that starts from 6 or more characters, so
                    // typing the 7th character closes it.
                    if (numStrLen.length() >= 6) {
                        numberDlg.dismiss();
                    }

                }

            }
            for (int i = 0; i < imageViews.size(); i++) {
                if ((int) v.getTag() == (int) imageViews.get(i).getTag()) {
                    int start = appoint_num.getSelectionStart();
                    if (null != sb_numer && sb_numer.length() > 0) {
                        if (start > 0) {
                            sb_numer.delete(start - 1, start);
                            appoint_num.setText(sb_numer.toString());
                            appoint_num.setSelection(sb_numer.length());
                        } else if (start == 0) {
                            // With the cursor at 0, the last character is removed instead, because
                            // there is nothing before the cursor.
                            sb_numer.deleteCharAt(sb_numer.length() - 1);
                            appoint_num.setText(sb_numer.toString());
                        }

                    }
                }

            }

        }
    }
    //隐藏软键盘
    public void hideSoftInputMethod(Activity activity, EditText ed){
        // Stops the system keyboard for this field while keeping it focusable. On API 16 and above
        // it calls setShowSoftInputOnFocus(false) by reflection, and on 14–15 the older
        // setSoftInputShownOnFocus. Below 14, or if the method is not found, the input type is set
        // to TYPE_NULL instead. Other reflection failures are only printed, and the keyboard
        // setting is left as it was.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
       int currentVersion = Build.VERSION.SDK_INT;
       String methodName = null;
       if(currentVersion >= 16){
           // 4.1
           methodName = "setShowSoftInputOnFocus";
       }else if(currentVersion >= 14){
           // 4.0
           methodName = "setSoftInputShownOnFocus";
       }
        if(methodName == null){
            ed.setInputType(InputType.TYPE_NULL);
        }else{
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                ed.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
   }
    /**
     * Callback for ComfirmAlertDialog. Exactly one of these methods runs per button press, before
     * the dialog is dismissed.
     */
    public interface ComfirmListener {
        void cancel();

        void comfirm();
    }

    /**
     * Receives the string chosen in a picker or typed in the plate editor; the duration picker may
     * pass an empty string.
     */
    public interface getdataListener {
        void confirm(String s);
    }
}
