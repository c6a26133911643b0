/*
 * Builds an AlertDialog from settings kept in fields: setters only store a value and return this,
 * and create reads them to choose the confirm or the list layout. Not every setting is read at
 * create time. The title is, but message and button styling are applied in an OnShowListener, and
 * the listeners and default rows read their fields on click or on layout, so changes made after
 * create but before those moments still take effect.
 */
package com.tallavel.livewallpaper.settingcommon.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavel.livewallpaper.settingcommon.utils.DisplayUtil;

/**
 * A dialog built with chained setters. create(type, buttons) builds it: CONFIRM (100) shows the
 * title, the message and one (positive) or two (negative and positive) buttons; CHOICE (300)
 * shows the items as a list. Text sizes are in sp, heights in dp; a colour left at 0 keeps the
 * theme's.
 */
public class NDialog {
    public static final int CONFIRM = 100;
    public static final int CHOICE = 300;

    private final Context context;

    private String title;
    private int titleColor;
    /**
     * Sizes of 0 or below keep the theme's size, because style() skips them.
     */
    private int titleSize;
    private boolean titleCenter = true;
    private String message;
    private int messageColor;
    private int messageSize;
    private boolean messageCenter = true;
    private String positiveButtonText;
    private String negativeButtonText;
    private int positiveTextColor;
    private int buttonSize;
    /**
     * Centres the button bar only when the positive button's parent is a LinearLayout, checked
     * when the dialog shows.
     */
    private boolean buttonCenter;
    private OnConfirmListener onConfirmListener;

    /**
     * Row texts for CHOICE; the default adapter's getItem also returns them, so they reach
     * OnChoiceListener.
     */
    private String[] items;
    private int itemGravity = Gravity.CENTER;
    private int itemColor;
    /**
     * Row height in dp for the default adapter; 48 at density 3 gives 144 px (48 * 3 + 0.5 =
     * 144.5, truncated).
     */
    private int itemHeigh = 48;
    private int itemSize = 16;
    /**
     * Passed straight to setDividerHeight, so it is in pixels, not dp like the other heights.
     */
    private int dividerHeigh = 1;
    private int dividerColor = 0xffc1c1c1;
    /**
     * Off clears both the divider and its height; on, dividerColor and dividerHeigh apply even
     * when a custom adapter is set.
     */
    private boolean hasDivider = true;
    private BaseAdapter adapter;
    private OnChoiceListener onChoiceListener;

    public interface OnConfirmListener {
        /**
         * @param choice 1 for the positive button, 0 for the negative one
         */
        void onClick(int choice);
    }

    public interface OnChoiceListener {
        /**
         * text is the chosen row's item as a string, choice its position counted from 0.
         */
        void onClick(String text, int choice);
    }

    public NDialog(Context context) {
        this.context = context;
    }

    public NDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public NDialog setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public NDialog setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public NDialog setTitleCenter(boolean titleCenter) {
        this.titleCenter = titleCenter;
        return this;
    }

    public NDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public NDialog setMessageColor(int messageColor) {
        this.messageColor = messageColor;
        return this;
    }

    public NDialog setMessageSize(int messageSize) {
        this.messageSize = messageSize;
        return this;
    }

    public NDialog setMessageCenter(boolean messageCenter) {
        this.messageCenter = messageCenter;
        return this;
    }

