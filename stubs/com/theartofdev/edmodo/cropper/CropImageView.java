/*
 * Stand-in for the image-cropper library's CropImageView, which no registry here serves. It holds
 * the image it is given and crops it for real: rotateImage(degrees) turns the image,
 * setAspectRatio(x, y) sets the aspect ratio kept while the ratio is fixed. The crop is the whole
 * image, or its largest centred region of that ratio when the ratio is fixed; there is no touch
 * handling.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    /** Rotates the image by the given degrees. */
    public void rotateImage(int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    /** Sets the aspect ratio x:y used while the ratio is fixed. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (fixedAspectRatio) {
            if (width * aspectRatioY > height * aspectRatioX) {
                width = height * aspectRatioX / aspectRatioY;
            } else {
                height = width * aspectRatioY / aspectRatioX;
            }
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }
}
