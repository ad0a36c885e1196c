/*
 * Pairs a Bitmap with a rotation in degrees and derives the matrix and the bounding size needed to
 * draw it rotated.
 */
package com.baidu.searchbox.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap
{
  private Bitmap bitmap;
  private int rotation;

  public RotatableBitmap(Bitmap bitmap)
  {
    this.bitmap = bitmap;
    this.rotation = 0;
  }

  public int getRotation()
  {
    return this.rotation;
  }

  public void setRotation(int rotation)
  {
    this.rotation = rotation;
  }

  public void setBitmap(Bitmap bitmap)
  {
    this.bitmap = bitmap;
  }

  public Bitmap getBitmap()
  {
    return this.bitmap;
  }

  public Matrix getRotationMatrix()
  {
    Matrix matrix = new Matrix();
    // Moves the bitmap's center to the origin, rotates it, then centers it in the rotated bounds.
    // For a 100x50 bitmap at 90 degrees: translate (-50,-25), rotate, translate (25,50), which
    // fills a 50x100 area.
    if (this.rotation != 0)
    {
      matrix.preTranslate(-(this.bitmap.getWidth() / 2), -(this.bitmap.getHeight() / 2));
      matrix.postRotate(this.rotation);
      matrix.postTranslate(getRotatedWidth() / 2.0F, getRotatedHeight() / 2.0F);
    }
    return matrix;
  }

  public boolean isSideways()
  {
    // Odd multiples of 90 count as sideways: 90, 270 and -90 give true, while 180 and 45 give
    // false.
    return this.rotation / 90 % 2 != 0;
  }

  public int getRotatedHeight()
  {
    return isSideways() ? this.bitmap.getWidth() : this.bitmap.getHeight();
  }

  public int getRotatedWidth()
  {
    return isSideways() ? this.bitmap.getHeight() : this.bitmap.getWidth();
  }
}
