package calvano.tradingo.utils;

/**
 * The preferences screen keeps a reference of this type (prefrences.mNightModeHelper); the day and
 * night switch itself goes through UiModeManager in the settings screen.
 */
public class NightModeHelper {
}
