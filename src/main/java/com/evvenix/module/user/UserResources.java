/*
 * Collects the user module's generated resource ids in nested classes by kind: strings, layouts,
 * view ids, drawables, colours and styleables. Code can then reach them through one class. Each
 * field holds the same value as the R entry it names, so renaming or removing a resource breaks
 * compilation here. Field names follow the R names, except ColorRes.t_1, which points at
 * text_main.
 */
package com.evvenix.module.user;

/**
 * The user module's resources by kind: aliases to com.evvenix.module.user.R values.
 */
public class UserResources {
    /**
     * String ids, for getString or setText.
     */
    public static class StringRes {
        public static final int chat_attention = R.string.chat_attention;
        public static final int feedback_chat = R.string.feedback_chat;
        public static final int feedback_list_attention = R.string.feedback_list_attention;
        public static final int is_closed = R.string.is_closed;
        public static final int max_text_length = R.string.max_text_length;
        public static final int negative_text = R.string.negative_text;
        public static final int no_return = R.string.no_return;
        public static final int positive_text = R.string.positive_text;
        public static final int resend_attention = R.string.resend_attention;
        public static final int returned = R.string.returned;
        public static final int sd_no_exist = R.string.sd_no_exist;
        public static final int send_msg_attention = R.string.send_msg_attention;
        public static final int start_camera_failed = R.string.start_camera_failed;
    }

    /**
     * Layout ids, for inflation.
     */
    public static class LayoutRes {
        public static final int activity_feed_back_chat = R.layout.activity_feed_back_chat;
        public static final int feedback_chat_left_items = R.layout.feedback_chat_left_items;
        public static final int feedback_chat_right_items = R.layout.feedback_chat_right_items;
        public static final int global_empty_loading = R.layout.global_empty_loading;
        public static final int global_retry_loading = R.layout.global_retry_loading;
        public static final int my_feedback_list_items = R.layout.my_feedback_list_items;
    }

    /**
     * View ids, for findViewById.
     */
    public static class IdRes {
        public static final int bar_bottom = R.id.bar_bottom;
        public static final int btn_camera = R.id.btn_camera;
        public static final int btn_media_pls = R.id.btn_media_pls;
        public static final int btn_send_msg = R.id.btn_send_msg;
        public static final int btn_send_photo = R.id.btn_send_photo;
        public static final int chat_status = R.id.chat_status;
        public static final int create_time = R.id.create_time;
        public static final int et_msg_input = R.id.et_msg_input;
        public static final int feedback_content = R.id.feedback_content;
        public static final int first_type = R.id.first_type;
        /**
         * Shares its name with LayoutRes.global_retry_loading but holds the view id; the separate
         * nested classes keep the two from clashing.
         */
        public static final int global_retry_loading = R.id.global_retry_loading;
        public static final int im_tv_time = R.id.im_tv_time;
        public static final int image_content = R.id.image_content;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_content = R.id.iv_content;
        public static final int iv_msg_status = R.id.iv_msg_status;
        public static final int list_view = R.id.list_view;
        public static final int ll_media = R.id.ll_media;
        public static final int loading_status = R.id.loading_status;
        public static final int pb_load_more = R.id.pb_load_more;
        public static final int pb_status = R.id.pb_status;
        public static final int question_type = R.id.question_type;
        public static final int rl_chat_item_content = R.id.rl_chat_item_content;
        public static final int seconed_type = R.id.seconed_type;
        public static final int status = R.id.status;
        public static final int tv_content = R.id.tv_content;
    }

    /**
     * Drawable ids; the names follow the R names as they stand.
     */
    public static class DrawableRes {
        public static final int btn__toolbar_keyboard_selector = R.drawable.btn__toolbar_keyboard_selector;
        public static final int customer_avator = R.drawable.customer_avator;
        public static final int global_bottom_tool_more = R.drawable.global_bottom_tool_more;
        public static final int visitor_avator = R.drawable.visitor_avator;
    }

    /**
     * Plain colour ids, resolved directly rather than through the theme.
     */
    public static class ColorRes {
        /** The main text colour. */
        public static final int t_1 = R.color.text_main;
        /**
         * t_19_1 and t_19_3 also have theme attribute indexes of the same names in StyleableRes.
         */
        public static final int t_19_1 = R.color.t_19_1;
        public static final int t_19_3 = R.color.t_19_3;
    }

    /**
     * EvvenixTheme is the attribute id array to pass to obtainStyledAttributes. Each EvvenixTheme_
     * field is an index into the returned TypedArray. For example, getColor(EvvenixTheme_t_1,
     * fallback) reads that attribute's colour.
     */
    public static class StyleableRes {
        public static final int[] EvvenixTheme = R.styleable.EvvenixTheme;
        public static final int EvvenixTheme_t_1 = R.styleable.EvvenixTheme_t_1;
        public static final int EvvenixTheme_t_19_1 = R.styleable.EvvenixTheme_t_19_1;
        public static final int EvvenixTheme_t_19_3 = R.styleable.EvvenixTheme_t_19_3;
    }
}
