package com.nokia.mid.ui;

/**
 * Stand-in for Nokia's device control: there is no vibration motor here, so a call only records
 * what the motor was asked to do.
 */
public class DeviceControl {
  public static int vibraFrequency;
  public static long vibraDuration;

  public static void startVibra(int frequency, long duration) {
    vibraFrequency = frequency;
    vibraDuration = duration;
  }
}
