/*
 * Preview screen for the cropped icon: it decodes the file at the shared selIconImgPath into an
 * ImageView. Done starts the change icon screen with NEW_TASK and CLEAR_TOP and closes this one.
 * Back closes without starting anything, leaving the path as the crop step set it.
 */
package com.zalnorix.myphotoiconchanger.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnorix.myphotoiconchanger.COM_ZALNORIX_Utils;
import com.zalnorix.myphotoiconchanger.R;

/**
 * Shows the cropped image saved at selIconImgPath; Done takes it back to the change icon screen
 * as the new icon.
 */
public class EditImgActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_img);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView imageView = findViewById(R.id.imageview);
        // Decoded at full size on the main thread; decodeFile returns null for a missing or
        // unreadable path, which leaves the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(COM_ZALNORIX_Utils.selIconImgPath));

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP recreates the change icon screen, so its iconInit reads the new path.
                Intent intent = new Intent(EditImgActivity.this, COM_ZALNORIX_ChangeIconActivity.class);
                // NEW_TASK together with CLEAR_TOP finishes the activities above an existing
                // change icon screen in its task before it is shown.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back keeps selIconImgPath as set, so the change icon screen can still pick up
                // this image later.
                finish();
            }
        });
    }
}
