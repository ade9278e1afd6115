/*
 * Lets the user pick a photo from the camera or the gallery, crop it, and hand the result to the
 * editor; it also links to four other apps' store pages. Camera and gallery taps first pass the
 * storage permission checks, then launch an external activity for a result. `onActivityResult`
 * decodes the returned image, scales it to the screen and shows it in the crop overlay. The done
 * button writes the crop to a private PNG and starts `EditActivity` with that folder's path.
 * `cameraImageUri` carries the capture target from `openCamera` to `onActivityResult` and is kept
 * across recreation through the saved-state bundle.
 */
package com.lanvirel.sunsetphotoeditor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChooseActivity extends AppCompatActivity {

    /**
     * Four promo buttons; each opens a store listing rather than doing any editing here.
     */
    public ImageView blendoView,fireTextView,movieEffectView,tattooView;
    public ImageView cameraView;
    public ImageView galleryView;
    public RelativeLayout cropLayout;
    public CropImageView cropImageView;
    /**
     * Read once when the activity object is built, and compared in the camera click handler to
     * choose between `Camera` and `openCamera`.
     */
    public int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Holds the last decoded image after it is scaled to fit the screen; `onActivityResult`
     * reassigns it on every successful load.
     */
    public Bitmap selectedBitmap;
    /**
     * Set by `openCamera` to the FileProvider URI the camera writes into; read back in
     * `onActivityResult` on API levels above KITKAT.
     */
    public Uri cameraImageUri = null;


    /**
     * Returns true when writing is already allowed, or always below API 23, where permissions are
     * granted at install. Otherwise it shows the system request and returns false, so the caller's
     * action runs only on a later tap after the grant.
     */
    public static boolean requestWritePermission(ChooseActivity chooseActivity, int writePermissionReqCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || chooseActivity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        chooseActivity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, writePermissionReqCode);
        return false;
    }

    /**
     * Same contract as `requestWritePermission`, for read access. Callers use `&&`, so read access
     * is only asked for once write access is already granted.
     */
    public static boolean requestReadPermission(ChooseActivity chooseActivity, int readPermissionReqCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || chooseActivity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        chooseActivity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, readPermissionReqCode);
        return false;
    }


    public static void prepareCapture(ChooseActivity chooseActivity, Context context, String path, File file) {
        throw null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);

        blendoView=findViewById(R.id.blendo);
        fireTextView=findViewById(R.id.fire_text);
        movieEffectView=findViewById(R.id.movie_effect);
        tattooView=findViewById(R.id.tatto);

        cameraView = findViewById(R.id.camera);
        galleryView = findViewById(R.id.gallery);

        // Installs a VM policy built with no detections enabled, replacing whatever policy was in
        // force for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                System.out.println("AAAAAAAAAAAAAAAAAAAA " + " entered");
                try {
                    if (requestWritePermission(ChooseActivity.this, 51) && requestReadPermission(ChooseActivity.this, 1)) {
                        // API 19 and lower use a plain capture intent that returns the picture in
                        // the result. Newer levels give the camera a FileProvider file to write
                        // into. `onActivityResult` splits on the same KITKAT boundary, so the two
                        // checks must stay in step.
                        if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                            System.out.println("AAAAAAAAAAAAAAAAAAAA " + " entered 1");
                            clearTempFolder();
                            Camera(v);
                            prepareCapture(ChooseActivity.this, getApplicationContext(), null, null);
                        } else {
                            System.out.println("AAAAAAAAAAAAAAAAAAAA " + " entered 2");
                            clearTempFolder();
                            openCamera(v);
                            prepareCapture(ChooseActivity.this, getApplicationContext(), null, null);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (requestWritePermission(ChooseActivity.this, 51) && requestReadPermission(ChooseActivity.this, 1)) {
                        clearTempFolder();
                        openGallery(v);
                        prepareCapture(ChooseActivity.this, ChooseActivity.this, null, null);
                    }
                } catch (Exception e) {
                }
            }
        });

        // The crop overlay stays hidden until `onActivityResult` has an image to show.
        this.cropLayout = findViewById(R.id.Crop_Activity);
        this.cropLayout.setVisibility(View.INVISIBLE);
        this.cropImageView = findViewById(R.id.CropImageView);
        // Free-size is highlighted at start to match the crop view's default unlocked ratio.
        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#03A9F4"));

        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseActivity.this.cropImageView.setFixedAspectRatio(false);
                // `#00ffffff` has alpha 00, so it clears the square button's highlight while
                // free-size takes the blue one.
                ChooseActivity.this.findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                ChooseActivity.this.findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#03A9F4"));
            }
        });
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks the crop box to the ratio last set through `setAspectRatio`; the code sets
                // 5:5, which is square.
                ChooseActivity.this.cropImageView.setFixedAspectRatio(true);
                ChooseActivity.this.findViewById(R.id.square).setBackgroundColor(Color.parseColor("#03A9F4"));
                ChooseActivity.this.findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#00ffffff"));
            }
        });
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap turns the image a further 90 degrees; four taps bring it back to the
                // start.
                ChooseActivity.this.cropImageView.rotateImage(90);
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the area inside the crop box is returned, including any rotation applied.
                Bitmap capturedCroppedImage = cropImageView.getCroppedImage();

                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                // `getDir` returns an app-private folder that is created if absent; the platform
                // prefixes its name with "app_".
                File directory = cw.getDir("SunSetPhotoEditor", Context.MODE_PRIVATE);

                // Each crop overwrites the same file, so only the newest crop is kept.
                File mypath = new File(directory, "temp_img.png");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(mypath);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    capturedCroppedImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The extra carries the folder path, not the file path. The receiver has to join
                // "temp_img.png" to it to reach the image.
                String path = directory.getAbsolutePath();

                // The editor is not started if another app's task is reported on top.
                if (!isOtherAppInForeground(ChooseActivity.this)) {

                    Intent i = new Intent(ChooseActivity.this, EditActivity.class);
                    i.putExtra("crop_image_Uri", path);
                    // Brings an existing `EditActivity` in this task to the front instead of
                    // stacking a new one.
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);

                }
                // Hides the overlay and resets the crop view to a 5:5 ratio in unlocked mode,
                // ready for the next image.
                cropLayout.setVisibility(View.INVISIBLE);
                cropImageView.setAspectRatio(5, 5);
                cropImageView.setFixedAspectRatio(false);
            }
        });

        blendoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The `market:` scheme opens the installed store app. When no activity handles
                    // it, the catch block opens the same listing as a web page. The next three
                    // handlers follow the same pattern.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.blendeditor&hl=en_IN")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.blendeditor&hl=en_IN")));
                }
            }
        });
        fireTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.firetext&hl=en_IN")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.firetext&hl=en_IN")));
                }
            }
        });
        movieEffectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.movieeffect&hl=en_IN")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.movieeffect&hl=en_IN")));
                }
            }
        });
        tattooView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.tattooeditor&hl=en_IN")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.tattooeditor&hl=en_IN")));
                }
            }
        });
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the capture URI if the activity was recreated while the camera app was in
        // front. Without it, the result path above KITKAT would find it null and report "No camera
        // uri".
        cameraImageUri = savedInstanceState.getParcelable("picUri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here so `onRestoreInstanceState` can put it back.
        outState.putParcelable("picUri", cameraImageUri);
    }


    /**
     * Builds a unique file in the app-specific external Pictures folder. `createTempFile` adds
     * random digits after the prefix, giving names like JPEG_yyyyMMdd_HHmmss_<digits>.jpg, so two
     * captures in the same second do not clash.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES );
        File image = File.createTempFile(imageFileName,  /* prefix */ ".jpg",  /* suffix */ storageDir /* directory */       );
        return image;
    }

    /**
     * Scales by the smaller of the width and height factors, so the whole image fits the box and
     * keeps its aspect ratio. Small images are enlarged as well. For example, 4000x3000 into
     * 1080x1800 gives factors 0.27 and 0.6; 0.27 wins, so the result is 1080x810. A null input
     * returns null.
     */
    public Bitmap scaleBitmapToFit(Bitmap someBitmap, int maxWidth, int maxHeight) {
        if (someBitmap == null) {
            return null;
        }
        float width = someBitmap.getWidth();
        float height = someBitmap.getHeight();
        float maxWidthF = maxWidth;
        float maxHeightF = maxHeight;
        // An image already exactly the box size keeps its size.
        if (height == maxHeightF && width == maxWidthF) {
            maxHeightF = height;
            maxWidthF = width;
        } else {
            // keep the aspect ratio, using the smaller of the two scale factors
            float scale = maxWidthF / width;
            float heightScale = maxHeightF / height;
            // A tie also takes the height factor; both give the same result.
            if (!(scale < heightScale)) {
                scale = heightScale;
            }
            maxHeightF = height * scale;
            maxWidthF = width * scale;
        }
        // Float sizes are cut to int, not rounded, so a result can be one pixel short.
        return Bitmap.createScaledBitmap(someBitmap, (int) maxWidthF, (int) maxHeightF, true);
    }

    /**
     * Asks for the single top running task and compares its package with this app's. An empty
     * list, or any exception while asking, counts as "not another app".
     */
    public boolean isOtherAppInForeground(Context context) {
        try {
            // `getRunningTasks` is deprecated; on newer API levels it is limited to the caller's
            // own tasks.
            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (!tasks.isEmpty()) {
                if (!tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Starts a capture with no output extra, so the camera returns its image in the result.
     * Request code 1888 routes the result to the camera branch of `onActivityResult`.
     */
    public void Camera(View view) {
        if (!isOtherAppInForeground(this)) {
            startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 1888);
        }
    }

    public void openCamera(View v) {
        final Intent capture_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no camera app can handle the intent, nothing happens and no result arrives.
        if (capture_intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                /*// create image file then return to openCamera method.*/
                photoFile = createImageFile();
                System.out.println("#### photoFile " + photoFile);
            } catch (IOException ex) {
            }
            // If the file could not be created, the capture is not started.
            if (photoFile != null) {
                // The authority string has to match the FileProvider entry the app declares. The
                // URI lets the camera write into this app's private folder.
                cameraImageUri = FileProvider.getUriForFile(this, "com.lanvirel.sunsetphotoeditor.fileprovider", photoFile);
                capture_intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(capture_intent, 1888);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Toast toast;
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1888 is the camera and request 20 is the gallery. Any other code, or a cancelled
        // result, returns without a message.
        if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // Above KITKAT the image is not in `data`; the camera wrote it to the file behind
                // `cameraImageUri`.
                Uri selectedImageUri = this.cameraImageUri;
                System.out.println("#### selectedImageUri " + this.cameraImageUri);
                if (selectedImageUri != null) {
                    try {
                        Bitmap bitmap = null;
                        InputStream inputStream = null;
                        try {
                            inputStream = getContentResolver().openInputStream(selectedImageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // If the stream could not be opened, `decodeStream` gets null and yields
                        // no bitmap, which the size check below turns into the "Incompatible image
                        // Bitmap" toast.
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        selectedBitmap = bitmap;
                        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                        int screenWidth = displaymetrics.widthPixels;
                        int screenHeight = displaymetrics.heightPixels;
                        // Keeps 50dp clear below the image for the crop buttons. At density 3.0
                        // that is 150px, so a 2000px-tall screen gives a 1850px-high box.
                        int controlsHeight = (int) (50.0f * getResources().getDisplayMetrics().density);
                        selectedBitmap = scaleBitmapToFit(selectedBitmap, screenWidth, screenHeight - controlsHeight);
                        // Images 10px or less on either side, and failed decodes, are rejected
                        // before the overlay is shown.
                        if (selectedBitmap == null || selectedBitmap.getHeight() <= 10 || selectedBitmap.getWidth() <= 10) {
                            cropLayout.setVisibility(View.INVISIBLE);
                            Toast.makeText(this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        cropLayout.setVisibility(View.VISIBLE);
                        // Sizes the crop view to the scaled bitmap so the crop box bounds match
                        // the visible image.
                        cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                        cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                        System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                        cropImageView.setImageBitmap(selectedBitmap);
                        // Each new image starts with the ratio set to 5:5 but unlocked, and
                        // free-size highlighted.
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#03A9F4"));
                        return;
                    } catch (Exception e2) {
                        cropLayout.setVisibility(View.INVISIBLE);
                        toast = Toast.makeText(this, "Incompatible image try and catch", Toast.LENGTH_SHORT);
                    }
                } else {
                    toast = Toast.makeText(this, "No camera uri", Toast.LENGTH_SHORT);
                }
            } else {
                Bitmap bitmap;
                // This branch runs only at API 19 and below, where `Camera` was used and the
                // result comes back in `data`.
                Uri uri = data.getData();
                System.out.println("#### uri " + uri);
                try {
                    // With no URI, the camera returns only a small thumbnail bitmap in the "data"
                    // extra.
                    if (uri == null) {
                        selectedBitmap = (Bitmap) data.getExtras().get("data");
                        bitmap = selectedBitmap;
                        System.out.println("#### OriginalImage " + bitmap);
                    } else {
                        InputStream inputStream = null;
                        try {
                            inputStream = getContentResolver().openInputStream(uri);
                        } catch (FileNotFoundException e3) {
                            e3.printStackTrace();
                        }
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        selectedBitmap = bitmap;
                    }
                    DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                    int screenWidth = displaymetrics.widthPixels;
                    int screenHeight = displaymetrics.heightPixels;
                    int controlsHeight = (int) (50.0f * getResources().getDisplayMetrics().density);
                    selectedBitmap = scaleBitmapToFit(selectedBitmap, screenWidth, screenHeight - controlsHeight);
                    if (selectedBitmap == null || selectedBitmap.getHeight() <= 10 || selectedBitmap.getWidth() <= 10) {
                        cropLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    cropLayout.setVisibility(View.VISIBLE);
                    cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                    cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                    System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                    cropImageView.setImageBitmap(selectedBitmap);
                    cropImageView.setAspectRatio(5, 5);
                    cropImageView.setFixedAspectRatio(false);
                    findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                    findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#03A9F4"));
                    return;
                } catch (Exception e4) {
                }
                // Reached only when an exception skipped the `return` statements above.
                toast = Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            // The gallery picker returns the chosen content URI in the result.
            Uri selectedImageUri = data.getData();
            System.out.println("@@@@ uri " + selectedImageUri);
            if (selectedImageUri != null) {
                try {
                    Bitmap bitmap = null;
                    InputStream inputStream = null;
                    try {
                        inputStream = getContentResolver().openInputStream(selectedImageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    selectedBitmap = bitmap;
                    DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                    int screenWidth = displaymetrics.widthPixels;
                    int screenHeight = displaymetrics.heightPixels;
                    int controlsHeight = (int) (50.0f * getResources().getDisplayMetrics().density);
                    selectedBitmap = scaleBitmapToFit(selectedBitmap, screenWidth, screenHeight - controlsHeight);
                    if (selectedBitmap == null || selectedBitmap.getHeight() <= 10 || selectedBitmap.getWidth() <= 10) {
                        cropLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    cropLayout.setVisibility(View.VISIBLE);
                    cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                    cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                    System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                    cropImageView.setImageBitmap(selectedBitmap);
                    cropImageView.setAspectRatio(5, 5);
                    cropImageView.setFixedAspectRatio(false);
                    cropImageView.setFixedAspectRatio(false);
                    findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                    findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#03A9F4"));
                    return;
                } catch (Exception e2) {
                    cropLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                // A gallery result with no URI is ignored without a message.
                return;
            }
            toast = Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT);
        } else {
            return;
        }
        // Only failure paths that built a toast and did not return get here.
        toast.show();
    }


    /**
     * Opens a chooser for `GET_CONTENT` limited to image types, with request code 20, unless
     * another app's task is on top.
     */
    public void openGallery(View v) {
        if (!isOtherAppInForeground(this)) {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 20);
        }
    }


    /**
     * Deletes the files directly inside the `Frameapp_Temp` folder under the external storage
     * root, then the folder itself. A subfolder that still holds files is not emptied, so deleting
     * it fails and the outer folder then stays too. When the folder is absent, the final delete
     * simply returns false.
     */
    public void clearTempFolder() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Frameapp_Temp");
        if (dir.isDirectory()) {
            for (String child : dir.list()) {
                new File(dir, child).delete();
            }
        }
        dir.delete();
    }
}
