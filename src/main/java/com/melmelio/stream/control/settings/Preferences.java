/*
 * Holds the preference file name, the keys and the default values used for the app's settings,
 * plus an enum naming the kinds of item that can be recorded as last browsed.
 */
package com.melmelio.stream.control.settings;

import android.os.Build;

public class Preferences {

    /**
     * The file name is the class's fully qualified name.
     */
    public static final String PREFS_NAME = Preferences.class.getName();

    public static final String KEY_ENABLE_DIAGNOSTIC_AT_STARTUP = "enable_diagnostic_at_startup";
    public static final String KEY_CONNEXION_OPTION = "connexion_option";
    public static final String KEY_SUCCESSFUL_ACTION_COUNT_KEY = "successful_action_count_key";
    public static final String KEY_NR_OF_TIME_NO_DEVICE_FOUND = "nr_of_times_no_device_found";
    public static final String KEY_ENABLE_MIGRATION_MANUALLY = "enable_migration";

    public static final int MAX_NO_OF_TIMES_NO_DEVICE_FOUND = 2;


    /**
     * Package-private, unlike the other defaults.
     */
    static final boolean DEFAULT_FIRST_LAUNCH_SMART_CONTROL = true;
    static final String KEY_FIRST_LAUNCH_SMART_CONTROL = "first_launch_smartcontrol";

    public static final boolean DEFAULT_DISPLAY_LOCAL_CONTENT = true;
    public static final String KEY_DISPLAY_LOCAL_CONTENT = "display_local_content";

    /**
     * Computed once when the class loads: true only if Build.MANUFACTURER equals the given string,
     * ignoring case.
     */
    public static final boolean DEFAULT_ENABLE_RENDERER = Build.MANUFACTURER.equalsIgnoreCase("AwoX");
    public static final String KEY_ENABLE_RENDERER = "enable_renderer";

    public static final boolean DEFAULT_DISPLAY_SERVICES = true;
    public static final String KEY_DISPLAY_SERVICES = "display_services";

    public static final boolean DEFAULT_DISPLAY_WINDOWS_SERVERS = true;
    public static final String KEY_DISPLAY_WINDOWS_SERVERS = "display_windows_servers";

    public static final boolean DEFAULT_DISPLAY_DASHBOARD = false;

    public static final String KEY_DISPLAY_DASHBOARD = "display_dashboard";


    public static final boolean DEFAULT_VOLUME_WARNING_ENABLED = false;

    public static final String KEY_VOLUME_WARNING_ENABLED = "key_volume_warning_enabled";
    public static final String KEY_VOLUME_WARNING = "key_volume_warning";


    public static final boolean DEFAULT_ENABLED_HW_BTNS = true;
    public static final String KEY_ENABLE_VOLUME_BUTTONS = "enabled_hw_volume_buttons";

    public static final String KEY_LAST_USERITEM_BROWSED = "last_item_browsed";


    /**
     * Each constant carries a lowercase string returned by type(), e.g. Service.type() gives
     * "service", while name() would give "Service".
     */
    public enum BrowsedItem {
        Service("service"),
        DrawerItem("drawerItem")
        ;

        private String type;

        BrowsedItem(String type) {
            this.type = type;
        }

        public String type() {
            return type;
        }
    }
}
