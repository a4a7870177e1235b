/*
 * Handles the undo button on the close-confirmation bar. Each component recorded as closed is
 * brought back: widget types are re-created by sending an intent to the WS service, and all others
 * are shown again through the view manager. Afterwards the bar's target set is emptied, its count
 * text is refreshed and the bar is reset, which starts its fade-out. Any error is reported and
 * does not propagate.
 */
package com.sun.mrfloat;

import android.content.Intent;
import android.view.View;

import com.sun.mrfloat.compoments.WidgetWindow;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

import java.util.Set;

final class CloseConfirmClickListener implements View.OnClickListener {
    final CloseViewConfirm owner;

    CloseConfirmClickListener(CloseViewConfirm closeViewConfirm) {
        this.owner = closeViewConfirm;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Only the redo button is handled; clicks on any other view id are ignored.
            switch (view.getId()) {
                case R.id.close_view_confirm_redo:
                    ViewManager viewManager = this.owner.service.getViewManager();
                    for (BaseComponent baseComponent : (Set<BaseComponent>) this.owner.targets) {
                        switch (baseComponent.getType()) {
                            case 171:
                            case 172:
                                // widgets are recreated through the service
                                try {
                                    // Types 171 and 172 are cast to WidgetWindow. Type 171 and the
                                    // widget's ids go to the WS service in the intent.
                                    WidgetWindow widgetWindow = (WidgetWindow) baseComponent;
                                    Intent intent = new Intent(this.owner.service, WS.class);
                                    intent.putExtra("type", 171);
                                    intent.putExtra("widgetWSID", widgetWindow.getWsId());
                                    intent.putExtra("widgetid", widgetWindow.getAppWidgetId());
                                    intent.putExtra("isFirstChoose", false);
                                    this.owner.service.startService(intent);
                                    // continue skips the showWindow call below, so a widget handed
                                    // to the service is not shown a second time. If building or
                                    // sending the intent throws, the break after the catch lets
                                    // that widget fall through to showWindow.
                                    continue;
                                } catch (Error error) {
                                    ErrorReporter.report();
                                } catch (Exception exception) {
                                    ErrorReporter.report();
                                }
                                break;
                            default:
                                break;
                        }
                        // Every other target, and any widget whose restart failed, is shown again
                        // with Integer.MIN_VALUE passed for both coordinates.
                        viewManager.showWindow(baseComponent, Integer.MIN_VALUE, Integer.MIN_VALUE);
                    }
                    // The set is emptied before reset, so the later removeStaleWindows call has
                    // none of these restored components left to save.
                    this.owner.targets.clear();
                    this.owner.updateCount();
                    this.owner.reset();
                    break;
                default:
                    break;
            }
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
    }
}
