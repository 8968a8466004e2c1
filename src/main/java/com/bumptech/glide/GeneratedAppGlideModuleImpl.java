/*
 * Glide's generated entry point for the app. Each callback delegates to a single
 * HookAppGlideModule instance, so options, component registration and manifest parsing are all
 * decided there. No library module is excluded, and request managers come from
 * GeneratedRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bo.hooked.common.framework.glide.HookAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide's annotation processor writes for the app: Glide finds it by name and runs
 * HookAppGlideModule and the GeneratedRequestManagerFactory through it.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * Created once per instance and reused by every delegating call.
   */
  private final HookAppGlideModule appGlideModule;

  /**
   * The context is not used, because the module is built without arguments.
   */
  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new HookAppGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set, so no library module class is skipped.
    return Collections.emptySet();
  }

  @NonNull
  @Override
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    // A new factory on each call. It has no fields, so instances are interchangeable.
    return new GeneratedRequestManagerFactory();
  }
}
