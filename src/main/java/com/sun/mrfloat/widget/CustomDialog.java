package com.sun.mrfloat.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.mrfloat.ViewManager;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

/**
 * A dialog with an optional title, message, custom content view and up to
 * three buttons.
 */
public class CustomDialog extends Dialog {

    /**
     * Constructor
     * 
     * @param context
     *            the context
     */
    private CustomDialog(Context context) {
        super(context, R.style.DialogStyle);
        try {
            setContentView(View.inflate(context, R.layout.dialog, null));

            // TYPE_PHONE puts the dialog in a system overlay window. Subclasses may change the
            // type afterwards.
            getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        
            int defaultWidth = context.getResources().getDimensionPixelSize(R.dimen.Dialog_Default_Width);
            Point screenSize = ViewManager.getScreenSize(getContext());
            int boundedWidth = Math.min(screenSize.x, screenSize.y);

            // Width is the smaller of the default dimension and 90% of the shorter screen side, so
            // it fits in both orientations. For example, a default of 600 on a 480x800 screen
            // gives 432.
            int width = Math.min(defaultWidth, boundedWidth * 9 / 10);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = width;

            getWindow().setAttributes(params);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }

    /**
     * The byte is ignored. It only exposes the private constructor.
     */
    public CustomDialog(Context context, byte unused) {
        this(context);
    }

    /**
     * Shows the given message text.
     * 
     * @param msg
     *            is the message displayed
     * @return Dialog
     */
    public final CustomDialog withMessage(String msg) {
        // Layout sections stay hidden until a with* method fills them. Failures are reported, and
        // this is still returned for chaining.
        try {
            TextView msgTxt = (TextView) findViewById(R.id.dialog_message);
            msgTxt.setText(msg);
            msgTxt.setVisibility(View.VISIBLE);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }

        return this;
    }

    /**
     * Shows the message text from a string resource.
     * 
     * @param msgId
     *            Message text resources ID
     * @return Dialog
     */
    public final CustomDialog withMessage(int msgId) {
        try {
            TextView msgTxt = (TextView) findViewById(R.id.dialog_message);
            msgTxt.setText(msgId);
            msgTxt.setVisibility(View.VISIBLE);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }

        return this;
    }

    /**
     * Shows the given text on the title bar.
     * 
     * @param title
     *            Title text
     * @return Dialog
     */
    public final CustomDialog withTitle(String title) {
        try {
            TextView titleTxt = (TextView) findViewById(R.id.dialog_title);
            titleTxt.setText(title);
            titleTxt.setVisibility(View.VISIBLE);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }

        return this;
    }

    /**
     * Shows the title text from a string resource.
     * 
     * @param titleId
     *            is the title text resources ID
     * @return Dialog;
     */
    public final CustomDialog withTitle(final int titleId) {
        try {
            TextView titleTxt = (TextView) findViewById(R.id.dialog_title);
            titleTxt.setText(titleId);
            titleTxt.setVisibility(View.VISIBLE);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }

        return this;
    }

    /**
     * Puts the drawable resource on the left of the title bar.
     * 
     * @param resId
     *            Drawable the ID to the resource
     * @return Dialog
     */
    public final CustomDialog withTitleIconRes(final int resId) {
        // Not wrapped in a try, so an unknown resource id throws to the caller.
        return withTitleIcon(getContext().getResources().getDrawable(resId));
    }

    /**
     * Puts the icon on the left of the title bar.
     * 
     * @param icon
     *            is displayed icon
     * @return Dialog
     */
    public final CustomDialog withTitleIcon(Drawable icon) {
        try {
            TextView titleTxt = (TextView) findViewById(R.id.dialog_title);
            // The icon is drawn at its own size; a drawable fresh from resources has no bounds yet.
            titleTxt.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            titleTxt.setVisibility(View.VISIBLE);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }

        return this;
    }

    public final CustomDialog withCustomView(View view) {
        try {
            // Each call adds another child. A view that already has a parent throws, and the
            // failure is only reported.
            ViewGroup contentFrame = (ViewGroup) findViewById(R.id.dialog_content);
            contentFrame.addView(view);
            contentFrame.setVisibility(View.VISIBLE);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }

        return this;
    }

    /**
     * Custom positive button text and click will trigger the event handler
     * 
     * @param txtRes
     *            String resource ID .
     * @param listener
     *            User custom click response function .
     * @return Customdialog .
     */
    public final CustomDialog withPositiveButton(int txtRes, DialogInterface.OnClickListener listener) {
        try {
            TextView positiveBtn = (TextView) findViewById(R.id.dialog_button_positive);
            positiveBtn.setText(txtRes);
            positiveBtn.setVisibility(View.VISIBLE);
            // The resource and string variants use separate listener classes that behave the same:
            // dismiss, then call the listener.
            positiveBtn.setOnClickListener(new PositiveResButtonListener(this, listener));
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }

        return this;
    }

    /**
     * Custom positive button text and click will trigger the event handler
     * 
     * @param txt
     *            Button text display.
     * @param listener
     *            User custom click response function .
     * @return Customdialog .
     */
    public final CustomDialog withPositiveButton(String txt, DialogInterface.OnClickListener listener) {
        try {
            TextView positiveBtn = (TextView) findViewById(R.id.dialog_button_positive);
            positiveBtn.setText(txt);
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.setOnClickListener(new PositiveButtonListener(this, listener));
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }

        return this;
    }

    /**
     * Custom neutral button text and click will trigger the event handler
     * 
     * @param txtRes
     *            String resource ID .
     * @param listener
     *            User custom click response function .
     * @return Customdialog .
     */
    public final CustomDialog withNeutralButton(int txtRes, DialogInterface.OnClickListener listener) {
        try {
            TextView neutralBtn = (TextView) findViewById(R.id.dialog_button_neutral);
            neutralBtn.setText(txtRes);
            neutralBtn.setVisibility(View.VISIBLE);
            neutralBtn.setOnClickListener(new NeutralButtonListener(this, listener));
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }

        return this;
    }

    /**
     * Custom negative button text and click will trigger the event handler
     * 
     * @param txtRes
     *            String resource ID .
     * @param listener
     *            User custom click response function .
     * @return Customdialog .
     */
    public final CustomDialog withNegativeButton(int txtRes, DialogInterface.OnClickListener listener) {
        try {
            TextView negativeBtn = (TextView) findViewById(R.id.dialog_button_negative);
            negativeBtn.setText(txtRes);
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setOnClickListener(new NegativeResButtonListener(this, listener));
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }

        return this;
    }

    /**
     * Custom negative button text and click will trigger the event handler
     * 
     * @param txt
     *            Button text display
     * @param listener
     *            User custom click response function .
     * @return Customdialog .
     */
    public final CustomDialog withNegativeButton(String txt, DialogInterface.OnClickListener listener) {
        try {
            TextView negativeBtn = (TextView) findViewById(R.id.dialog_button_negative);
            negativeBtn.setText(txt);
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setOnClickListener(new NegativeButtonListener(this, listener));
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }

        return this;
    }

    /**
     * 显示字符串数组对话框，用户可以点击其中任意一项
     * 
     * @param itemsId
     *            字符串数据资源ID
     * @param listener
     *            用户点击响应函数
     * @return Customdialog 对象。
     */
    public final CustomDialog withItemsRes(int itemsId, DialogInterface.OnClickListener listener) {
        // Outside the try, so a missing array resource throws to the caller.
        return withItems(getContext().getResources().getStringArray(itemsId), listener);
    }

    /**
     * 显示字符串数组对话框，用户可以点击其中任意一项
     * 
     * @param items
     *            字符串数组
     * @param listener
     *            用户点击响应函数
     * @return Customdialog 对象。
     */
    public final CustomDialog withItems(String[] items, DialogInterface.OnClickListener listener) {
        try {
            ListView lv = new ListView(getContext());
            // A zero cache colour hint stops the list painting an opaque background over the
            // window colour while scrolling.
            lv.setCacheColorHint(Color.TRANSPARENT);
            lv.setAdapter(new StringArrayAdapter(this, items));
            lv.setBackgroundColor(getContext().getResources().getColor(R.color.WINDOW_BACKGROUND));
            lv.setSelector(R.drawable.icon_background);
            lv.setOnItemClickListener(new ListItemClickListener(this, listener));
            withCustomView(lv);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }

        return this;
    }

    @Override
	public void show() {
        try {
            // Adding the window can throw, for example when the overlay type is not permitted. The
            // failure is reported and the dialog stays hidden.
            super.show();
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }
}
