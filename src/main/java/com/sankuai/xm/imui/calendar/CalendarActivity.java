/*
 * Collects a calendar event's title, location, start and end time and reminder choice, and returns
 * them to the launching screen as result extras. The two Time fields are the shared state:
 * onCreate seeds them, the date and time buttons open picker dialogs for them, and the picker
 * callbacks write back into the same instances and relabel the buttons. doSaveEvent reads them
 * when the toolbar's right button is pressed. onCreate's order matters because setupTitleBar reads
 * the title field and bindPickers reads both times. In most methods a PatchProxy.isSupport check
 * comes first; when it returns true, accessDispatch runs and the method's own body is skipped.
 */
package com.sankuai.xm.imui.calendar;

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

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.base.util.ToastUtils2;
import com.sankuai.xm.imui.R;
import com.sankuai.xm.imui.base.BaseActivity;
import com.sankuai.xm.imui.session.ChatBundle;
import com.sankuai.xm.imui.session.ListenerRegistry;
import com.sankuai.xm.imui.common.util.ColorUtil;
import com.sankuai.xm.imui.common.view.toolbar.ToolbarView;

/**
 * Implements TextWatcher so the activity can listen to its own title field and keep the toolbar's
 * save button enabled only while a title is present.
 */
public class CalendarActivity extends BaseActivity implements TextWatcher {
    /**
     * Static redirect handed to each PatchProxy check in the outer class; the nested classes use
     * their own quickRedirect fields the same way.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "CalendarActivity";
    private ToolbarView titleBar;
    /**
     * End of the event; the same instance is held by the end buttons' click listeners, so picker
     * edits land here directly and doSaveEvent sees them.
     */
    private Time endTime;
    private Button startDateButton;
    private Button startTimeButton;
    private Button endDateButton;
    private Button endTimeButton;
    private EditText titleEditText;
    /**
     * Start of the event; shared by reference with the start buttons' click listeners, just as
     * endTime is with the end buttons'.
     */
    private Time startTime;

