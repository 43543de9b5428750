package cn.welvarex.liveness;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int black = 0x7f060026;
        public static final int color_orange = 0x7f060043;
        public static final int gray_background = 0x7f0600a5;
        public static final int splite_line = 0x7f060151;
        public static final int text_black = 0x7f06015a;
        public static final int text_color = 0x7f06015b;
        public static final int text_notice_gray = 0x7f06015e;

        public static final int white = 0x7f060190;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_disable_sound_ext = 0x7f080194;
        public static final int ic_enable_sound_ext = 0x7f080195;
        public static final int ic_launcher_background = 0x7f080198;
        public static final int icon_request_progress = 0x7f0801b9;
        public static final int welvarex_alert_bg = 0x7f0801fc;
        public static final int welvarex_alert_btn_left_pressed = 0x7f0801fd;
        public static final int welvarex_alert_btn_right_pressed = 0x7f0801fe;
        public static final int welvarex_alert_btn_single_pressed = 0x7f0801ff;
        public static final int welvarex_alertdialog_left_selector = 0x7f080200;
        public static final int welvarex_alertdialog_right_selector = 0x7f080201;
        public static final int welvarex_alertdialog_single_selector = 0x7f080202;
        public static final int welvarex_dialog_icon_glasses = 0x7f080203;
        public static final int welvarex_dialog_icon_light = 0x7f080204;
        public static final int welvarex_dialog_icon_phone = 0x7f080205;
        public static final int welvarex_dialog_icon_time = 0x7f080206;
        public static final int welvarex_icon_close = 0x7f080207;
        public static final int welvarex_icon_return = 0x7f080208;
        public static final int welvarex_icon_sound_disable = 0x7f080209;
        public static final int welvarex_icon_sound_enable = 0x7f08020a;
        public static final int welvarex_mask_background = 0x7f08020b;
        public static final int welvarex_shape_dialog_bg = 0x7f08020c;
        public static final int welvarex_trans_bg = 0x7f08020d;
    }

    public static final class id {
        private id() {
        }

        public static final int dialog_cancel = 0x7f090221;
        public static final int dialog_content = 0x7f090223;
        public static final int dialog_content_split = 0x7f090224;
        public static final int dialog_ok = 0x7f090229;
        public static final int dialog_title = 0x7f09022c;

        public static final int lLayout_bg = 0x7f0903b4;

        public static final int welvarex_dialog_btn = 0x7f0903ec;

        public static final int welvarex_return_btn = 0x7f0903ed;
        public static final int liveness_face_round = 0x7f0903f8;

        public static final int liveness_root_layout = 0x7f0903f9;

        public static final int liveness_sound = 0x7f0903fa;
        public static final int liveness_surface_layout = 0x7f0903fb;
    }

    public static final class layout {
        private layout() {
        }

        public static final int welvarex_activity_liveness = 0x7f0c012c;

        public static final int welvarex_dialog_liveness_detct_fail = 0x7f0c012d;
    }

    public static final class raw {
        private raw() {
        }

        public static final int welvarex_notice_blink = 0x7f100002;
        public static final int welvarex_notice_mouth = 0x7f100003;
        public static final int welvarex_notice_nod = 0x7f100004;
        public static final int welvarex_notice_yaw = 0x7f100005;
    }

    public static final class string {
        private string() {
        }

        public static final int dialog_detect_face_lose_tip = 0x7f1100af;
        public static final int dialog_detect_fail = 0x7f1100b0;
        public static final int dialog_detect_fail_help_tip = 0x7f1100b1;
        public static final int dialog_exit = 0x7f1100b2;
        public static final int dialog_light_enough = 0x7f1100b3;

        public static final int dialog_title_detect_fail = 0x7f1100b6;
        public static final int dialog_title_detect_interrupt = 0x7f1100b7;
        public static final int dialog_title_detect_timeout = 0x7f1100b8;
        public static final int dialog_try_again = 0x7f1100b9;
        public static final int welvarex_cancel_text = 0x7f110103;
        public static final int welvarex_failure_dialog_glasses_notice = 0x7f110104;
        public static final int welvarex_failure_dialog_light_notice = 0x7f110105;
        public static final int welvarex_failure_dialog_phone_notice = 0x7f110106;
        public static final int welvarex_ok_text = 0x7f110107;
    }

    public static final class style {
        private style() {
        }

        public static final int AlertDialogStyle = 0x7f120005;
    }
}
