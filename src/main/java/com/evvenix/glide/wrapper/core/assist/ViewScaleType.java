package com.evvenix.glide.wrapper.core.assist;

import android.widget.ImageView;

/**
 * Scale type for {@link ImageView}.<br /> Defines which part of {@link android.graphics.Bitmap Bitmap}
 * will be displayed in limited {@link ImageView}.<br />
 * Scale type consists from 2 values (orientational couples): {@linkplain #CROP CROP} and {@linkplain #FIT_INSIDE
 * FIT_INSIDE}.
 *
 */
public enum ViewScaleType {
  /**
   * Scale the image uniformly (maintain the image's aspect ratio) so both dimensions (width and height) of the image
   * will be equal to or <b>less</b> than the corresponding dimension of the view
   * (minus padding). The image is then centered in the view. <br /> Image is shrunk by the <b>longest</b> side.
   */
  FIT_INSIDE,
  /**
   * Scale the image uniformly (maintain the image's aspect ratio) to fill the view bounds of <b>ImageView</b>
   * (image will be cropped). <br /> Image won't be stretched.
   */
  CROP;

  /** Always {@link #CROP}; the view's own scale type is not read. */
  public static ViewScaleType fromImageView(ImageView imageView) {
    // Callers get CROP even for views set to a fit-inside scale type, so FIT_INSIDE is never
    // produced here.
    return CROP;
  }
}
