/*
 * Robolectric tests that check the generated R table against the packaged resources: names,
 * manifest label, icon and theme, literal values, per-theme window backgrounds, and binary assets.
 * All tests share one application and its Resources, taken when each test instance is built.
 */
package com.elranix.mutaba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void everyFieldOfRNamesItsOwnResource() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getDeclaredFields()) {
        String name = "com.elranix.mutaba:" + type.getSimpleName() + "/" + field.getName();
        // Style names use dots but R fields use underscores, so Theme_App_SplashScreen must be
        // looked up as Theme.App.SplashScreen.
        if (type == R.style.class) name = name.replace('_', '.');
        // R fields are static, so getInt(null) reads the id with no instance.
        assertEquals(name, res.getResourceName(field.getInt(null)));
      }
    }
  }

  @Test
  public void appStartsWithItsLabelIconAndTheme() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals(res.getString(R.string.app_name), app.getPackageManager().getApplicationLabel(info));
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void valuesReadBackAsWritten() {
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    // The colour is packed ARGB with alpha 0xff, so the int is negative.
    assertEquals(0xff023c69, res.getColor(R.color.colorPrimary, null));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }

  @Test
  public void eachThemeGivesItsOwnWindowBackground() {
    assertEquals(R.color.activityBackground, windowBackground(R.style.AppTheme));
    assertEquals(R.drawable.ic_launcher_background, windowBackground(R.style.Theme_App_SplashScreen));
  }

  /**
   * Applies the style to a fresh theme and returns the resource id behind windowBackground, or 0
   * when the attribute is unset or is not a reference.
   */
  private int windowBackground(int theme) {
    Resources.Theme t = res.newTheme();
    t.applyStyle(theme, true);
    TypedArray a = t.obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
    int id = a.getResourceId(0, 0);
    // TypedArray instances are pooled, so it is recycled once the id has been read.
    a.recycle();
    return id;
  }

  @Test
  public void imagesDecodeAndFontsOpenAsTrueType() throws Exception {
    Drawable logo = res.getDrawable(R.drawable.node_modules_exporouter_assets_error, null);
    // Drawables with no intrinsic size report -1, so a decoded image must report a real width.
    assertNotEquals(-1, logo.getIntrinsicWidth());
    assertNotNull(res.getDrawable(R.mipmap.ic_launcher, null));
    try (InputStream font = res.openRawResource(
        R.raw.node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign)) {
      // TrueType files begin with version 0x00010000; a stream shorter than four bytes yields a
      // shorter array and fails.
      assertArrayEquals(new byte[] {0, 1, 0, 0}, font.readNBytes(4));
    }
  }
}