    public CalendarActivity() {
        // Unlike the other methods there is no return after dispatch, but the constructor has no
        // body after the check anyway.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0053dd8e225ae940821bcc07ea810ddc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0053dd8e225ae940821bcc07ea810ddc", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "19f34fadeea75f99dd9191ea97e03720", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "19f34fadeea75f99dd9191ea97e03720", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The layout must be set before any findViewById call below, or those lookups return null.
        super.onCreate(bundle);
        setContentView(R.layout.xm_sdk_calendar_activity);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.fragment_toolbar);
        this.titleBar = new ToolbarView();
        // bind comes before inflate, and both before setupTitleBar, which configures the toolbar
        // they create.
        this.titleBar.bind(this);
        this.titleBar.inflate(this, viewGroup);
        this.titleEditText = (EditText) findViewById(R.id.title);
        this.titleEditText.addTextChangedListener(this);
        // Must follow the titleEditText assignment on the line above, because setupTitleBar reads
        // that field to set the save button's initial state.
        setupTitleBar();
        // Start defaults to the next whole hour: at 14:37:12 this gives 15:00:00; at 23:37 hour
        // becomes 24, and normalize rolls it to 00:00 the next day.
        this.startTime = new Time();
        this.startTime.setToNow();
        this.startTime.hour++;
        this.startTime.minute = 0;
        this.startTime.second = 0;
        this.startTime.normalize(true);
        // The copy constructor makes endTime a separate object, so the edits below and later
        // picker edits to one time do not alter the other.
        this.endTime = new Time(this.startTime);
        Time time = this.endTime;
        // End is one hour after start and is normalized here, so a 23:00 start gives end at
        // 00:00 the next day.
        time.hour++;
        time.normalize(true);
        // Runs only after both times are set, since bindPickers turns them into the button labels.
        initViews();
        loadTheme();
    }

    private void setupTitleBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "176e0c648ba07592d40034c5dffef942", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "176e0c648ba07592d40034c5dffef942", new Class[0], Void.TYPE);
            return;
        }
        this.titleBar.setTitle(R.string.xm_sdk_msg_calendar_title_text);
        this.titleBar.setRightText(R.string.xm_sdk_msg_calendar_right_text);
        this.titleBar.showRightButton();
        // The save button starts disabled when the title field is empty; afterTextChanged keeps it
        // in step with later typing.
        boolean hasTitle = !TextUtils.isEmpty(this.titleEditText.getText().toString());
        this.titleBar.setRightEnabled(hasTitle);
        this.titleBar.setRightClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "4775230a7b51bc7a7dc91bb2383b1a20", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "4775230a7b51bc7a7dc91bb2383b1a20", new Class[]{View.class}, Void.TYPE);
                } else {
                    // Save goes through doSaveEvent, which may refuse and keep the screen open if
                    // a required field is empty.
                    CalendarActivity.this.doSaveEvent();
                }
            }
        });
        this.titleBar.setLeftClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "7d9679ba3834357b730a82cf3788c71c", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "7d9679ba3834357b730a82cf3788c71c", new Class[]{View.class}, Void.TYPE);
                } else {
                    // Back leaves with no result extras; it still passes through the overridden
                    // finish below, so ColorUtil.release runs on this path too.
                    CalendarActivity.this.finish();
                }
            }
        });
    }

    private void doSaveEvent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a59ab8d3d761d99fa67cae475e9b7d68", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a59ab8d3d761d99fa67cae475e9b7d68", new Class[0], Void.TYPE);
            return;
        }
        // normalize(true) both fixes any out-of-range fields left by the pickers and returns the
        // epoch milliseconds that go into the result.
        long startMillis = this.startTime.normalize(true);
        long endMillis = this.endTime.normalize(true);
        String titleText = ((EditText) findViewById(R.id.title)).getText().toString();
        String locationText = ((EditText) findViewById(R.id.location)).getText().toString();
        Spinner spinner = (Spinner) findViewById(R.id.reminder_minutes_value);
        // The selected position indexes a values array that parallels the labels array shown by
        // the spinner, so both resource arrays must stay the same length and order.
        String remind = getResources().getStringArray(R.array.xm_sdk_msg_calendar_reminder_minutes_duration_values)[spinner.getSelectedItemPosition()];
        // Title is checked before location, so only one toast appears at a time; on either failure
        // nothing is returned and the activity stays open.
        if (TextUtils.isEmpty(titleText)) {
            ToastUtils2.showToast(this, R.string.xm_sdk_calendar_title_not_null);
        } else if (TextUtils.isEmpty(locationText)) {
            ToastUtils2.showToast(this, R.string.xm_sdk_calendar_location_not_null);
        } else {
            // The result reuses the intent that started this activity, so any extras it already
            // carried come back along with the five keys below.
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            // These key strings are what the caller reads from the result; renaming any of them
            // breaks that contract.
            bundle.putLong("dtstart", startMillis);
            bundle.putLong("dtend", endMillis);
            bundle.putString("title", titleText);
            bundle.putString("location", locationText);
            bundle.putString("remind", remind);
            intent.putExtras(bundle);
            // -1 is the platform's RESULT_OK value, telling the caller the extras hold a saved
            // event.
            setResult(-1, intent);
            finish();
        }
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "28ff49c73fb8071aa33081937d7bf5ad", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "28ff49c73fb8071aa33081937d7bf5ad", new Class[0], Void.TYPE);
            return;
        }
        this.startDateButton = (Button) findViewById(R.id.start_date);
        this.startTimeButton = (Button) findViewById(R.id.start_time);
        this.endDateButton = (Button) findViewById(R.id.end_date);
        this.endTimeButton = (Button) findViewById(R.id.end_time);
        Spinner spinner = (Spinner) findViewById(R.id.reminder_minutes_value);
        setupReminderSpinner(spinner);
        // Preselects the third reminder label, so both reminder arrays need at least three entries
        // or the selection and the lookup in doSaveEvent go out of range.
        spinner.setSelection(2);
        bindPickers();
    }

    private void setupReminderSpinner(Spinner spinner) {
        if (PatchProxy.isSupport(new Object[]{spinner}, this, changeQuickRedirect, false, "f8a81611582b87b09f8da66a7dc7d67f", 4611686018427387904L, new Class[]{Spinner.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{spinner}, this, changeQuickRedirect, false, "f8a81611582b87b09f8da66a7dc7d67f", new Class[]{Spinner.class}, Void.TYPE);
            return;
        }
        spinner.setPrompt(getResources().getString(R.string.xm_sdk_msg_calendar_reminder_label));
        // The adapter is built from the labels array only; the matching value is looked up by
        // position at save time.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, 17367048, getResources().getStringArray(R.array.xm_sdk_msg_calendar_reminder_minutes_labels));
        arrayAdapter.setDropDownViewResource(17367049);
        spinner.setAdapter(arrayAdapter);
    }

    private void bindPickers() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "74ff5269fb0c73f599ea4e66ce2f4b57", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "74ff5269fb0c73f599ea4e66ce2f4b57", new Class[0], Void.TYPE);
            return;
        }
        // Both times are read once here just to write the initial labels; later picker changes
        // relabel the buttons from their own callbacks.
        long startMillis = this.startTime.toMillis(false);
        long endMillis = this.endTime.toMillis(false);
        formatDate(this.startDateButton, startMillis);
        formatDate(this.endDateButton, endMillis);
        formatTime(this.startTimeButton, startMillis);
        formatTime(this.endTimeButton, endMillis);
        // Each click listener is given the Time it should open its dialog at, and the buttons
        // themselves become the anchor that the set listeners compare against.
        this.startDateButton.setOnClickListener(new DateButtonClickListener(this.startTime));
        this.endDateButton.setOnClickListener(new DateButtonClickListener(this.endTime));
        this.startTimeButton.setOnClickListener(new TimeButtonClickListener(this.startTime));
        this.endTimeButton.setOnClickListener(new TimeButtonClickListener(this.endTime));
    }

    private void formatDate(TextView textView, long j) {
        if (PatchProxy.isSupport(new Object[]{textView, new Long(j)}, this, changeQuickRedirect, false, "8149e5f1db01a6c8974dad9591fd4bd0", 4611686018427387904L, new Class[]{TextView.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{textView, new Long(j)}, this, changeQuickRedirect, false, "8149e5f1db01a6c8974dad9591fd4bd0", new Class[]{TextView.class, Long.TYPE}, Void.TYPE);
            return;
        }
        // Date labels use the fixed formatting flags passed here; formatTime uses a separate set.
        textView.setText(DateUtils.formatDateTime(this, j, 98326));
    }

    private void formatTime(TextView textView, long j) {
        if (PatchProxy.isSupport(new Object[]{textView, new Long(j)}, this, changeQuickRedirect, false, "01e57b31f0107c383c977e641dcba4fc", 4611686018427387904L, new Class[]{TextView.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{textView, new Long(j)}, this, changeQuickRedirect, false, "01e57b31f0107c383c977e641dcba4fc", new Class[]{TextView.class, Long.TYPE}, Void.TYPE);
            return;
        }
        // The flag value depends on the device's 24-hour setting, so time labels follow that
        // preference, as does the picker dialog.
        textView.setText(DateUtils.formatDateTime(this, j, DateFormat.is24HourFormat(this) ? 129 : 1));
    }

    private class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
        public static ChangeQuickRedirect quickRedirect;
        /**
         * The button that opened the dialog; compared by reference to startTimeButton to decide
         * whether start or end was edited.
         */
        private View anchorView;

        public TimeSetListener(View view) {
            if (PatchProxy.isSupport(new Object[]{CalendarActivity.this, view}, this, quickRedirect, false, "392ee6d1017285c30655a69e54847c53", 4611686018427387904L, new Class[]{CalendarActivity.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{CalendarActivity.this, view}, this, quickRedirect, false, "392ee6d1017285c30655a69e54847c53", new Class[]{CalendarActivity.class, View.class}, Void.TYPE);
                return;
            }
            this.anchorView = view;
        }

        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            long startMillis;
            if (PatchProxy.isSupport(new Object[]{timePicker, new Integer(hourOfDay), new Integer(minute)}, this, quickRedirect, false, "d550b3735cfc44a9e6ac777d633829b1", 4611686018427387904L, new Class[]{TimePicker.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{timePicker, new Integer(hourOfDay), new Integer(minute)}, this, quickRedirect, false, "d550b3735cfc44a9e6ac777d633829b1", new Class[]{TimePicker.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                return;
            }
            Time start = CalendarActivity.this.startTime;
            Time end = CalendarActivity.this.endTime;
            // Editing the start keeps the duration: start 15:00, end 16:30 gives gaps 1 and 30;
            // choosing 09:45 sets end to hour 10, minute 75, which normalize below turns into
            // 11:15.
            if (this.anchorView == CalendarActivity.this.startTimeButton) {
                // Gaps can be negative, e.g. start 15:30 and end 16:00 give 1 and -30; they are
                // applied as raw fields and corrected by the normalize call after the branch.
                int hourGap = end.hour - start.hour;
                int minuteGap = end.minute - start.minute;
                start.hour = hourOfDay;
                start.minute = minute;
                // The picker gives an hour of 0 to 23 and a minute of 0 to 59, so normalizing here
                // leaves start's date unchanged, which is why the start date label is not
                // refreshed.
                startMillis = start.normalize(true);
                end.hour = hourGap + hourOfDay;
                end.minute = minute + minuteGap;
            } else {
                // Editing the end leaves start untouched; its millis are read only to refresh the
                // start time label.
                startMillis = start.toMillis(true);
                end.hour = hourOfDay;
                end.minute = minute;
                // An end time before the start moves end to the day after start's day: start 22:00
                // on the 5th with 01:00 chosen gives 01:00 on the 6th.
                if (end.before(start)) {
                    end.monthDay = start.monthDay + 1;
                }
            }
            // Normalizing after either branch resolves overflows such as minute 75, or a monthDay
            // one past the month's end, into a valid date and time.
            long endMillis = end.normalize(true);
            // The end date label is refreshed because both branches can push end onto another day.
            CalendarActivity.this.formatDate(CalendarActivity.this.endDateButton, endMillis);
            CalendarActivity.this.formatTime(CalendarActivity.this.startTimeButton, startMillis);
            CalendarActivity.this.formatTime(CalendarActivity.this.endTimeButton, endMillis);
        }
    }

    private class TimeButtonClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect quickRedirect;
        private Time time;

        public TimeButtonClickListener(Time time) {
            if (PatchProxy.isSupport(new Object[]{CalendarActivity.this, time}, this, quickRedirect, false, "fc3833beb4be0993ed98c2c9636f52df", 4611686018427387904L, new Class[]{CalendarActivity.class, Time.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{CalendarActivity.this, time}, this, quickRedirect, false, "fc3833beb4be0993ed98c2c9636f52df", new Class[]{CalendarActivity.class, Time.class}, Void.TYPE);
                return;
            }
            this.time = time;
        }

        public void onClick(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "fad13a2eba04c61bf74fee71ebfc068e", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "fad13a2eba04c61bf74fee71ebfc068e", new Class[]{View.class}, Void.TYPE);
                return;
            }
            // The dialog opens at the bound Time's hour and minute; the clicked button is passed
            // on so TimeSetListener knows which time it is editing.
            TimePickerDialog timePickerDialog = new TimePickerDialog(CalendarActivity.this, new TimeSetListener(view), this.time.hour, this.time.minute, DateFormat.is24HourFormat(CalendarActivity.this));
            // Tapping outside dismisses the dialog without calling onTimeSet, so neither time
            // changes.
            timePickerDialog.setCanceledOnTouchOutside(true);
            timePickerDialog.show();
        }
    }

    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        public static ChangeQuickRedirect quickRedirect;
        /**
         * The date button that opened the dialog; compared by reference to startDateButton to
         * choose the branch below.
         */
        private View anchorView;

        public DateSetListener(View view) {
            if (PatchProxy.isSupport(new Object[]{CalendarActivity.this, view}, this, quickRedirect, false, "2ad469ba646c8933814d0d85679090f2", 4611686018427387904L, new Class[]{CalendarActivity.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{CalendarActivity.this, view}, this, quickRedirect, false, "2ad469ba646c8933814d0d85679090f2", new Class[]{CalendarActivity.class, View.class}, Void.TYPE);
                return;
            }
            this.anchorView = view;
        }

        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            long endMillis;
            long startMillis;
            if (PatchProxy.isSupport(new Object[]{datePicker, new Integer(year), new Integer(month), new Integer(dayOfMonth)}, this, quickRedirect, false, "7795a44b854d42c2fe862d5547e3c770", 4611686018427387904L, new Class[]{DatePicker.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{datePicker, new Integer(year), new Integer(month), new Integer(dayOfMonth)}, this, quickRedirect, false, "7795a44b854d42c2fe862d5547e3c770", new Class[]{DatePicker.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                return;
            }
            Time start = CalendarActivity.this.startTime;
            Time end = CalendarActivity.this.endTime;
            // Editing the start date shifts end by the same year, month and day gaps: start May 3,
            // end May 5, choosing May 10 gives end May 12.
            if (this.anchorView == CalendarActivity.this.startDateButton) {
                int yearGap = end.year - start.year;
                int monthGap = end.month - start.month;
                int dayGap = end.monthDay - start.monthDay;
                start.year = year;
                start.month = month;
                start.monthDay = dayOfMonth;
                startMillis = start.normalize(true);
                end.year = yearGap + year;
                // Months here are 0-based like the picker's; a summed month or day out of range,
                // such as a negative day, is resolved by the normalize that follows.
                end.month = monthGap + month;
                end.monthDay = dayGap + dayOfMonth;
                endMillis = end.normalize(true);
            } else {
                long currentStartMillis = start.toMillis(true);
                end.year = year;
                end.month = month;
                end.monthDay = dayOfMonth;
                long normalized = end.normalize(true);
                // An end date earlier than the start is rejected by copying the whole start into
                // end, time of day included: start 15:00 on the 10th with the 8th chosen gives end
                // 15:00 on the 10th.
                if (end.before(start)) {
                    end.set(start);
                    endMillis = currentStartMillis;
                    startMillis = currentStartMillis;
                } else {
                    endMillis = normalized;
                    startMillis = currentStartMillis;
                }
            }
            CalendarActivity.this.formatDate(CalendarActivity.this.startDateButton, startMillis);
            CalendarActivity.this.formatDate(CalendarActivity.this.endDateButton, endMillis);
            // The end time label is refreshed here because the rejection branch can replace end's
            // hour and minute with start's.
            CalendarActivity.this.formatTime(CalendarActivity.this.endTimeButton, endMillis);
        }
    }

    private class DateButtonClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect quickRedirect;
        private Time time;

        public DateButtonClickListener(Time time) {
            if (PatchProxy.isSupport(new Object[]{CalendarActivity.this, time}, this, quickRedirect, false, "8e0180d0ca8c3aa8ba39a33b5dc81e32", 4611686018427387904L, new Class[]{CalendarActivity.class, Time.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{CalendarActivity.this, time}, this, quickRedirect, false, "8e0180d0ca8c3aa8ba39a33b5dc81e32", new Class[]{CalendarActivity.class, Time.class}, Void.TYPE);
                return;
            }
            this.time = time;
        }

        public void onClick(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "a71c8f2121dcc81e7d3a2b0af38fcdbf", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "a71c8f2121dcc81e7d3a2b0af38fcdbf", new Class[]{View.class}, Void.TYPE);
                return;
            }
            // Time.month and the dialog's month are both 0-based, so the fields pass through
            // unchanged.
            DatePickerDialog datePickerDialog = new DatePickerDialog(CalendarActivity.this, new DateSetListener(view), this.time.year, this.time.month, this.time.monthDay);
            datePickerDialog.setCanceledOnTouchOutside(true);
            datePickerDialog.show();
        }
    }

    @Override
    public void applyTheme(ChatBundle chatBundle) {
        if (PatchProxy.isSupport(new Object[]{chatBundle}, this, changeQuickRedirect, false, "86332d088e02aa10f6b49abacaa1337a", 4611686018427387904L, new Class[]{ChatBundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chatBundle}, this, changeQuickRedirect, false, "86332d088e02aa10f6b49abacaa1337a", new Class[]{ChatBundle.class}, Void.TYPE);
            return;
        }
        // The right text color is set after titleBar.applyTheme, so this selector is what that
        // text view ends up with.
        this.titleBar.applyTheme(chatBundle);
        this.titleBar.getRightTextView().setTextColor(getResources().getColorStateList(R.color.xm_sdk_title_bar_right_text_color_selector));
        // Registers the window, then the title bar and content styles with their colors, the last
        // two against the root layout.
        ListenerRegistry.register(chatBundle.getWindowStyle(), this);
        ListenerRegistry.register(chatBundle.getTitleBarStyle(), chatBundle.getTitleBarColor(), getRootLayout());
        ListenerRegistry.register(chatBundle.getContentStyle(), chatBundle.getContentColor(), getRootLayout());
    }

    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7d2b9cb82428df486b4da854bc7e66d2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7d2b9cb82428df486b4da854bc7e66d2", new Class[0], Void.TYPE);
            return;
        }
        // Runs before super.finish on every exit path, since both save and back end in this
        // method.
        ColorUtil.release(this);
        super.finish();
    }

    public void afterTextChanged(Editable editable) {
        if (PatchProxy.isSupport(new Object[]{editable}, this, changeQuickRedirect, false, "002933e34fd37a73c49b4204db7f0e41", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{editable}, this, changeQuickRedirect, false, "002933e34fd37a73c49b4204db7f0e41", new Class[]{Editable.class}, Void.TYPE);
            return;
        }
        // TextUtils.isEmpty only tests length, so a whitespace-only title enables the button, and
        // doSaveEvent's identical check lets it through.
        this.titleBar.setRightEnabled(!TextUtils.isEmpty(editable.toString()));
    }

    /**
     * Required by TextWatcher; only afterTextChanged is used to update the save button.
     */
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
