/*
 * Static helpers with no instance state: bitmap scaling, decoding and JPEG recompression; number,
 * percent and date formatting through the shared formatter fields; showing and hiding the soft
 * keyboard; copying and deleting files and changing permissions by running chmod processes; and
 * small string checks. Many helpers catch their own exceptions, print the stack trace and fall
 * back to null, false or the unchanged input instead of throwing. compressBitmap builds on
 * decodeDrawable, formatSize on formatWithUnit, copyDirectory on copyFile, and deleteFile on
 * deleteRecursively.
 */
package com.dorvevo.marketmob.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorvevo.marketmob.cache.image.BitmapDrawableWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

  /**
   * Used by both formatDateTime and formatDate, so both give date and time down to seconds.
   */
  private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * Prints at most two decimals and drops trailing zeros, so 3.14159 gives "3.14" and 2.0 gives
   * "2".
   */
  private static final NumberFormat megabyteFormat = new DecimalFormat("0.##");
  /**
   * Each of these prints at most one decimal, so 33.333 gives "33.3".
   */
  private static final NumberFormat percentFormat = new DecimalFormat("0.#");
  private static final NumberFormat halfFormat = new DecimalFormat("0.#");
  private static final NumberFormat ratioFormat = new DecimalFormat("0.#");
  private static final NumberFormat sizeFormat = new DecimalFormat("0.##");
  /**
   * Matches a leading run of whitespace or a trailing one, so replacing matches with "" trims both
   * ends.
   */
  private static final Pattern trimPattern = Pattern.compile("(^\\s*)|(\\s*$)");

  /**
   * Rounds twice the value up, e.g. 2.3 becomes 4.6 and then 5.
   */
  public static int ceilDoubled(double d){
    return (int)Math.ceil(d*2);
  }
  
  /**
   * Scales each axis on its own, so the aspect ratio is not kept; on any failure the input bitmap
   * is returned unchanged.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
    try {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      Matrix matrix = new Matrix();

      // Float division, e.g. a 100x50 bitmap aimed at 200x200 gives scales 2.0 and 4.0.
      float scaleWidth = ((float) targetWidth) / width;
      float scaleHeight = ((float) targetHeight) / height;

      matrix.postScale(scaleWidth, scaleHeight);
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return bitmap;
  }

  /**
   * Returns null if decoding throws.
   */
  public static Drawable decodeDrawable(byte[] drawableData) {
    BitmapDrawable drawable = null;
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // A sample size of 2 decodes at half width and half height, a quarter of the pixels.
      options.inSampleSize = 2;
      Bitmap bmp = BitmapFactory.decodeByteArray(drawableData, 0, drawableData.length, options);
      drawable = new BitmapDrawable(bmp);
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return drawable;
  }

  /**
   * A used value at or above the total always gives "100%", e.g. total 200 and used 50 give "25%".
   */
  public static String formatPercent(double total, double used) {
    String result;
    if (total <= used) {
      result = "100%";
    } else {
      // Only reachable when used is below zero, since a zero total with used at or above it
      // already returned "100%"; avoids dividing by zero.
      if (total == 0) {
        total = 1;
      }
      result = percentFormat.format((used / total) * 100) + "%";
    }
    return result;
  }

  public static String formatWithUnit(double value, String unit) {
    return megabyteFormat.format(value) + unit;
  }
  
  /**
   * Halves the value as a double, so 5 gives "2.5" and 4 gives "2".
   */
  public static String formatHalf(int value) {
    return halfFormat.format(value / 2D);
  }

  public static String formatDateTime(long dateLong) {
    return dateTimeFormat.format(new Date(dateLong));
  }

  /**
   * A null view does nothing.
   */
  public static void hideKeyboard(Context context, View view) {
    if (view != null) {
      InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Children go first because a directory can only be deleted once it is empty.
   */
  private static void deleteRecursively(File dir) {
    File[] subFiles = dir.listFiles();
    // listFiles gives null when the path is not a readable directory; the directory itself is then
    // left in place.
    if (subFiles == null) {
      return;
    }
    for (int i = 0; i < subFiles.length; ++i) {
      File subFile = subFiles[i];
      if (subFile.isDirectory()) {
        deleteRecursively(subFile);
      } else {
        subFile.delete();
      }
    }
    dir.delete();
  }

  public static void chmod755(String path) {
    chmod(path, "755");
  }

  /**
   * waitFor blocks until chmod exits; only a non-zero exit status tries busybox, whose process is
   * not waited for.
   */
  public static void chmod(String path, String pm) {
    try {
      if (Runtime.getRuntime().exec(new String[] { "chmod", pm, path }).waitFor() != 0)
        Runtime.getRuntime().exec(new String[] { "busybox", "chmod", pm, path });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With path /a/b/c/f and upToParent /a/b, chmods f, /a/b/c and /a/b and stops at /a; a null or
   * blank upToParent walks all the way to the root.
   */
  public static void chmodParents(String path, String pm, String upToParent) {
    try {
      chmod(path, pm);
      File parent;
      File topParent = null;
      if (upToParent != null && upToParent.trim().length() > 0) {
        topParent = new File(upToParent);
      }
      parent = new File(path).getParentFile();
      // The bound is a substring test on absolute paths, not a prefix test.
      while (parent != null && (topParent == null || parent.getAbsolutePath().contains(topParent.getAbsolutePath()))) {
        chmod(parent.getAbsolutePath(), pm);
        parent = parent.getParentFile();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void chmodParentsUpTo(String path, String upToParent) {
    chmodParents(path, "755", upToParent);
  }

  /**
   * Reads SDK_INT by reflection; if the field cannot be read the version stays 1 and the result is
   * false.
   */
  public static boolean isSdkAboveEight() {
    int sdkVersion = 1;
    try {
      Field field = Build.VERSION.class.getField("SDK_INT");
      sdkVersion = field.getInt(null);
    } catch (Exception e) {
    }
    return sdkVersion > 8;
  }

  /**
   * Looks at up to 50 running tasks, keeps those whose base activity belongs to this app, and
   * returns true once a top activity's class name contains activityName as a substring; any
   * exception gives false.
   */
  public static boolean isAppTaskRunning(Context context, String activityName) {
    boolean ret = false;
    try {
      String packageName = context.getPackageName();
      ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      List<RunningTaskInfo> tasks = activityManager.getRunningTasks(50);
      for (RunningTaskInfo task : tasks) {
        if (task.baseActivity.getPackageName().equals(packageName)) {
          String taskName = task.topActivity.getClassName();
          if (taskName.indexOf(activityName) != -1) {
            ret = true;
            break;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Returns true only after every byte is written and flushed; on failure the target may be partly
   * written.
   */
  public static boolean copyFile(File src, File target) {
    boolean success = false;
    BufferedInputStream is = null;
    BufferedOutputStream bos = null;
    try {
      is = new BufferedInputStream(new FileInputStream(src));
      bos = new BufferedOutputStream(new FileOutputStream(target));
      int readlen;
      byte[] buffer = new byte[8024];
      while (true) {
        readlen = is.read(buffer);
        if (readlen == -1)
          break;
        bos.write(buffer, 0, readlen);
      }
      bos.flush();
      success = true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Close errors are ignored, including the case where a stream was never opened.
      try {
        is.close();
      } catch (Exception e) {
      }
      try {
        bos.close();
      } catch (Exception e) {
      }
    }
    return success;
  }

  /**
   * Returns null if building the drawable throws.
   */
  public static Drawable toCachedDrawable(byte[] data) {
    Drawable cachedDrawable = null;
    try {
      InputStream is = new ByteArrayInputStream(data);
      BitmapDrawable bitmapDrawable = new BitmapDrawable(is);
      BitmapDrawableWrapper bitmapDrawableWrapper = new BitmapDrawableWrapper(bitmapDrawable);
      cachedDrawable = bitmapDrawableWrapper;
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return cachedDrawable;
  }

  public static String formatDate(long dateLong) {
    return dateTimeFormat.format(new Date(dateLong));
  }

  public static void showKeyboard(Context context, View view) {
    if (view != null) {
      InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  /**
   * Accepts a local part of letters, digits, underscore, hyphen and dot, then dotted labels or a
   * bracketed numeric prefix, ending in 2 to 4 letters or 1 to 3 digits; a null email throws.
   */
  public static boolean isValidEmail(String email) {
    Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
    Matcher m = p.matcher(email);
    return m.matches();
  }

  /**
   * Divides by 1024, so 1536 gives "1.5MB".
   */
  public static String formatSize(long size) {
    if (size == 0) {
      size = 1L;
    }
    return formatWithUnit(size / 1024.0, "MB");
  }

  /**
   * Creates the target directories first; a failed copy of one file does not stop the rest, since
   * copyFile's result is ignored.
   */
  public static void copyDirectory(String sourcePath, String targetPath) {
    try {
      File targetDir = new File(targetPath);
      if (!targetDir.exists()) {
        targetDir.mkdirs();
      }
      File[] subFiles = new File(sourcePath).listFiles();
      if (subFiles == null) {
        return;
      }
      for (int i = 0; i < subFiles.length; ++i) {
        File subFile = subFiles[i];
        if (subFile.isDirectory()) {
          copyDirectory(subFile.getAbsolutePath(), targetPath + File.separator + subFile.getName());
        } else {
          File targetFile = new File(targetPath + File.separator + subFile.getName());
          copyFile(subFile, targetFile);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static boolean isBlank(String str) {
    return (str == null || str.trim().length() == 0);
  }

  /**
   * Decodes at half size, re-encodes as JPEG at quality 40, and returns the input unchanged if any
   * step throws.
   */
  public static byte[] compressBitmap(byte[] drawableData) {
    try {
      Drawable drawable = AppUtils.decodeDrawable(drawableData);
      Bitmap sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
      ByteArrayOutputStream fos = new ByteArrayOutputStream();
      boolean succ = sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
      // On a failed first encode, retries once with a same-size copy of the bitmap.
      if (!succ) {
        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), false);
        fos = new ByteArrayOutputStream();
        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
      }
      drawableData = fos.toByteArray();
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return drawableData;
  }

  /**
   * Null gives ""; other input is form-encoded as UTF-8, so "a b&c" becomes "a+b%26c".
   */
  public static String urlEncode(String str) {
    String encodedStr = "";
    try {
      if (str == null) {
        encodedStr = "";
      } else {
        encodedStr = URLEncoder.encode(str, "UTF-8");
      }
    } catch (UnsupportedEncodingException e) {
      encodedStr = str;
      e.printStackTrace();
    }
    return encodedStr;
  }

  public static void deleteFile(String path) {
    File file= new File(path);
    if (file.isDirectory()) {
      deleteRecursively(file);
    } else {
      file.delete();
    }
  }

  /**
   * For example "  ab  " gives "ab"; null input throws.
   */
  public static String trimSpaces(String str) {
    return trimPattern.matcher(str).replaceAll("");
  }
  
  /**
   * An empty string returns true, and Character.isDigit also accepts non-ASCII digits; signs and
   * decimal points give false.
   */
  public static boolean isNumeric(String str) {
    for (int i = 0; i < str.length(); i ++) {
      if (!Character.isDigit(str.charAt(i))) {
        return false;
      }
    }
    return true;
  }

}
