package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import image.AppRequestManager;
import lifecycle.Lifecycle;
import lifecycle.RequestManagerTreeNode;

/**
 * Factory that makes each request manager built for a lifecycle an AppRequestManager, using the
 * arguments passed in unchanged.
 */
final class a_2 implements com.bumptech.glide.manager.h_2.b_2 {
  @NonNull
  @Override
  public h_2 a(
      @NonNull c_2 glide,
      @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode requestManagerTreeNode,
      @NonNull Context context) {
    return new AppRequestManager(glide, lifecycle, requestManagerTreeNode, context);
  }
}
