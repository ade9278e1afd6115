/*
 * Robolectric tests drive ChooseActivity through its screen: promo icons, camera and gallery taps,
 * permission requests, activity results, the crop panel buttons and the hand-off to EditActivity.
 * Each test builds a fresh activity with start(); tests that need storage grant permissions first,
 * because the permission set lives on the shared application. Helpers write PNG images to files or
 * content streams. The tests then feed results back through onActivityResult or receiveResult and
 * check what the crop panel shows. The done helper taps the done button and reads back the saved
 * crop, so the editor test can compare it with what EditActivity displays.
 */
package com.lanvirel.sunsetphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseActivityTest {

    /**
     * The permission constants are compared by array equality with what the activity requests, so
     * their order in each request matters.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * LIT and UNLIT are the backgrounds expected on the selected and unselected ratio buttons;
     * UNLIT has zero alpha.
     */
    private static final int LIT = Color.parseColor("#03A9F4");
    private static final int UNLIT = Color.parseColor("#00ffffff");

    /**
     * The Robolectric application, used by the helpers for permissions, the package manager and
     * the cache folder.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the lifecycle through resume, so the returned activity already has its views
     * bound and listeners set.
     */
    private ChooseActivity start() {
        return Robolectric.buildActivity(ChooseActivity.class).setup().get();
    }

    /**
     * Must run before start() so the permissions hold at the first tap; the camera component with
     * a DEFAULT ACTION_IMAGE_CAPTURE filter gives the capture intent an activity to resolve to.
     */
    private void grantStorageAndAddCamera() {
        // FileProvider keeps its roots in a static cache; each test has other storage folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        shadowOf(app).grantPermissions(WRITE, READ);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /**
     * The try block closes the stream even if compress throws; the bitmap is fully transparent,
     * because only its size matters to the tests.
     */
    private static void writeImage(OutputStream out, int width, int height) throws IOException {
        try (OutputStream stream = out) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /**
     * Every call overwrites the same picked.png in the cache folder, so within a test only the
     * newest image exists.
     */
    private Uri imageFile(int width, int height) throws IOException {
        File file = new File(app.getCacheDir(), "picked.png");
        writeImage(new FileOutputStream(file), width, height);
        return Uri.fromFile(file);
    }

    /**
     * Throws ClassCastException if the view's background is not a plain colour drawable.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Asserts the crop panel shows an image of width x height scaled to fit the screen less 50dp. */
    private static void assertShownScaled(ChooseActivity activity, int width, int height) {
        // Expected scale is min(screen width / width, (screen height - 50dp in whole pixels) /
        // height); on a 320 by 470 screen at density 1, a 400 by 200 image gives min(0.8, 2.1) =
        // 0.8, so 320 by 160.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float scale = Math.min((float) metrics.widthPixels / width,
                (float) (metrics.heightPixels - (int) (50 * metrics.density)) / height);
        assertEquals(View.VISIBLE, activity.cropLayout.getVisibility());
        Bitmap shown = ((BitmapDrawable) activity.cropImageView.getDrawable()).getBitmap();
        // Both expected sides are truncated with int casts, so the check passes only when the
        // activity rounds the same way.
        assertEquals((int) (width * scale), shown.getWidth());
        assertEquals((int) (height * scale), shown.getHeight());
        assertEquals(shown.getWidth(), activity.cropImageView.getLayoutParams().width);
    }

    /**
     * Calls onActivityResult directly with request code 20, skipping the gallery tap and its
     * permission checks.
     */
    private ChooseActivity startWithGalleryImage(int width, int height) throws IOException {
        ChooseActivity activity = start();
        activity.onActivityResult(20, Activity.RESULT_OK, new Intent().setData(imageFile(width, height)));
        return activity;
    }

    @Test
    public void opensOnChooseScreenWithCropPanelHidden() {
        ChooseActivity activity = start();
        for (View view : new View[]{activity.blendoView, activity.fireTextView, activity.movieEffectView,
                activity.tattooView, activity.cameraView, activity.galleryView, activity.cropImageView}) {
            assertNotNull(view);
        }
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        // The free-size ratio button is expected to start selected.
        assertEquals(LIT, color(activity.findViewById(R.id.free_size)));
    }

    @Test
    public void promoIconsOpenTheirStorePages() {
        ChooseActivity activity = start();
        View[] icons = {activity.blendoView, activity.fireTextView, activity.movieEffectView, activity.tattooView};
        String[] apps = {"blendeditor", "firetext", "movieeffect", "tattooeditor"};
        for (int i = 0; i < icons.length; i++) {
            icons[i].performClick();
            // getNextStartedActivity removes the intent it returns, so each turn of the loop reads
            // the intent started by that icon's click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://details?id=com.example." + apps[i] + "&hl=en_IN",
                    intent.getDataString());
        }
    }

    @Test
    public void cameraClearsTempFolderAndShowsThePhotoScaled() throws IOException {
        grantStorageAndAddCamera();
        // A stale file is placed in Frameapp_Temp so the test can see the camera tap remove the
        // whole folder, not just its contents.
        File temp = new File(Environment.getExternalStorageDirectory(), "Frameapp_Temp");
        temp.mkdirs();
        new File(temp, "old.png").createNewFile();
        ChooseActivity activity = start();

        activity.cameraView.performClick();

        assertFalse(temp.exists());
        // The capture is expected with request code 1888, and its EXTRA_OUTPUT URI must carry the
        // app's FileProvider authority.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1888, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.lanvirel.sunsetphotoeditor.fileprovider", output.getAuthority());
        // Exactly one new photo file is expected in the app's pictures folder, named JPEG_, eight
        // digits, underscore, six digits, underscore, any suffix, then .jpg.
        String[] photos = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list();
        assertEquals(1, photos.length);
        assertTrue(photos[0].matches("JPEG_\\d{8}_\\d{6}_.*\\.jpg"));

        // Writes a 400 by 200 PNG through the output URI, as a camera app would; the result intent
        // is empty, so the activity can only load the image from the URI it saved.
        writeImage(activity.getContentResolver().openOutputStream(output), 400, 200);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertShownScaled(activity, 400, 200);
    }

    @Test
    public void cameraOnApi19TakesTheThumbnail() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is set to 19 to take the path without EXTRA_OUTPUT and
        // is restored in finally for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            ChooseActivity activity = start();
            activity.cameraView.performClick();
            ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
            assertEquals(1888, capture.requestCode);
            assertFalse(capture.intent.hasExtra(MediaStore.EXTRA_OUTPUT));

            Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            // On this path the captured image comes back as the "data" bitmap extra.
            activity.onActivityResult(1888, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
            assertShownScaled(activity, 160, 120);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void galleryShowsThePickedImageScaled() throws IOException {
        // The gallery path needs only the storage permissions, not the camera registration.
        shadowOf(app).grantPermissions(WRITE, READ);
        ChooseActivity activity = start();

        activity.galleryView.performClick();

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(20, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(imageFile(200, 400)));
        assertShownScaled(activity, 200, 400);
    }

    @Test
    public void resultsThatCannotBeShownLeaveThePanelHidden() throws IOException {
        ChooseActivity activity = start();
        // No camera tap happened, so there is no saved URI and the empty result must only show the
        // "No camera uri" toast.
        activity.onActivityResult(1888, Activity.RESULT_OK, new Intent());
        assertEquals("No camera uri", ShadowToast.getTextOfLatestToast());

        File text = new File(app.getCacheDir(), "notes.txt");
        try (OutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        // A text file fails to decode; the activity must show a toast and stay open.
        activity.onActivityResult(20, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("Incompatible image Bitmap", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A valid 1000 by 10 PNG is also rejected with the same toast, and the crop panel stays
        // hidden.
        activity.onActivityResult(20, Activity.RESULT_OK, new Intent().setData(imageFile(1000, 10)));
        assertEquals("Incompatible image Bitmap", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
    }

    @Test
    public void tapsAskForWriteThenReadPermissionAndStartNothing() {
        // With no permissions granted, a camera tap asks for WRITE alone; once WRITE is granted, a
        // gallery tap asks for READ alone.
        ChooseActivity activity = start();
        activity.cameraView.performClick();
        assertArrayEquals(new String[]{WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(WRITE);
        activity.galleryView.performClick();
        assertArrayEquals(new String[]{READ}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Drains every started intent and requires each to be a permission request, proving
        // neither tap opened the camera or the picker.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
    }

    /**
     * Each done tap overwrites temp_img.png in the private SunSetPhotoEditor folder, so this reads
     * the latest crop only.
     */
    private Bitmap done(ChooseActivity activity) {
        activity.findViewById(R.id.done).performClick();
        return BitmapFactory.decodeFile(new File(activity.getDir("SunSetPhotoEditor", Context.MODE_PRIVATE), "temp_img.png").getPath());
    }

    @Test
    public void cropPanelCropsSquareOrWholeOrRotatedAndOpensTheEditor() throws IOException {
        ChooseActivity activity = startWithGalleryImage(300, 200);
        // Sizes come from selectedBitmap rather than 300 by 200, so the checks hold at whatever
        // size the activity keeps after scaling.
        int width = activity.selectedBitmap.getWidth();
        int height = activity.selectedBitmap.getHeight();

        activity.findViewById(R.id.square).performClick();
        assertEquals(LIT, color(activity.findViewById(R.id.square)));
        assertEquals(UNLIT, color(activity.findViewById(R.id.free_size)));
        Bitmap crop = done(activity);
        // A square crop of a landscape image has the height as its side, for example 200 by 200
        // from an unscaled 300 by 200 image.
        assertEquals(height, crop.getWidth());
        assertEquals(height, crop.getHeight());

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        // The extra is named crop_image_Uri but carries the folder path, the form EditActivity
        // expects.
        assertEquals(activity.getDir("SunSetPhotoEditor", Context.MODE_PRIVATE).getAbsolutePath(),
                editor.getStringExtra("crop_image_Uri"));
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());

        // Done put the panel back in free size, so the whole image is cropped now.
        crop = done(activity);
        assertEquals(width, crop.getWidth());
        assertEquals(height, crop.getHeight());

        activity.findViewById(R.id.rotate).performClick();
        crop = done(activity);
        // Rotate turns the image a quarter turn, so the free-size crop comes back with width and
        // height swapped.
        assertEquals(height, crop.getWidth());
        assertEquals(width, crop.getHeight());

        activity.findViewById(R.id.free_size).performClick();
        assertEquals(LIT, color(activity.findViewById(R.id.free_size)));
        assertEquals(UNLIT, color(activity.findViewById(R.id.square)));
    }

    @Test
    public void editorShowsTheSavedCrop() throws IOException {
        ChooseActivity activity = startWithGalleryImage(300, 200);
        activity.findViewById(R.id.square).performClick();
        Bitmap crop = done(activity);

        // The editor is built from the very intent the done tap started, so it reads the extra
        // exactly as it would on a device.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Bitmap shown = ((BitmapDrawable) editor.editImageView.getDrawable()).getBitmap();
        assertEquals(crop.getWidth(), shown.getWidth());
        assertEquals(crop.getHeight(), shown.getHeight());
    }

    @Test
    public void cameraUriSurvivesRecreation() throws IOException {
        grantStorageAndAddCamera();
        ActivityController<ChooseActivity> controller = Robolectric.buildActivity(ChooseActivity.class).setup();
        controller.get().cameraView.performClick();
        // The URI is read before recreate() so the test can check it survives in the new activity
        // instance.
        Uri output = controller.get().cameraImageUri;

        ChooseActivity activity = controller.recreate().get();

        assertEquals(output, activity.cameraImageUri);
        writeImage(activity.getContentResolver().openOutputStream(output), 400, 200);
        // The empty result intent means the 400 by 200 image can only come from the restored
        // cameraImageUri.
        activity.onActivityResult(1888, Activity.RESULT_OK, new Intent());
        assertShownScaled(activity, 400, 200);
    }
}
