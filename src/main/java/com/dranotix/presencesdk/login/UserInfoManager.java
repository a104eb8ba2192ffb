package com.dranotix.presencesdk.login;

import android.content.Context;

import com.dranotix.presencesdk.util.CommonUtils;

/**
 * The signed-in member, as sign-in stores it in the SDK's shared preferences.
 */
public class UserInfoManager {

    /**
     * Sign-in and the example activity both write this key. Renaming it loses stored members.
     */
    public static final String MEMBER_ID_KEY = "psdk_member_id";

    private final Context mContext;

    private UserInfoManager(Context context) {
        // The application context is kept, so an instance never holds an activity.
        mContext = context.getApplicationContext();
    }

    public static UserInfoManager getInstance(Context context) {
        // Each call makes a new instance. The state lives in preferences, so all instances agree.
        return new UserInfoManager(context);
    }

    public String getMemberId() {
        // null when no member is stored.
        return CommonUtils.getPreferences(mContext).getString(MEMBER_ID_KEY, null);
    }

    /** The account of an Archtics sign-in is its member id; no member gives an empty account. */
    public static String getArchticsAccountId(String memberId) {
        return memberId == null ? "" : memberId;
    }
}
