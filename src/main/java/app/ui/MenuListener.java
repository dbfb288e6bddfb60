package app.ui;

/**
 * Told by MenuScreen which item was chosen: its index and label, or -1 and null when the menu is
 * closed.
 */
public interface MenuListener {
  void onItemSelected(int index, String item);
}
