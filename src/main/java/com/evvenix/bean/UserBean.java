/*
 * Wraps one user record in data under BaseBean's status head. The record is a property holder with
 * a getter and a setter for each field, so a JSON parser that maps by property name fills it
 * directly. UserInfoHelper hands the record to the other modules through getUser and saveUser.
 */
package com.evvenix.bean;

/**
 * The signed-in user as the server sends it and UserManager keeps it. sex: 1 male, 2 female.
 */
public class UserBean extends BaseBean {
    /**
     * Null when the answer carries no data object, so check it before reading the record.
     */
    private UserMasterBean data;

    public UserMasterBean getData() {
        return data;
    }

    public void setData(UserMasterBean data) {
        this.data = data;
    }

    /**
     * Static nested so it exists without a UserBean; the user helpers pass it on its own.
     */
    public static class UserMasterBean {
        /**
         * UserInfoHelper.getUserId turns a null here into "", so code going through the helper
         * never sees a null id.
         */
        private String user_id;
        /**
         * UserInfoHelper.getToken returns this as is, so a signed-in record without a token also
         * yields null there, not only a signed-out user.
         */
        private String token;
        private String nickname;
        private String avatar;
        private String avatar_small;
        private String created;
        private String qq;
        private String birth;
        private String city;
        private String gps;
        private String signature;
        /**
         * Counts such as publishes, attentions, fans and photos arrive as text. Parsing them as
         * numbers throws on null or non-digit values, so guard before doing arithmetic.
         */
        private String publishes;
        private String attentions;
        private String fans;
        private String photos;
        private String privilege;
        /**
         * This field and reject_stranger_msg are strings, so compare them with equals, not ==.
         */
        private String notify_type;
        private String smax;
        private String reject_stranger_msg;
        private String email;
        private String emoji;
        private String phone;
        private String user_fav;
        private String user_ver;
        /**
         * The only camel-case field. A parser mapping by property name expects the key
         * userLogoFrameId here, unlike the snake_case keys of the rest.
         */
        private String userLogoFrameId;
        /**
         * A primitive, so a record that lacks sex reads 0, which neither 1 nor 2 names.
         */
        private int sex;
        /**
         * A primitive, so an absent value reads false.
         */
        private boolean third_part_user;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * The smaller variant of avatar, and either may be null. ImageOptions.avatarOptions shows
         * the visitor picture for an empty uri.
         */
        public String getAvatar_small() {
            return avatar_small;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getPublishes() {
            return publishes;
        }

        public void setPublishes(String publishes) {
            this.publishes = publishes;
        }

        public String getAttentions() {
            return attentions;
        }

        public void setAttentions(String attentions) {
            this.attentions = attentions;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getPhotos() {
            return photos;
        }

        public void setPhotos(String photos) {
            this.photos = photos;
        }

        public String getPrivilege() {
            return privilege;
        }

        public void setPrivilege(String privilege) {
            this.privilege = privilege;
        }

        public String getNotify_type() {
            return notify_type;
        }

        public void setNotify_type(String notify_type) {
            this.notify_type = notify_type;
        }

        public String getSmax() {
            return smax;
        }

        public void setSmax(String smax) {
            this.smax = smax;
        }

        public String getReject_stranger_msg() {
            return reject_stranger_msg;
        }

        public void setReject_stranger_msg(String reject_stranger_msg) {
            this.reject_stranger_msg = reject_stranger_msg;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getEmoji() {
            return emoji;
        }

        public void setEmoji(String emoji) {
            this.emoji = emoji;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUser_fav() {
            return user_fav;
        }

        public void setUser_fav(String user_fav) {
            this.user_fav = user_fav;
        }

        public String getUser_ver() {
            return user_ver;
        }

        public void setUser_ver(String user_ver) {
            this.user_ver = user_ver;
        }

        public String getUserLogoFrameId() {
            return userLogoFrameId;
        }

        public void setUserLogoFrameId(String userLogoFrameId) {
            this.userLogoFrameId = userLogoFrameId;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        /**
         * The is-prefixed getter makes the bean property third_part_user, matching the field, for
         * parsers that read accessors.
         */
        public boolean isThird_part_user() {
            return third_part_user;
        }

        public void setThird_part_user(boolean third_part_user) {
            this.third_part_user = third_part_user;
        }
    }
}
