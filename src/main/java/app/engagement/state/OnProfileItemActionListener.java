/*
 * Callback for a profile item being picked by its position and for a retry request.
 */
package app.engagement.state;

public interface OnProfileItemActionListener {
  void onItemSelected(int position);
  void onRetry();
}
