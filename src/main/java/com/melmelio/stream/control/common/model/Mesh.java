/*
 * Constant keys and default values for mesh-related preferences, plus the preferences file name.
 */
package com.melmelio.stream.control.common.model;

public class Mesh {

    public static final String KEY_SETUP_MESH = "pref_enable_mesh";
    public static final boolean DEFAULT_SETUP_MESH = false;

    public static final String KEY_AUTO_MESH = "pref_auto_mesh";
    public static final boolean DEFAULT_AUTO_MESH = true;

    public static final String PREF_LONG_TERM_KEY = "long_term_key";
    public static final String PREF_MESH_PASSWORD = "mesh_password";
    public static final String PREF_MESH_NAME = "mesh_name";

    /**
     * Set from the class's canonical name at class load, so moving or renaming the class changes
     * the file name.
     */
    public static final String PREFS_NAME = Mesh.class.getCanonicalName();

}
