/*
 * Shows a form for an event's title, location, start and end date and time, and reminder, then
 * returns those values to the caller as result extras. Each date or time button opens a picker
 * dialog seeded from the shared startTime or endTime. The picker's set listener edits those two
 * Time objects in place and refreshes the button labels. Changing the start shifts the end by the
 * same offset, and an end set before the start is pulled forward. The toolbar's save action is
 * enabled only while the title is non-empty, and saveEvent checks title and location before
 * setResult and finish.
 */
package com.sankuai.xm.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sankuai.xm.base.util.ToastUtils2;
import com.sankuai.xm.chatkit.util.ActivityTracker;
import com.sankuai.xm.ui.AppResources;
import com.sankuai.xm.ui.widget.ImagePickTitleBar;

public class CalendarActivity extends BaseActivity implements TextWatcher {

    private static final String TAG = "CalendarActivity";

    /**
     * Both Time objects are created once in onCreate and captured by the click listeners, so
     * listeners change their fields in place rather than replacing them; otherwise the dialogs
     * would open on stale values.
     */
    private Time startTime;
    private Time endTime;
    private Button startDateButton;
    private Button startTimeButton;
    private Button endDateButton;
    private Button endTimeButton;
    private EditText titleEdit;
    private ImagePickTitleBar titleBar;

    /**
     * Opens a date picker on the captured Time's date and hands the clicked button to
     * DateSetListener, which uses it to tell a start change from an end change.
     */
    private class DateClickListener implements View.OnClickListener
    {
        private Time time;

        public DateClickListener(Time time)
        {
            this.time = time;
        }

        @Override
        public void onClick(View v)
        {
            DatePickerDialog d = new DatePickerDialog(CalendarActivity.this, new DateSetListener(v), time.year, time.month, time.monthDay);
            d.setCanceledOnTouchOutside(true);
            d.show();
        }
    }

