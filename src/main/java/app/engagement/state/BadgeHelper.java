package app.engagement.state;

public final class BadgeHelper {
  /**
   * Has no effect for any listener or item type.
   */
  public static void applyBadgeState(OnProfileItemActionListener listener, int selectedItemType) {
    // No action is taken for any item type.
  }
}
