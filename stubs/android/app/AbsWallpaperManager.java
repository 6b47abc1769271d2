package android.app;

/**
 * Stand-in for the vendor's hidden wallpaper manager base (EMUI framework): only the blur
 * callback that the blurred layouts register.
 */
public abstract class AbsWallpaperManager {
    public interface IBlurWallpaperCallback {
        default void onBlurWallpaperChanged() {
        }
    }
}
