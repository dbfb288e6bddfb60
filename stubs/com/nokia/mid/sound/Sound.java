package com.nokia.mid.sound;

/**
 * Stand-in for Nokia's tone player: there is no speaker here, so it keeps the tone data and
 * whether it is playing.
 */
public class Sound {
  public byte[] data;
  public int format;
  public boolean playing;

  public Sound(byte[] data, int format) {
    this.data = data;
    this.format = format;
  }

  public void play(int loops) {
    playing = true;
  }

  public void stop() {
    playing = false;
  }
}
