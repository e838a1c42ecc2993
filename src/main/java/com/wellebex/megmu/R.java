package com.wellebex.megmu;

public final class R {

    public static final class anim {
        public static final int hlgb_slide_in_right = 2130968588;
        public static final int hlgb_slide_out_left = 2130968589;
    }

    public static final class color {
        public static final int black = 2131558418;
        public static final int gray = 2131558456;
        public static final int qii_app_accordion_background = 2131558634;
        public static final int qii_copy_right_font_color = 2131558639;
        public static final int qii_copy_right_version_font_color = 2131558640;
        public static final int qii_list_cache_color_hint = 2131558651;
        public static final int qii_listview_item_font_color = 2131558655;
        public static final int qii_quote_nomal_text_color = 2131558664;
        public static final int white = 2131558699;
        public static final int window_background = 2131558701;
    }

    public static final class dimen {
        public static final int font_size_10 = 2131296341;
        public static final int font_size_11 = 2131296342;
        public static final int font_size_12 = 2131296343;
        public static final int font_size_14 = 2131296345;
        public static final int font_size_16 = 2131296347;
        public static final int font_size_18 = 2131296349;
        public static final int font_size_20 = 2131296351;
        public static final int font_size_8 = 2131296359;
    }

    public static final class drawable {
        public static final int action_sheet_corners_bg = 2130837573;
        public static final int arrow_right = 2130837575;
        public static final int icon = 2130837783;
        public static final int list_divider = 2130837794;
    }

    public static final class id {
        public static final int FeedBackDescriptionTV = 2131624132;
        public static final int app_version_tv = 2131624130;
        public static final int buyButton = 2131624818;
        public static final int contentLayout = 2131624129;
        public static final int continueButton = 2131624819;
        public static final int copyrightInfoLayout = 2131624128;
        public static final int description_tv = 2131624134;
        public static final int disclaimer_tv = 2131624133;
        public static final int img = 2131624907;
        public static final int img_arrow = 2131624908;
        public static final int level2_infotip = 2131624817;
        public static final int lh_list = 2131624177;
        public static final int list_divider = 2131624909;
        public static final int text = 2131624500;
        public static final int versionNumbers = 2131624131;
    }

    public static final class layout {
        public static final int activity_qii_other_copy_right = 2130903067;
        public static final int activity_qii_other_copy_right_button_gmu = 2130903068;
        public static final int fragment_navigation_menu = 2130903078;
        public static final int qii_level2_infotip = 2130903192;
        public static final int qii_setting_simple_list_item = 2130903193;
    }

    public static final class string {
        public static final int common_pic_description = 2131165234;
        public static final int qii_copy_right_txt = 2131165451;
        public static final int qii_copy_right_versionNumber = 2131165452;
        public static final int qii_setting_quote_setting_GSM = 2131165502;
        public static final int qii_setting_quote_setting_WIFI = 2131165503;
    }
}
