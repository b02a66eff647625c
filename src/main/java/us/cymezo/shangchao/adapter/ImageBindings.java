/*
 * Lets layouts bind an int drawable resource id to android:src on an ImageView through data
 * binding.
 */
package us.cymezo.shangchao.adapter;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

public class ImageBindings {
    @BindingAdapter("android:src")
    public static void setImageSrc(ImageView imageView, int imageResId) {
        imageView.setImageResource(imageResId);

    }
}
