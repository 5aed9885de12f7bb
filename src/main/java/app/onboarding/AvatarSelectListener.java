/*
 * Callback that takes the adapter position of a chosen avatar.
 */
package app.onboarding;

public interface AvatarSelectListener {
    public void onSelected(int position);
}
