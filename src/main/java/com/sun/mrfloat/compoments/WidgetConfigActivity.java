/*
 * Runs the pick-and-configure flow for adding a home screen app widget and tells the WS service
 * how it ended. onCreate reads the registered widget id and a WS id from its intent and opens the
 * system widget picker with request code 0. onActivityResult then either opens the widget's own
 * configuration screen with request code 1 or goes straight to the service. Success starts WS with
 * type 171 and cancelling sends type 172; each of these calls then finishes the activity.
 */
package com.sun.mrfloat.compoments;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

public class WidgetConfigActivity extends Activity {

    /**
     * Ids taken from the starting intent; -1 and Integer.MIN_VALUE remain when the extras are
     * missing.
     */
    private int registeredId = -1;
    private int widgetWsId = Integer.MIN_VALUE;

    /**
     * Asks WS to set up the chosen widget with type 171, the widget id, the WS id and
     * isFirstChoose true, then closes this screen.
     */
    private void startWidgetService(int widgetId) {
        try {
            Intent intent = new Intent(this, WS.class);
            intent.putExtra("type", 171);
            intent.putExtra("widgetid", widgetId);
            intent.putExtra("widgetWSID", this.widgetWsId);
            intent.putExtra("isFirstChoose", true);
            startService(intent);
            finish();
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }

    /**
     * Asks WS to give up the widget with type 172 and the same ids as the start request, then
     * closes this screen.
     */
    private void cancelWidgetService(int widgetId) {
        try {
            Intent intent = new Intent(this, WS.class);
            intent.putExtra("type", 172);
            intent.putExtra("widgetid", widgetId);
            intent.putExtra("widgetWSID", this.widgetWsId);
            startService(intent);
            finish();
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 0) {
                if (data != null) {
                    // Stays INVALID_APPWIDGET_ID when the picker's result does not carry the id.
                    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
                    if (data.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                        widgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                    }

                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(
                                    getApplicationContext()).getAppWidgetInfo(widgetId);

                            // A provider that names a configure activity gets its screen first,
                            // and that screen's result comes back here under request code 1.
                            // Otherwise the widget needs no setup and the service is started at
                            // once.
                            if (appWidgetInfo.configure != null) {
                                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                                intent.setComponent(appWidgetInfo.configure);
                                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                                try {
                                    startActivityForResult(intent, 1);
                                } catch (ActivityNotFoundException e) {
                                    // The widget cannot be configured: it is given up and its id freed.
                                    this.cancelWidgetService(widgetId);
                                }
                            } else {
                                this.startWidgetService(widgetId);
                            }
                        } catch (Exception ex) {
                            ErrorReporter.report();
                        } catch (Error ex) {
                            ErrorReporter.report();
                        }
                    } else {
                        this.cancelWidgetService(widgetId);
                        finish();
                    }
                } else {
                    // Cancelled with no result: the widget has the id handed to the picker.
                    this.cancelWidgetService(this.registeredId);
                }
            } else if (requestCode == 1) {
                if (data != null) {
                    // The configure screen's reply decides the outcome; when the reply carries no
                    // id, 0 is used.
                    int widgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                    if (resultCode == RESULT_OK) {
                        this.startWidgetService(widgetId);
                    } else {
                        this.cancelWidgetService(widgetId);
                        finish();
                    }
                } else {
                    // As with the picker, no result data means the registered id is the one given
                    // up.
                    this.cancelWidgetService(this.registeredId);
                }
            }
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            View view = new View(this);
            // The only content is a plain, partly transparent view, since the real interface comes
            // from the picker and configure screens.
            view.setBackgroundColor(0x5a5a5a5a);
            setContentView(view);
        } catch (Exception e) {
        }

        try {
            if (getIntent() != null) {
                this.registeredId = getIntent().getIntExtra("registeredID", -1);
                this.widgetWsId = getIntent().getIntExtra("widgetWSID", Integer.MIN_VALUE);
            }

            // The picker is opened only on a fresh start. When the activity is recreated from
            // saved state, it closes instead of opening a second picker.
            if (savedInstanceState == null) {
                try {
                    Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
                    pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.registeredId);
                    startActivityForResult(pickIntent, 0);
                } catch (Exception ex) {
                    ErrorReporter.report();
                } catch (Error ex) {
                    ErrorReporter.report();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }
}
