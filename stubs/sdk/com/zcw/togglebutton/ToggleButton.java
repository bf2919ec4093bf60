/* Stand-in for the ToggleButton of com.zcw.togglebutton (an outside library, not served): a switch that flips on tap and reports the new state to OnToggleChanged. */
package com.zcw.togglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private boolean toggleOn;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        show();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    /** Sets the state without telling the listener. */
    public void setToggleOn() {
        toggleOn = true;
        show();
    }

    /** Sets the state without telling the listener. */
    public void setToggleOff() {
        toggleOn = false;
        show();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        toggleOn = !toggleOn;
        show();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
        return true;
    }

    /** Green when on, grey when off. */
    private void show() {
        setBackgroundColor(toggleOn ? 0xFF2E7D32 : 0xFF9E9E9E);
    }
}