    public NDialog setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
        return this;
    }

    public NDialog setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
        return this;
    }

    public NDialog setPositiveTextColor(int positiveTextColor) {
        this.positiveTextColor = positiveTextColor;
        return this;
    }

    public NDialog setButtonSize(int buttonSize) {
        this.buttonSize = buttonSize;
        return this;
    }

    public NDialog setButtonCenter(boolean buttonCenter) {
        this.buttonCenter = buttonCenter;
        return this;
    }

    public NDialog setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    public NDialog setItems(String[] items) {
        this.items = items;
        return this;
    }

    public NDialog setItemGravity(int itemGravity) {
        this.itemGravity = itemGravity;
        return this;
    }

    public NDialog setItemColor(int itemColor) {
        this.itemColor = itemColor;
        return this;
    }

    public NDialog setItemHeigh(int itemHeigh) {
        this.itemHeigh = itemHeigh;
        return this;
    }

    public NDialog setItemSize(int itemSize) {
        this.itemSize = itemSize;
        return this;
    }

    public NDialog setDividerHeigh(int dividerHeigh) {
        this.dividerHeigh = dividerHeigh;
        return this;
    }

    public NDialog setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public NDialog setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
        return this;
    }

    /**
     * The list's adapter for CHOICE; null lists the items as plain rows.
     */
    public NDialog setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public NDialog setOnChoiceListener(OnChoiceListener onChoiceListener) {
        this.onChoiceListener = onChoiceListener;
        return this;
    }

    /**
     * @param type    CONFIRM or CHOICE
     * @param buttons for CONFIRM: 1 (positive only) or 2 (negative and positive)
     */
    public AlertDialog create(int type, int buttons) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Any type other than CHOICE, including unknown values, takes the confirm path below;
        // buttons is ignored for CHOICE.
        if (type == CHOICE) {
            return createChoice(builder);
        }
        // An empty or null title adds no custom title view at all.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = textView(title, titleColor, titleSize, titleCenter ? Gravity.CENTER : Gravity.LEFT);
            // 20 dp on three sides; at density 2 this is 40 px (20 * 2 + 0.5 = 40.5, truncated).
            int padding = DisplayUtil.dip2px(context, 20);
            titleView.setPadding(padding, padding, padding, 0);
            builder.setCustomTitle(titleView);
        }
        builder.setMessage(message);
        // The positive button is always added, so buttons values 0 and 1 both give a single
        // button; empty text falls back to the platform's OK label.
        builder.setPositiveButton(TextUtils.isEmpty(positiveButtonText) ? context.getString(android.R.string.ok) : positiveButtonText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onClick(1);
                        }
                    }
                });
        // Any count of 2 or more adds the negative button, whose listener reports 0.
        if (buttons >= 2) {
            builder.setNegativeButton(TextUtils.isEmpty(negativeButtonText) ? context.getString(android.R.string.cancel) : negativeButtonText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onConfirmListener != null) {
                                onConfirmListener.onClick(0);
                            }
                        }
                    });
        }
        final AlertDialog dialog = builder.create();
        // The message view and the buttons exist only once the dialog is shown, so they are styled
        // here rather than right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                if (messageView != null) {
                    style(messageView, messageColor, messageSize);
                    messageView.setGravity(messageCenter ? Gravity.CENTER : Gravity.LEFT);
                }
                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                style(positive, positiveTextColor, buttonSize);
                // The negative button passes colour 0 so it keeps the theme colour; style()
                // returns early when it is null because only one button was added.
                style(negative, 0, buttonSize);
                if (buttonCenter && positive != null && positive.getParent() instanceof LinearLayout) {
                    ((LinearLayout) positive.getParent()).setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        });
        return dialog;
    }

    private AlertDialog createChoice(AlertDialog.Builder builder) {
        // Null items become an empty list instead of failing in getCount.
        final String[] texts = items == null ? new String[0] : items;
        ListView listView = new ListView(context);
        // A custom adapter replaces the default rows entirely, so items, itemColor, itemSize,
        // itemGravity and itemHeigh then have no effect.
        listView.setAdapter(adapter != null ? adapter : new BaseAdapter() {
            @Override
            public int getCount() {
                return texts.length;
            }

            @Override
            public Object getItem(int position) {
                return texts[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call builds a fresh TextView and ignores convertView; the item gravity is
                // combined with CENTER_VERTICAL so the text stays centred in the fixed-height row.
                TextView row = textView(texts[position], itemColor, itemSize, itemGravity | Gravity.CENTER_VERTICAL);
                int padding = DisplayUtil.dip2px(context, 20);
                row.setPadding(padding, 0, padding, 0);
                row.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(context, itemHeigh)));
                return row;
            }
        });
        if (hasDivider) {
            listView.setDivider(new ColorDrawable(dividerColor));
            listView.setDividerHeight(dividerHeigh);
        } else {
            listView.setDivider(null);
            listView.setDividerHeight(0);
        }
        builder.setView(listView);
        // The dialog must exist before the click listener is attached, because the listener
        // dismisses it.
        final AlertDialog dialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before reporting; the text is the adapter's item turned into a string,
                // or null when the item is null.
                dialog.dismiss();
                if (onChoiceListener != null) {
                    Object item = parent.getItemAtPosition(position);
                    onChoiceListener.onClick(item == null ? null : item.toString(), position);
                }
            }
        });
        return dialog;
    }

    private TextView textView(String text, int color, int size, int gravity) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(gravity);
        style(textView, color, size);
        return textView;
    }

    /**
     * Shared by the title, message, buttons and default rows: colour 0 and sizes of 0 or below
     * leave the view untouched, sizes are set in sp, and a null view is ignored.
     */
    private static void style(TextView textView, int color, int size) {
        if (textView == null) {
            return;
        }
        if (color != 0) {
            textView.setTextColor(color);
        }
        if (size > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }
}
