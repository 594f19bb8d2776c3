/*
 * Represents the signed-in user, stored in shared preferences as Base64 of its Gson JSON under
 * "KEY_MEMBER2". save writes that string, first setting every permission flag when the first role
 * is an owner. loadCurrent decodes it back and keeps a fresh blank Member when nothing is stored
 * or decoding throws. logout blanks the key, re-initialises the app repositories and broadcasts
 * IntentActions.actionLogout. Permission flags sit three objects deep: permission, then its POS
 * set, then its PERMISSIONS object.
 */
package app.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.app.IntentActions;

import app.util.Logger;
import app.util.PrefsHelper;
import app.util.Utilities;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class Member implements Serializable {
    private static final String TAG = Member.class.getCanonicalName();

    @SerializedName("id")
    private String userId;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("active")
    private int active;

    @SerializedName("phone")
    private String phone;

    @SerializedName("token")
    private String token;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("company_uid")
    private String companyUid;

    @SerializedName("country_uid")
    private String countryUid;

    @SerializedName("country_id")
    private String countryId;

    @SerializedName("brand_uid")
    private String brandUid = "";

    @SerializedName("store_uid")
    private String storeUid = "";

    @SerializedName("brands")
    private ArrayList<Object> brands = new ArrayList<>();

    /**
     * Only the first entry matters to isOwner; later roles are never consulted.
     */
    @SerializedName("roles")
    private ArrayList<Role> roles = new ArrayList<Role>();

    /**
     * Mirrors the JSON shape {"permission":{"POS":{"PERMISSIONS":{"ITEM.VIEW":true}}}}. Each level
     * is built by a no-arg constructor, so a level absent from the JSON still holds its defaults.
     */
    @SerializedName("permission")
    private PosAccess permission = new PosAccess();


    /**
     * The inner try guards only the debug log. The outer try keeps the Member built on the first
     * line whenever decoding or mapping throws.
     */
    private static Member parseMember(String jsonMember) {
        Member tmp = new Member();
        try {
            if (!"".equals(jsonMember)) {
                String currentMemberStr = Utilities.base64Decode(jsonMember);
                Gson gson = new Gson();
                tmp = gson.fromJson(currentMemberStr, Member.class);
                try {
                    Logger.logDebug("Load emploey", "object " + tmp.getUserId());
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {

        }
        return tmp;
    }

    public static Member loadCurrent() {
        return parseMember(App.getInstance().getPrefs().getString("KEY_MEMBER2", ""));
    }

    public static void logout(Context context) {
        Logger.logError(TAG, "Logout");
        // Writing "" instead of removing the key makes the next loadCurrent skip parsing and
        // return a blank Member; repositories are re-initialised before the broadcast is sent.
        App.getInstance().getPrefs().putString("KEY_MEMBER2", "");
        App.getInstance().initRepositories();
        Intent i = new Intent();
        i.setAction(IntentActions.actionLogout);
        context.sendBroadcast(i);
    }

    // Sets every public boolean permission flag to true
    private void grantAllPermissions() {
        Permissions tmp = getPermissions();
        Class<?> permissionCls = tmp.getClass();
        // getFields yields public fields only, inherited ones included. The type text is "boolean"
        // only for the primitive type, so a boxed Boolean field would be skipped. Values are set
        // in place on the object that save then serialises.
        for (Field permission : permissionCls.getFields()) {
            if ("boolean".equals(permission.getType().toString())) {
                try {
                    permission.setBoolean(tmp, true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the live nested object, so writes through it change this Member and are included in
     * the next save.
     */
    public Permissions getPermissions() {
        return permission.pos.permissions;
    }

    public String getToken() {
        // Maps a null token to "", unlike getRefreshToken. hasToken tests the raw field, so null
        // and empty both count as having no token.
        return token == null ? "" : token;
    }

    /**
     * Token the sync service trades for a new session; null when the server sent none.
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }

    public boolean isOwner() {
        // An empty role list means not an owner, and Role.isOwner decides from the first role
        // alone.
        if (roles.size() == 0)
            return false;
        return roles.get(0).isOwner();
    }

    /**
     * Owners have every flag set before serialising, so the stored copy already carries the full
     * grant. Other members' flags are written as they are. The password is dropped first: it is
     * never stored on the device.
     */
    public void save(Context context) {
        // The grant changes this instance, not a copy, so after save the in-memory Member also
        // holds every flag set.
        if (this.isOwner()) {
            this.grantAllPermissions();
        }
        this.password = null;
        PrefsHelper prefsHelper = new PrefsHelper(context);
        String jsonObj = Utilities.base64Encode(new Gson().toJson(this));
        Logger.logError("Save Usew", "Save User");
        prefsHelper.putString("KEY_MEMBER2", jsonObj);
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPermission(PosAccess permission) {
        this.permission = permission;
    }

    public void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }
}