    /**
     * Any view other than startDateButton is treated as an end-date change.
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener
    {
        private View view;

        public DateSetListener(View v)
        {
            view = v;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
        {
            long startMillis = 0;
            long endMillis = 0;
            Time startTime = CalendarActivity.this.startTime;
            Time endTime = CalendarActivity.this.endTime;

            // The year, month and day differences are taken before start is overwritten, then
            // added to the new date so the end keeps its offset; normalize rolls out-of-range
            // fields over. Example: start 5 Mar, end 7 Mar, new start 20 Apr gives end 22 Apr.
            if (view == startDateButton)
            {
                int yearDuration = endTime.year - startTime.year;
                int monthDuration = endTime.month - startTime.month;
                int monthDayDuration = endTime.monthDay - startTime.monthDay;
                startTime.year = year;
                startTime.month = monthOfYear;
                startTime.monthDay = dayOfMonth;
                startMillis = startTime.normalize(true);
                endTime.year = year + yearDuration;
                endTime.month = monthOfYear + monthDuration;
                endTime.monthDay = dayOfMonth + monthDayDuration;
                endMillis = endTime.normalize(true);
            }
            else
            {
                // For an end-date change, an end that falls before the start is replaced by a full
                // copy of the start, time included, so both millis match.
                startMillis = startTime.toMillis(true);
                endTime.year = year;
                endTime.month = monthOfYear;
                endTime.monthDay = dayOfMonth;
                endMillis = endTime.normalize(true);

                if (endTime.before(startTime))
                {
                    endTime.set(startTime);
                    endMillis = startMillis;
                }
            }

            // The start time text is left alone because a date pick never alters it, but the end
            // time text is refreshed since the clamp above may copy the start's time.
            setDateText(startDateButton, startMillis);
            setDateText(endDateButton, endMillis);
            setTimeText(endTimeButton, endMillis);
        }
    }

    private class TimeClickListener implements View.OnClickListener
    {
        private Time time;

        public TimeClickListener(Time t)
        {
            time = t;
        }

        @Override
        public void onClick(View v)
        {
            TimePickerDialog d = new TimePickerDialog(CalendarActivity.this,
                    new TimeSetListener(v),
                    time.hour,
                    time.minute,
                    android.text.format.DateFormat.is24HourFormat(CalendarActivity.this));

            d.setCanceledOnTouchOutside(true);
            d.show();
        }
    }

    private class TimeSetListener implements TimePickerDialog.OnTimeSetListener
    {
        private View view;

        public TimeSetListener(View v)
        {
            view = v;
        }

        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute)
        {
            Time startTime = CalendarActivity.this.startTime;
            Time endTime = CalendarActivity.this.endTime;
            long startMillis = 0;
            long endMillis = 0;

            // A start-time change keeps the hour and minute gap to the end. Example: start 10:00,
            // end 11:30, new start 23:00 gives end 24:30, which normalize below turns into 00:30
            // the next day.
            if (view == startTimeButton)
            {
                int hourDuration = endTime.hour - startTime.hour;
                int minuteDuration = endTime.minute - startTime.minute;
                startTime.hour = hourOfDay;
                startTime.minute = minute;
                startMillis = startTime.normalize(true);
                endTime.hour = hourOfDay + hourDuration;
                endTime.minute = minute + minuteDuration;
            }
            else
            {
                startMillis = startTime.toMillis(true);
                endTime.hour = hourOfDay;
                endTime.minute = minute;

                // An end time earlier than the start moves the end to the day after the start.
                // Example: start 22:00, end picked 01:00 the same day gives 01:00 the next day.
                if (endTime.before(startTime))
                {
                    endTime.monthDay = startTime.monthDay + 1;
                }
            }

            // Normalizing here covers both branches, carrying minute or hour overflow into the
            // date, which is why the end date text is refreshed too.
            endMillis = endTime.normalize(true);
            setDateText(endDateButton, endMillis);
            setTimeText(startTimeButton, startMillis);
            setTimeText(endTimeButton, endMillis);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.chat_activity_calendar);

        ViewGroup toolbar = (ViewGroup) findViewById(AppResources.id.fragment_toolbar);
        titleBar = new ImagePickTitleBar(this, toolbar);
        titleEdit = (EditText) findViewById(AppResources.id.title);
        titleEdit.addTextChangedListener(this);

        initToolbar();

        // 获取初始时间并初始化开始时间和结束时间
        startTime = new Time();
        // Rounds up to the next whole hour, e.g. 14:37 becomes 15:00, with the end one hour later
        // at 16:00; normalize carries 23:xx over to 00:00 of the next day.
        startTime.setToNow();
        startTime.hour++;
        startTime.minute = 0;
        startTime.second = 0;
        startTime.normalize(true);
        endTime = new Time(startTime);
        endTime.hour++;
        endTime.normalize(true);
        // Must run after both times exist, since bindDateTimePickers reads them and hands them to
        // the listeners.
        bindViews();
    }


    private void initToolbar() {
        titleBar.setTitle(AppResources.string.title_text_calendar);
        titleBar.setRightText(AppResources.string.right_text_calendar);
        titleBar.showRightText();
        // Matches the initial title text; afterTextChanged keeps this state current as the user
        // types.
        titleBar.setRightEnabled(!TextUtils.isEmpty(titleEdit.getText().toString()) ? true : false);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEvent();
            }
        });
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Re-normalizes both times to get their millis. The reminder value is taken from a values
     * array at the spinner's position, so that array must line up index by index with the labels
     * array shown in the spinner.
     */
    private void saveEvent()
    {
        long startMillis = startTime.normalize(true);
        long endMillis = endTime.normalize(true);
        String title = ((EditText) findViewById(AppResources.id.title)).getText().toString();
        String location = ((EditText) findViewById(AppResources.id.location)).getText().toString();
        Spinner spinner = (Spinner) findViewById(AppResources.id.reminder_minutes_value);
        String minutes = getResources().getStringArray(AppResources.array.reminder_minutes_duration_values)[spinner.getSelectedItemPosition()];
        // An empty title or location only shows a toast and leaves the activity open.
        if (TextUtils.isEmpty(title)) {
            ToastUtils2.showToast(this, "标题不能为空");
        } else if (TextUtils.isEmpty(location)) {
            ToastUtils2.showToast(this, "地点不能为空");
        }  else {
            // Reuses the launching intent, so any extras it already carried go back along with
            // dtstart, dtend, title, location and remind.
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putLong("dtstart", startMillis);
            bundle.putLong("dtend", endMillis);
            bundle.putString("title", title);
            bundle.putString("location", location);
            bundle.putString("remind", minutes);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void bindViews()
    {
        startDateButton = (Button) findViewById(AppResources.id.start_date);
        startTimeButton = (Button) findViewById(AppResources.id.start_time);
        endDateButton = (Button) findViewById(AppResources.id.end_date);
        endTimeButton = (Button) findViewById(AppResources.id.end_time);
        Spinner reminderSpinner = (Spinner) findViewById(AppResources.id.reminder_minutes_value);

        setupReminderSpinner(reminderSpinner);
        // Preselects the third reminder entry, so the labels array needs at least three items.
        reminderSpinner.setSelection(2);
        bindDateTimePickers();
    }

    private void setupReminderSpinner(Spinner spinner)
    {
        spinner.setPrompt(getResources().getString(AppResources.string.calendar_reminder_label));

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, getResources().getStringArray(AppResources.array.reminder_minutes_labels));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private void bindDateTimePickers()
    {
        // Both millis values only feed the initial button labels before the listeners are
        // attached.
        long startMillis = startTime.toMillis(false);
        long endMillis = endTime.toMillis(false);
        setDateText(startDateButton, startMillis);
        setDateText(endDateButton, endMillis);
        setTimeText(startTimeButton, startMillis);
        setTimeText(endTimeButton, endMillis);
        startDateButton.setOnClickListener(new DateClickListener(startTime));
        endDateButton.setOnClickListener(new DateClickListener(endTime));
        startTimeButton.setOnClickListener(new TimeClickListener(startTime));
        endTimeButton.setOnClickListener(new TimeClickListener(endTime));
    }

    private void setDateText(TextView textView, long millis)
    {
        // Shows abbreviated weekday and month with the date and year.
        textView.setText(DateUtils.formatDateTime(this, millis, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH));
    }

    private void setTimeText(TextView textView, long millis)
    {
        // Adds the 24-hour flag only when the system is set to 24-hour time.
        textView.setText(DateUtils.formatDateTime(this, millis, DateFormat.is24HourFormat(this) ? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR : DateUtils.FORMAT_SHOW_TIME));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * Keeps the save action enabled only while the title field has text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        titleBar.setRightEnabled(!TextUtils.isEmpty(s.toString()) ? true : false);
    }

    /**
     * Both the back action and a successful save end here, so ActivityTracker is told before the
     * activity closes.
     */
    @Override
    public void finish(){
        ActivityTracker.onFinish(this);
        super.finish();
    }
}
