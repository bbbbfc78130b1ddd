/*
 * Trampoline activity: it builds an explicit intent from the pkg and activity_name extras, starts
 * that activity in a new task and finishes at once.
 */
package com.zalnorix.myphotoiconchanger;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a pinned shortcut: starts the app activity named in its "pkg" and "activity_name"
 * extras, then closes, so nothing of this app stays on screen.
 */
public class COM_ZALNORIX_ShortCutClass extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getIntent().getStringExtra("pkg"), getIntent().getStringExtra("activity_name")));
        // NEW_TASK lets the target open in its own task rather than in this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
