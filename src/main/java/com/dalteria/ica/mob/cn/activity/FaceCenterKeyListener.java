/*
 * Dialog key listener that returns false for every key, leaving each key event to default
 * handling.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class FaceCenterKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        return false;
    }
}
