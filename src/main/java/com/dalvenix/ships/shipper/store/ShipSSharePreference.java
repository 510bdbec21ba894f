package com.dalvenix.ships.shipper.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility class used to store value into app preference
 */
public class ShipSSharePreference {
    private static ShipSSharePreference instance;
    private Context context;

    /**
     * Get an instance of ShipSSharePreference
     * 
     * @return The instance object
     */
    public static ShipSSharePreference getInstance(Context context) {

        // The first caller's context is kept for the life of the process, and later context
        // arguments are ignored.
        if (instance == null) {
            instance = new ShipSSharePreference();
            instance.context = context;
        }
        return instance;
    }

    /**
     * Put a value into shared preference, currently support long type
     * 
     * @param key Identity of a preference
     * @param value the value we want to store
     */
    public void putLongValue(String key, long value) {
        // Every accessor opens the same private file, so keys share one namespace.
        SharedPreferences pref = context.getSharedPreferences(GlobalValue.SHIPS_SHIPPER_PREFERENCES,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        // commit writes synchronously and blocks the calling thread until the write is done.
        editor.commit();
    }

    /**
     * Get a long value from shared preference
     * 
     * @param key Key of the preference that we want to get it value
     * @return a long value
     */
    public long getLongValue(String key) {
        SharedPreferences pref = context.getSharedPreferences(GlobalValue.SHIPS_SHIPPER_PREFERENCES,
                Context.MODE_PRIVATE);
        // A missing key reads as 0, the same as a stored 0.
        return pref.getLong(key, 0);

    }

    /**
     * Put a value into shared preference, currently support int type
     * 
     * @param key Identity of a preference
     * @param value the value we want to store
     */
    public void putIntValue(String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(GlobalValue.SHIPS_SHIPPER_PREFERENCES,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Get a int value from shared preference
     * 
     * @param key Key of the preference that we want to get it value
     * @return a int value
     */
    public int getIntValue(String key) {
        SharedPreferences pref = context.getSharedPreferences(GlobalValue.SHIPS_SHIPPER_PREFERENCES,
                Context.MODE_PRIVATE);
        // A missing key reads as -1, so -1 cannot be told apart from "never stored".
        return pref.getInt(key, -1);
    }

    /**
     * Put a string value into shared preference
     * 
     * @param key Key of the preference
     * @param value String value of preference
     */
    public void putStringValue(String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(GlobalValue.SHIPS_SHIPPER_PREFERENCES,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Get a String value from shared preference
     * 
     * @param key Key of preference
     * @return a String type value
     */
    public String getStringValue(String key) {
        SharedPreferences pref = context.getSharedPreferences(GlobalValue.SHIPS_SHIPPER_PREFERENCES,
                Context.MODE_PRIVATE);
        // A missing key reads as an empty string, never null.
        return pref.getString(key, "");
    }

    /**
     * Get a String value from shared preference
     * 
     * @param defaultValue Default return value if the preference does not
     *            exist
     */
    public String getStringValue(String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(GlobalValue.SHIPS_SHIPPER_PREFERENCES,
                Context.MODE_PRIVATE);
        // Pass null as the default to tell a missing key from a stored empty string.
        return pref.getString(key, defaultValue);
    }

    /**
     * put a boolean type value into shared preference
     * 
     * @param key Key of the preference
     * @param value Boolean value of preference
     */
    public void putBooleanValue(String key, Boolean value) {
        SharedPreferences pref = context.getSharedPreferences(GlobalValue.SHIPS_SHIPPER_PREFERENCES,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Unboxing a null value throws before anything is written.
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Get a boolean value from shared preference
     * 
     * @param key Key of preference
     * @return a boolean type value
     */
    public boolean getBooleanValue(String key) {

        SharedPreferences pref = context.getSharedPreferences(GlobalValue.SHIPS_SHIPPER_PREFERENCES,
                Context.MODE_PRIVATE);
        // A missing key reads as false.
        return pref.getBoolean(key, false);
    }

    /**
     * put a float type value into shared preference
     * 
     * @param key Key of the preference
     * @param value Float value of preference
     */
    public void putFloatValue(String key, float value) {
        SharedPreferences pref = context.getSharedPreferences(GlobalValue.SHIPS_SHIPPER_PREFERENCES,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Get a float type value from shared preference
     * 
     * @param key Key of preference
     * @return a float type value
     */
    public float getFloatValue(String key) {
        SharedPreferences pref = context.getSharedPreferences(GlobalValue.SHIPS_SHIPPER_PREFERENCES,
                Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return pref.getFloat(key, 0f);
    }

    /**
     * Clear all value in preference
     */
    public void clear() {
        SharedPreferences pref = context.getSharedPreferences(GlobalValue.SHIPS_SHIPPER_PREFERENCES,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in the file, including login, tokens and settings.
        editor.clear();
        editor.commit();
    }

    //
    // Name of preferences
    //
    public static final String SHIPS_LOGIN_STATUS = "SHIPS_LOGIN_STATUS";
    public static final String SHIPS_USERNAME = "SHIPS_USERNAME";
    public static final String SHIPS_OAUTH_CONFIG_DETAIL = "SHIPS_OAUTH_CONFIG_DETAIL";
    public static final String SHIPS_ACCESS_TOKEN = "SHIPS_ACCESS_TOKEN";
    public static final String SHIPS_TYPE_TOKEN = "SHIPS_TYPE_TOKEN";
    public static final String SHIPS_EXPIRED_IN = "SHIPS_EXPIRED_IN";
    public static final String SHIPS_EXPIRED_AT = "SHIPS_EXPIRED_AT";
    public static final String SHIPS_REFRESH_TOKEN = "SHIPS_REFRESH_TOKEN";
    public static final String SHIPS_USER_ID = "SHIPS_USER_ID";
    public static final String SHIPS_ACCOUNT_TYPE = "SHIPS_ACCOUNT_TYPE";
    public static final String DEFAULT_DEVICE_TYPE = "DEFAULT_DEVICE_TYPE";
    public static final String TOTAL_BAD_ACCESSORY = "TOTAL_BAD_ACCESSORY";
    public static final String SHIPS_DEVICE_TOKEN = "SHIPS_DEVICE_TOKEN";
    public static final String SHIPS_PHONE_NUMBER_FROM = "SHIPS_PHONE_NUMBER_FROM";
    public static final String SHIPS_LAST_LAT = "SHIPS_LAST_LAT";
    public static final String SHIPS_LAST_LNG = "SHIPS_LAST_LNG";
    public static final String SHIPS_CITY_FILTER = "SHIPS_CITY_FILTER";

    /**
     * Preference key used to keep whether the warning has been displayed
     */
    public static final String IS_FIRST_DISPLAYED_WARNING = "IS_FIRST_DISPLAY_WARNING";

    //
    // SO preferences key
    //
    public static final String SO_USER_NAME = "SO_USER_NAME";
    public static final String VEHICLE_ID = "VEHICLE_ID";
    public static final String SO_GROUP_ROOT = "SO_GROUP_ROOT";
    public static final String SO_ROLE_ID = "SO_ROLE_ID";
    public static final String VEHICLE_REG = "VEHICLE_REG";
    public static final String DEFAULT_VEHICLE = "DEFAULT_VEHICLE";
    public static final String SO_REMEMBER_STATE = "SO_REMEMBER_STATE";
    /**
     * Private, so the registration id is reached only through its accessors.
     */
    private static final String REGISTRATION_ID = "DOO_REGISTRATION_ID";
    public static final String SETTING_TIME_RELOAD_INFO_TRS = "SETTING_TIME_RELOAD_INFO_TRS";
    public static final String SETTING_PASSWORD_DEVICE = "SETTING_PASSWORD_DEVICE";
    public static final String SETTING_MAP_TYPE = "SETTING_MAP_TYPE";

    //
    // Application common logic
    //

    /**
     * Put login status of user into Preference
     * 
     * @param status true if user logged in, and false otherwise. Default value
     *            is false
     */
    public void putLoginStatus(boolean status) {
        this.putBooleanValue(ShipSSharePreference.SHIPS_LOGIN_STATUS, status);
    }

    /**
     * Get logged in status of user from the shared preference
     * 
     * @return true if user logged in, and false otherwise
     */
    public boolean getLoginStatus() {
        return this.getBooleanValue(ShipSSharePreference.SHIPS_LOGIN_STATUS);
    }

    /**
     * Keep value of user setting for displaying the warning or not
     */
    public void putIsFirstDisplayedWarning(boolean status) {
        this.putBooleanValue(ShipSSharePreference.IS_FIRST_DISPLAYED_WARNING, status);
    }

    /**
     * Get user setting for displaying the warning or not
     */
    public boolean getIsFirstDisplayedWarning() {
        return this.getBooleanValue(ShipSSharePreference.IS_FIRST_DISPLAYED_WARNING);
    }

    public void putAccessToken(String accessToken) {
        // Stored under the access token key, so getAccessToken returns what is put here.
        this.putStringValue(ShipSSharePreference.SHIPS_ACCESS_TOKEN, accessToken);
    }

    public String getAccessToken() {
        // Returns null, not an empty string, when no token was ever saved.
        return this.getStringValue(ShipSSharePreference.SHIPS_ACCESS_TOKEN, null);
    }

    public void putOAuthenConfig(String config) {
        this.putStringValue(ShipSSharePreference.SHIPS_OAUTH_CONFIG_DETAIL, config);
    }

    public String getOAuthenConfig() {
        // Returns null when no config was ever saved.
        return this.getStringValue(ShipSSharePreference.SHIPS_OAUTH_CONFIG_DETAIL, null);
    }

    public void putUserId(int userId) {
        this.putIntValue(ShipSSharePreference.SHIPS_USER_ID, userId);
    }

    public int getUserId() {
        // Returns -1 when no user id was ever saved.
        return this.getIntValue(ShipSSharePreference.SHIPS_USER_ID);
    }

    public void putDefaultDeviceType(int deviceType) {
        this.putIntValue(ShipSSharePreference.DEFAULT_DEVICE_TYPE, deviceType);
    }

    public int getDefaultDeviceType() {
        return this.getIntValue(ShipSSharePreference.DEFAULT_DEVICE_TYPE);
    }

    public void putAccessoryTotal(int total) {

        this.putIntValue(ShipSSharePreference.TOTAL_BAD_ACCESSORY, total);
    }

    public int getAccessoryTotal() {

        return this.getIntValue(ShipSSharePreference.TOTAL_BAD_ACCESSORY);
    }

    public void putUserName(String userName) {

        this.putStringValue(ShipSSharePreference.SO_USER_NAME, userName);
    }

    public String getUserName() {
        // Returns an empty string when no name was saved.
        return this.getStringValue(ShipSSharePreference.SO_USER_NAME);
    }

    public void putVehicleId(int verhicleId) {

        this.putIntValue(ShipSSharePreference.VEHICLE_ID, verhicleId);
    }

    public int getVehicleId() {

        return this.getIntValue(ShipSSharePreference.VEHICLE_ID);
    }

    public void putGroupRoot(int groupRoot) {

        this.putIntValue(ShipSSharePreference.SO_GROUP_ROOT, groupRoot);
    }

    public int getGroupRoot() {

        return this.getIntValue(ShipSSharePreference.SO_GROUP_ROOT);
    }

    public void putRoleId(int roleId) {
        this.putIntValue(ShipSSharePreference.SO_ROLE_ID, roleId);
    }

    public int getRoleId() {
        return this.getIntValue(ShipSSharePreference.SO_ROLE_ID);
    }

    public void putVehicleReg(String verhicleReg) {

        this.putStringValue(ShipSSharePreference.VEHICLE_REG, verhicleReg);
    }

    public String getVehicleReg() {

        return this.getStringValue(ShipSSharePreference.VEHICLE_REG);
    }

    public void putDefaultVehicleReg(String verhicleReg) {

        this.putStringValue(ShipSSharePreference.DEFAULT_VEHICLE, verhicleReg);
    }

    public String getDefaultVehicleReg() {

        return this.getStringValue(ShipSSharePreference.DEFAULT_VEHICLE);
    }

    public void putRememberState(boolean state) {
        this.putBooleanValue(ShipSSharePreference.SO_REMEMBER_STATE, state);
    }

    public boolean getRememberState() {
        return this.getBooleanValue(ShipSSharePreference.SO_REMEMBER_STATE);
    }

    /**
     * Save the registration id
     */
    public void putDooRegistrationId(String registrationId) {
        this.putStringValue(ShipSSharePreference.REGISTRATION_ID, registrationId);
    }

    /**
     * Get the saved registration id
     */
    public String getDooRegistrationId() {
        // Returns an empty string when no id was saved.
        return this.getStringValue(ShipSSharePreference.REGISTRATION_ID);
    }

    public void putTimeReloadInfoTrs(int timeReload) {
        this.putIntValue(ShipSSharePreference.SETTING_TIME_RELOAD_INFO_TRS, timeReload);
    }

    public int getTimeReloadInfoTrs() {
        return this.getIntValue(ShipSSharePreference.SETTING_TIME_RELOAD_INFO_TRS);
    }

    public void putPasswordDevice(String pass) {
        this.putStringValue(ShipSSharePreference.SETTING_PASSWORD_DEVICE, pass);
    }

    public String getPasswordDevice() {
        // Returns an empty string when no value was saved.
        return this.getStringValue(ShipSSharePreference.SETTING_PASSWORD_DEVICE);
    }

    public void putCityFilter(String city) {
        this.putStringValue(ShipSSharePreference.SHIPS_CITY_FILTER, city);
    }

    public String getCityFilter() {
        return this.getStringValue(ShipSSharePreference.SHIPS_CITY_FILTER);
    }

    public void putMapType(int type) {
        this.putIntValue(ShipSSharePreference.SETTING_MAP_TYPE, type);
    }

    public int getMapType() {
        // A missing key reads as -1, so any negative value is mapped to 0 as the default map type.
        int mapType = this.getIntValue(ShipSSharePreference.SETTING_MAP_TYPE);
        if (mapType < 0)
            mapType = 0;
        return mapType;
    }

    public void logoutUser() {
        // Logout wipes the whole preference file, not only the session keys, so settings such as
        // map type are reset too.
        SharedPreferences pref = context.getSharedPreferences(GlobalValue.SHIPS_SHIPPER_PREFERENCES,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
}
