/*
 * Finds faces in the crop image's bitmap and builds highlight rectangles for cropping. run shrinks
 * the bitmap to at most 256 pixels wide, runs the Android FaceDetector on the small copy, and
 * posts a HighlightInitRunnable to the crop image's handler. showDefaultCrop and showFaceCrop then
 * build a HighlightView in full-size bitmap coordinates and add it to cropView. The shared fields
 * scale, imageMatrix, faces and faceCount are written by run, so the show methods depend on run
 * having finished first.
 */
package com.baidu.searchbox;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.baidu.searchbox.ui.HighlightView;

class CropFaceDetectTask implements Runnable {
    final CropImage cropImage;
    /**
     * Starts at 1; scaleBitmap sets it to the shrink factor and run then inverts it, e.g. a
     * 1024-wide bitmap gives 0.25, then 4, mapping detector coordinates back to full size.
     */
    float scale;
    Matrix imageMatrix;

    /**
     * The array length of three caps how many faces findFaces can report; faceCount holds how many
     * entries were filled.
     */
    FaceDetector.Face faces[];

    int faceCount;

    CropFaceDetectTask(CropImage cropImage) {
        this.cropImage = cropImage;
        scale = 1F;
        faces = new FaceDetector.Face[3];
    }

    final void showDefaultCrop() {
        HighlightView hv = new HighlightView(cropImage.cropView);
        int width = cropImage.bitmap.getWidth();
        int height = cropImage.bitmap.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        // Worked case: a 1000x600 bitmap gives a 480 square; with aspect 16:9 the height becomes
        // 480*9/16 = 270, and centring puts it at x=260, y=165.
        int cropWidth = (Math.min(width, height) * 4) / 5;
        int cropHeight = cropWidth;
        // A zero in either aspect component means free-form cropping, which keeps the square and
        // turns off the fixed ratio below.
        if (cropImage.aspectX != 0 && cropImage.aspectY != 0) {
            if (cropImage.aspectX > cropImage.aspectY) {
                cropHeight = (cropWidth * cropImage.aspectY) / cropImage.aspectX;
            } else {
                cropWidth = (cropHeight * cropImage.aspectX) / cropImage.aspectY;
            }
        }
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        RectF hvRect = new RectF(x, y, x + cropWidth, y + cropHeight);
        boolean fixedAspectRatio = cropImage.aspectX != 0 && cropImage.aspectY != 0;
        hv.setup(imageMatrix, rect, hvRect,
                cropImage.circleCrop, fixedAspectRatio);
        cropImage.cropView.add(hv);
    }

    final void showFaceCrop(FaceDetector.Face f) {
        PointF point = new PointF();
        // The box half-width is twice the eye distance in full-size pixels; e.g. 20 px between the
        // eyes at scale 4 gives 160, so the box is 320 wide.
        int width = (int) (f.eyesDistance() * scale) * 2;
        f.getMidPoint(point);
        point.x = point.x * scale;
        point.y = point.y * scale;
        int centerX = (int) point.x;
        int centerY = (int) point.y;
        HighlightView hv = new HighlightView(cropImage.cropView);
        int orgWidth = cropImage.bitmap.getWidth();
        int orgHeight = cropImage.bitmap.getHeight();
        Rect imageRect = new Rect(0, 0, orgWidth, orgHeight);
        RectF faceRect = new RectF(centerX, centerY, centerX, centerY);
        faceRect.inset(-width, -width);
        // Each overhang shrinks the box by the same amount on every side instead of shifting it,
        // keeping it centred on the face; e.g. left at -30 insets all edges by 30.
        if (faceRect.left < 0.0F) {
            faceRect.inset(-faceRect.left, -faceRect.left);
        }
        if (faceRect.top < 0.0F) {
            faceRect.inset(-faceRect.top, -faceRect.top);
        }
        if (faceRect.right > imageRect.right) {
            faceRect.inset(faceRect.right - imageRect.right, faceRect.right - imageRect.right);
        }
        if (faceRect.bottom > imageRect.bottom) {
            faceRect.inset(faceRect.bottom - imageRect.bottom, faceRect.bottom - imageRect.bottom);
        }
        boolean fixedAspectRatio = cropImage.aspectX != 0 && cropImage.aspectY != 0;
        hv.setup(imageMatrix, imageRect, faceRect,
                cropImage.circleCrop, fixedAspectRatio);
        cropImage.cropView.add(hv);
    }

    private Bitmap scaleBitmap() {
        // A missing bitmap yields null, and run then skips detection and recycling.
        if (cropImage.bitmap == null) {
            return null;
        } else {
            // Only bitmaps wider than 256 are shrunk; narrower ones keep scale 1.
            if (cropImage.bitmap.getWidth() > 256) {
                scale = 256F / (float) cropImage.bitmap.getWidth();
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap faceBitmap = Bitmap.createBitmap(cropImage.bitmap, 0, 0, cropImage.bitmap.getWidth(),
                    cropImage.bitmap.getHeight(), matrix, true);
            return faceBitmap;
        }
    }

    @Override
    public void run() {
        // The view's matrix is captured at the start so both show methods use the same one.
        imageMatrix = cropImage.cropView.getImageMatrix();
        Bitmap bitmap = scaleBitmap();
        // The factor is inverted after scaling, so later multiplications go from the small bitmap
        // back to full size.
        scale = 1.0F / scale;
        if (bitmap != null && cropImage.detectFaces) {
            FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(),
                    faces.length);
            faceCount = detector.findFaces(bitmap, faces);
        }
        // The identity check keeps the bitmap that cropImage still holds from being recycled,
        // since createBitmap may return its source.
        if (bitmap != null && bitmap != cropImage.bitmap) {
            bitmap.recycle();
        }
        // The results go to the handler's thread, where the highlight views are built.
        cropImage.handler.post(new HighlightInitRunnable(this));
    }

}
