package org.me.weatheralarm;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the map screen and tells MyMapFragment's handler when a touch starts (message 2 pauses the
 * loop) and when it ends (message 3 draws it again).
 */
public class TouchableWrapper extends FrameLayout {

    private final Handler handler;

    public TouchableWrapper(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.sendEmptyMessage(2);
                break;
            case MotionEvent.ACTION_UP:
                handler.sendEmptyMessage(3);
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
