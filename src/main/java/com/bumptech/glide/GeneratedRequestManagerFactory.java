/*
 * Plugged into RequestManagerRetriever so that the managers Glide hands out for each lifecycle are
 * AppRequestManager instances.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import image.AppRequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Factory that makes each request manager built for a lifecycle an AppRequestManager, using the
 * arguments passed in unchanged.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @NonNull
  @Override
  public RequestManager build(
      @NonNull Glide glide,
      @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode requestManagerTreeNode,
      @NonNull Context context) {
    // AppRequestManager receives Glide's four arguments in order, so it has the same inputs as a
    // plain RequestManager.
    return new AppRequestManager(glide, lifecycle, requestManagerTreeNode, context);
  }
}
