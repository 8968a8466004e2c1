/*
 * Glide request manager subclass that adds nothing of its own; its constructor hands glide,
 * lifecycle, tree node and context straight to RequestManager, so it behaves exactly as the base
 * class.
 */
package image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The app's RequestManager, made for each lifecycle by the request manager factory.
 */
public class AppRequestManager extends RequestManager {
  public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }
}
