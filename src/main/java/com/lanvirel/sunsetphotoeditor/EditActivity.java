package com.lanvirel.sunsetphotoeditor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class EditActivity extends AppCompatActivity {

    public ImageView editImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        editImageView = findViewById(R.id.edit_image);

        // ChooseActivity passes the folder, not the file; the crop is always saved as
        // "temp_img.png" in it.
        String path = getIntent().getStringExtra("crop_image_Uri");
        editImageView.setImageBitmap(BitmapFactory.decodeFile(new File(path, "temp_img.png").getAbsolutePath()));
    }
}
