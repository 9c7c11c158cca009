/*
 * Keeps the signed-in user's profile and content data in memory and mirrors them to the
 * SharedPreferences supplied by the parent helper. The constructor calls init. When both an id and
 * a token are stored, init rebuilds the beans from the stored keys; otherwise it clears storage
 * through logout. saveUser and saveUserUgc replace the in-memory beans and write them back. logout
 * removes the keys, drops both beans, blanks the values held in AppContext and sends a broadcast.
 * isLogin, isSuper, getGapCount and hasVerCode read only the in-memory profile, so they reflect
 * storage only after init or a save.
 */
package com.evvenix.module.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.AppContext;
import com.evvenix.base.AppEngine;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.util.AndroidApiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class UserManager extends UserInfoHelper {


    /**
     * Preference key names shared by init, saveUser and logout; renaming one stops init from
     * finding values already written under the old name.
     */
    private static final String USER_ID = "userid";
    private static final String USER_NICKNAME = "nickname";
    private static final String USER_SIGNATURE = "signature";
    private static final String USER_CREATE_TIME = "create_time";
    private static final String USER_SEX = "sex";
    private static final String USER_QQ = "qq";
    private static final String USER_AVATAR = "avatar";
    private static final String USER_BIRTH_DAY = "birth_day";
    private static final String USER_SMALL_AVATAR = "avatar_small";
    private static final String USER_GPS = "gps";
    private static final String USER_PHOTOS = "photos";
    private static final String USER_PRIVILEGE = "privilege";
    private static final String USER_NOTIFY_TYPE = "notify_type";
    private static final String USER_TOKEN = "token";
    private static final String USER_CITY = "city";
    private static final String USER_EMAIL = "email";
    private static final String USER_EMOJI = "emoji";
    private static final String USER_SMAX = "cmax";
    private static final String USER_STRANGER_SETTING = "stranger_setting";
    private static final String USER_PHONE = "phone";
    private static final String USER_FAV = "user_fav";
    private static final String USER_THIRD_LOGIN = "third_login";
    private static final String USER_FANS = "fans";
    private static final String USER_ATTENTIONS = "attentions";
    private static final String USER_PUBLISHES = "publish";
    public static final String USER_FRAMEID = "userLogoFrameId";
    private static final String USER_IS_THIRD_LOGIN = "is_third_login";
    //个人版本号
    private static final String USER_VER = "user_ver";

    private static final String USER_TOPIC = "user_topic";
    private static final String USER_REPLY = "user_reply";

    private static final String USER_GAME_INFO = "user_game_info";

    //*********************************用户游戏信息*******************************//

    private static final String BIND_FIELD = "BIND_FIELD";
    /**
     * These keys are only removed during logout; nothing in this class reads or writes them.
     */
    private static final String BIND_ENABLE_VOICE = "BIND_ENABLE_VOICE";
    private static final String BIND_SN_1 = "BIND_SN_1";
    private static final String BIND_SUMMONER_NAME_1 = "BIND_SUMMONER_NAME_1";
    private static final String BIND_HERO = "BIND_HERO";
    private static final String BIND_ZDL_1 = "BIND_ZDL_1";
    private static final String BIND_TIER = "BIND_TIER";
    private static final String BIND_RANK_1 = "BIND_RANK_1";
    private static final String BIND_ICON_1 = "BIND_ICON_1";

    public static final String BIND_SINA = "BIND_SINA";
    public static final String BIND_TX = "BIND_tx";


    /**
     * Null whenever no one is signed in: init and saveUser set it and logout clears it. getUser
     * hands out this same object, so a caller that changes it must pass it to saveUser to persist
     * the change.
     */
    private UserBean.UserMasterBean user = null;
    /**
     * Built by init alongside user, replaced by saveUserUgc and set to null by logout.
     */
    private UserUgcBean.UserUgcDataBean userUgc = null;
    /**
     * Held only in memory: it is never written to or read from preferences, so it is lost when
     * this object is recreated.
     */
    private String deviceId;

    public UserManager(Context context) {
        super(context);
        init();
    }

    /**
     * May be called again to reload from storage. The in-memory user is rebuilt only when both id
     * and token are stored; otherwise logout wipes the keys, nulls both beans and sends the
     * broadcast.
     */
    public void init() {
        SharedPreferences mSP = getSharedPreferences();

        String user_id = mSP.getString(USER_ID, null);
        String token = mSP.getString(USER_TOKEN, null);
        if (user_id != null && token != null) {
            user = new UserBean.UserMasterBean();

            user.setUser_id(user_id);
            user.setToken(token);
            // AppContext gets the restored id and token too, so code that reads them from there
            // agrees with this profile.
            AppContext.getInstance().setmUserId(user_id);
            AppContext.getInstance().setmUserToken(token);
            user.setNickname(mSP.getString(USER_NICKNAME, null));
            user.setAvatar(mSP.getString(USER_AVATAR, null));
            user.setAvatar_small(mSP.getString(USER_SMALL_AVATAR, null));
            user.setCreated(mSP.getString(USER_CREATE_TIME, null));
            user.setQq(mSP.getString(USER_QQ, null));
            user.setBirth(mSP.getString(USER_BIRTH_DAY, null));
            user.setCity(mSP.getString(USER_CITY, null));
            user.setGps(mSP.getString(USER_GPS, null));
            user.setSignature(mSP.getString(USER_SIGNATURE, null));
            user.setPublishes(mSP.getString(USER_PUBLISHES, null));
            user.setAttentions(mSP.getString(USER_ATTENTIONS, null));
            user.setFans(mSP.getString(USER_FANS, null));
            user.setPhotos(mSP.getString(USER_PHOTOS, null));
            user.setPrivilege(mSP.getString(USER_PRIVILEGE, null));
            user.setNotify_type(mSP.getString(USER_NOTIFY_TYPE, null));
            user.setSmax(mSP.getString(USER_SMAX, null));
            user.setReject_stranger_msg(mSP.getString(USER_STRANGER_SETTING, null));
            // getBoolean throws ClassCastException when the key holds a String. The fallback then
            // treats any non-empty string as a third-party login. saveUser writes a boolean, so
            // the next save converts the entry.
            try {
                user.setThird_part_user(getSharedPreferences().getBoolean(USER_THIRD_LOGIN, false));
            }catch (Exception e) {
                e.printStackTrace();
                String thirdLogin = getSharedPreferences().getString(USER_THIRD_LOGIN, "");
                user.setThird_part_user(!TextUtils.isEmpty(thirdLogin));
            }
            user.setEmail(mSP.getString(USER_EMAIL, null));
            user.setEmoji(mSP.getString(USER_EMOJI, null));
            user.setPhone(mSP.getString(USER_PHONE, null));
            user.setUser_fav(mSP.getString(USER_FAV, null));
            user.setUser_ver(mSP.getString(USER_VER, null));
            user.setUserLogoFrameId(mSP.getString(USER_FRAMEID, null));

            try {
                // Same fallback for sex, because a stored String makes getInt throw. The text is
                // first mapped to 0 for the word for male, 1 for female and -1 for anything else,
                // then shifted to the int scheme: male becomes 1 and female 2. Any other text
                // calls no setter at all.
                user.setSex(getSharedPreferences().getInt(USER_SEX, 0));
            }catch (Exception e) {
                String sexStr = getSharedPreferences().getString(USER_SEX, "");
                int sexValue = 0;
                switch (sexStr) {
                    case "男":
                        sexValue = 0;
                        break;
                    case "女":
                        sexValue = 1;
                        break;
                    default:
                        sexValue = -1;
                        break;
                }
                switch (sexValue) {
                    case 0:
                        user.setSex(1);
                        break;
                    case 1:
                        user.setSex(2);
                        break;
                    default:
                        break;
                }
            }

            // The content bean is rebuilt only when a login was restored.
            userUgc = new UserUgcBean.UserUgcDataBean();
            userUgc.setUser_topic(mSP.getString(USER_TOPIC, null));
            userUgc.setUser_reply(mSP.getString(USER_REPLY, null));
            userUgc.setGameinfo(mSP.getString(USER_GAME_INFO, null));

        } else {
            logout();
        }
    }

    @Override
    public UserBean.UserMasterBean getUser() {
        return user;
    }

    @Override
    public UserUgcBean.UserUgcDataBean getUserUgc() {
        return userUgc;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(String id) {
        this.deviceId = id;
    }

    @Override
    public void saveUser(UserBean.UserMasterBean u) {
        // An incoming bean without a token takes the current token from getToken(), so the stored
        // session token survives a profile update that lacks one.
        if (u != null && TextUtils.isEmpty(u.getToken())) {
            u.setToken(getToken());
        }
        user = u;
        // Storage is written first; then AppContext receives the id and token, and the topic
        // helper is asked to force an IM login.
        saveUser();

        AppContext.getInstance().setmUserId(u.getUser_id());
        AppContext.getInstance().setmUserToken(u.getToken());

        AppEngine.getInstance().getTopicHelper().forceLoginIM();
    }

    @Override
    public void saveUserUgc(UserUgcBean.UserUgcDataBean u) {
        // The field is replaced even by null, but a null bean is not written, so the previously
        // stored values stay until logout.
        userUgc = u;
        saveUserUgc();
    }


    @Override
    public boolean isLogin() {
        // Returns false with no side effect when user is null. A user that lacks an id or a token
        // triggers logout, which clears storage and broadcasts.
        boolean result = false;
        if (user != null) {
            if (user.getUser_id() != null && user.getToken() != null) {
                result = true;
            } else {
                logout();
            }
        }
        return result;
    }

    @Override
    public boolean isSuper() {
        // Only the exact privilege string "1" counts; null or any other value gives false.
        return user != null && "1".equals(user.getPrivilege());
    }

    @Override
    public boolean isNormalUserDel() {
        return false;
    }

    /**
     * Sex is written as an int and the third-party flag as a boolean, which matches the typed
     * reads in init. The flag is written under two keys with the same value. commit is
     * synchronous, so the data is stored before saveUser(u) continues.
     */
    private void saveUser() {
        if (user != null) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString(USER_ID, user.getUser_id());
            editor.putString(USER_TOKEN, user.getToken());
            editor.putString(USER_NICKNAME, user.getNickname());
            editor.putString(USER_AVATAR, user.getAvatar());
            editor.putString(USER_SMALL_AVATAR, user.getAvatar_small());
            editor.putString(USER_CREATE_TIME, user.getCreated());
            editor.putInt(USER_SEX, user.getSex());
            editor.putString(USER_QQ, user.getQq());
            editor.putString(USER_BIRTH_DAY, user.getBirth());
            editor.putString(USER_CITY, user.getCity());
            editor.putString(USER_GPS, user.getGps());
            editor.putString(USER_SIGNATURE, user.getSignature());
            editor.putString(USER_PUBLISHES, user.getPublishes());
            editor.putString(USER_ATTENTIONS, user.getAttentions());
            editor.putString(USER_FANS, user.getFans());
            editor.putString(USER_PHOTOS, user.getPhotos());
            editor.putString(USER_PRIVILEGE, user.getPrivilege());
            editor.putString(USER_NOTIFY_TYPE, user.getNotify_type());
            editor.putString(USER_SMAX, user.getSmax());
            editor.putString(USER_STRANGER_SETTING, user.getReject_stranger_msg());
            editor.putBoolean(USER_THIRD_LOGIN, user.isThird_part_user());
            editor.putBoolean(USER_IS_THIRD_LOGIN, user.isThird_part_user());
            editor.putString(USER_EMAIL, user.getEmail());
            editor.putString(USER_EMOJI, user.getEmoji());
            editor.putString(USER_PHONE, user.getPhone());
            editor.putString(USER_FAV, user.getUser_fav());
            editor.putString(USER_VER, user.getUser_ver());
            editor.putString(USER_FRAMEID, user.getUserLogoFrameId());
            editor.commit();
        }
    }

    /**
     * Commits only these three keys; other preference entries are left as they are.
     */
    private void saveUserUgc() {
        if (userUgc != null) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString(USER_REPLY, userUgc.getUser_reply());
            editor.putString(USER_TOPIC, userUgc.getUser_topic());
            editor.putString(USER_GAME_INFO, userUgc.getGameinfo());
            editor.commit();
        }
    }


    @Override
    public void logout() {
        // Every removal goes into one editor and is applied by a single commit.
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        editor.remove(USER_ID)
                .remove(USER_TOKEN)
                .remove(USER_NICKNAME)
                .remove(USER_AVATAR)
                .remove(USER_SMALL_AVATAR)
                .remove(USER_CREATE_TIME)
                .remove(USER_SEX)
                .remove(USER_QQ)
                .remove(USER_BIRTH_DAY)
                .remove(USER_CITY)
                .remove(USER_GPS)
                .remove(USER_SIGNATURE)
                .remove(USER_PUBLISHES)
                .remove(USER_ATTENTIONS)
                .remove(USER_FANS)
                .remove(USER_PHOTOS)
                .remove(USER_PRIVILEGE)
                .remove(USER_NOTIFY_TYPE)
                .remove(USER_SMAX)
                .remove(USER_STRANGER_SETTING)
                .remove(USER_THIRD_LOGIN)
                .remove(USER_IS_THIRD_LOGIN)
                .remove(USER_EMAIL)
                // 清除用户游戏信息
                .remove(BIND_FIELD)
                .remove(BIND_ENABLE_VOICE)
                .remove(BIND_HERO)
                .remove(BIND_SN_1)
                .remove(BIND_SUMMONER_NAME_1)
                .remove(BIND_ZDL_1)
                .remove(BIND_TIER)
                .remove(BIND_RANK_1)
                .remove(BIND_ICON_1)
                .remove(USER_EMOJI)
                .remove(USER_PHONE)
                .remove(USER_FAV)
                .remove(USER_TOPIC)
                .remove(USER_REPLY)
                .remove(USER_GAME_INFO)
                .remove(USER_VER)
                .remove(MESSAGE_INSTALL_TIME);
        editor.commit();

        // The AppContext user id is set to "0" and then to the empty string, so after logout the
        // id, token and emoji held there are all empty.
        AppContext.getInstance().setmUserId("0");
        user = null;
        userUgc = null;
        AppContext.getInstance().setmUserId("");
        AppContext.getInstance().setmUserToken("");
        AppContext.getInstance().setmEmoji("");
        // The broadcast is sent after memory and storage are cleared, so a receiver that queries
        // this manager sees the logged-out state.
        sendBroadCast();
    }

    public void sendBroadCast() {
        Intent intent = new Intent();
        // The action is the app's package name, so only receivers registered for that exact string
        // get it; it carries isUpData=false and getui=true.
        intent.setAction(AndroidApiUtils.getPackageName(AppEngine.getInstance().getApp()));
        intent.putExtra("isUpData", false);
        intent.putExtra("getui", true);
        AppEngine.getInstance().getApp().sendBroadcast(intent);
    }

    /**
     * Returns the whole days since the account was created, or 0 when not logged in or when created
     * is missing or does not parse as "yyyy-MM-dd HH:mm:ss" in the default time zone.
     */
    @Override
    public long getGapCount() {

        // isLogin can itself call logout when the id or the token is missing.
        if (!isLogin()) {
            return 0;
        }

        Date startDate = null; //开始时间
        Date endDate = null; //结束时间
        long days = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is formatted and parsed back with the same pattern, which drops
        // milliseconds so both dates have the same precision.
        String endStr = sdf.format(new Date());

        String startStr = getUser().getCreated();
        System.out.println("creat" + getUser().getCreated());
        try {
            // A null created value also ends up in this catch, because parse throws on null, so
            // the method returns 0.
            startDate = sdf.parse(startStr);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        try {
            endDate = sdf.parse(endStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //计算天数差

        GregorianCalendar gc = new GregorianCalendar();
        GregorianCalendar gcd = new GregorianCalendar();
        gc.setTime(startDate);
        gcd.setTime(endDate);
        long times = gcd.getTimeInMillis() - gc.getTimeInMillis();//得出时间差

        // Integer division drops partial days: an account created 36 hours ago gives 129,600,000
        // ms / 86,400,000 = 1. A creation time later than now gives zero or a negative count.
        days = times / (1000 * 60 * 60 * 24); //得出天数差

        return days;
    }

    @Override
    public boolean hasVerCode(String ver) {
        // Matches by substring: with user_ver "12", a ver of "1" or "2" is true as well as "12".
        // An empty ver, no user or an empty user_ver gives false.
        return !TextUtils.isEmpty(ver) && user != null && !TextUtils.isEmpty(user.getUser_ver()) && user.getUser_ver().contains(ver);
    }

    /** Page 3: the server's invite-friends page for the signed-in user, in the app's web view. */
    @Override
    public void gotoExternalPage(Context context, int page, Bundle bundle) {
        if (page != 3) {
            LogTool.e("No user page " + page);
            return;
        }
        // A bundle passed in by the caller is filled in place, so any title or URL it already held
        // is overwritten.
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putString(WebViewActivity.PARAM_TITLE, "邀请好友");
        args.putString(WebViewActivity.PARAM_WEBURL, GameApiClient.getServerUrl() + "page/invite?uid=" + getUserId());
        ActivityUtils.next(context, WebViewActivity.class, args);
    }
}
