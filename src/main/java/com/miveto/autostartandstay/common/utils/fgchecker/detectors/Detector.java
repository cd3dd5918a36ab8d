/*
 * Contract: given a Context, return the foreground app's package name as a String.
 */
package com.miveto.autostartandstay.common.utils.fgchecker.detectors;

import android.content.Context;

public interface Detector {
  String getForegroundApp(Context context);
}
