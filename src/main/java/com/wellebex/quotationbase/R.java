package com.wellebex.quotationbase;

public final class R {

    public static final class attr {
        public static final int ModePullBoth = 2130772192;
        public static final int ModePullDownToUp = 2130772191;
        public static final int ModePullUpToDown = 2130772190;
        public static final int adapterViewBackground = 2130772187;
        public static final int headerBackground = 2130772188;
        public static final int headerTextColor = 2130772189;
    }

    public static final class color {
        public static final int gmu_business_icon_text = 2131558451;
        public static final int gmu_market_icon_us = 2131558455;
        public static final int hlqb_action_sheet_item_color = 2131558481;
        public static final int hlqb_black = 2131558482;
        public static final int hlqb_c000000 = 2131558483;
        public static final int hlqb_c494949 = 2131558484;
        public static final int hlqb_c666666 = 2131558485;
        public static final int hlqb_cebebeb = 2131558486;
        public static final int hlqb_cffffff = 2131558487;
        public static final int hlqb_common_hsv_bg = 2131558488;
        public static final int hlqb_common_hsv_splite_line_bg = 2131558489;
        public static final int hlqb_common_hsv_tv_default = 2131558490;
        public static final int hlqb_common_list_bg_black = 2131558491;
        public static final int hlqb_common_list_bg_gold = 2131558492;
        public static final int hlqb_common_list_bg_white = 2131558493;
        public static final int hlqb_dark_red = 2131558494;
        public static final int hlqb_gray = 2131558499;
        public static final int hlqb_label_color = 2131558500;
        public static final int hlqb_qii_app_accordion_background = 2131558501;
        public static final int hlqb_qii_app_accordion_title_color = 2131558502;
        public static final int hlqb_qii_app_navi_bar_font_color_selected = 2131558503;
        public static final int hlqb_qii_feedback_reply_bgc = 2131558504;
        public static final int hlqb_qii_gridview_font_color = 2131558505;
        public static final int hlqb_qii_list_cache_color_hint = 2131558506;
        public static final int hlqb_qii_listview_item_font_color = 2131558507;
        public static final int hlqb_qii_listview_shape_gradient_end_color = 2131558508;
        public static final int hlqb_qii_listview_shape_gradient_start_color = 2131558509;
        public static final int hlqb_qii_listview_shape_stroke_color = 2131558510;
        public static final int hlqb_qii_main_bg = 2131558511;
        public static final int hlqb_qii_quote_label = 2131558512;
        public static final int hlqb_qii_quote_nomal_text_color = 2131558513;
        public static final int hlqb_qii_social_contract_channel_trans_comment_font_color = 2131558514;
        public static final int hlqb_red = 2131558515;
        public static final int hlqb_stock_code_color = 2131558516;
        public static final int hlqb_stock_name_color = 2131558517;
        public static final int hlqb_title_button_color = 2131558519;
        public static final int hlqb_transparent = 2131558520;
        public static final int hlqb_white = 2131558521;
        public static final int hlqb_window_background = 2131558522;
        public static final int transparent = 2131558698;
    }

    public static final class dimen {
        public static final int font_size_10 = 2131296341;
        public static final int font_size_12 = 2131296343;
        public static final int font_size_13 = 2131296344;
        public static final int font_size_14 = 2131296345;
        public static final int font_size_16 = 2131296347;
        public static final int font_size_18 = 2131296349;
        public static final int font_size_20 = 2131296351;
        public static final int font_size_8 = 2131296359;
        public static final int hlqb_apps_customize_cell_height = 2131296368;
        public static final int hlqb_apps_customize_cell_width = 2131296369;
        public static final int hlqb_apps_trash_cell_height = 2131296370;
        public static final int hlqb_business_flag_cell_heigth = 2131296371;
        public static final int hlqb_business_flag_cell_width = 2131296372;
        public static final int hlqb_business_flag_font_size = 2131296373;
        public static final int hlqb_first_business_flag_cell_left_margin = 2131296374;
        public static final int hlqb_first_business_flag_cell_right_margin = 2131296375;
        public static final int hlqb_market_flag_cell_height = 2131296376;
        public static final int hlqb_market_flag_cell_width = 2131296377;
        public static final int hlqb_market_flag_font_size = 2131296378;
        public static final int hlqb_navigate_bar_height = 2131296379;
        public static final int hlqb_navigate_bar_selected_line_height = 2131296380;
        public static final int hlqb_scroll_table_item_height = 2131296381;
        public static final int hlqb_second_business_flag_cell_left_margin = 2131296382;
        public static final int hlqb_second_business_flag_cell_right_margin = 2131296383;
        public static final int hlqb_table_item_height = 2131296384;
    }

    public static final class drawable {
        public static final int gmu_business_icon = 2130837599;
        public static final int gmu_market_icon_us = 2130837601;
        public static final int hlqb_action_sheet_corners_bg = 2130837651;
        public static final int hlqb_common_arrow_down_gray = 2130837652;
        public static final int hlqb_common_arrow_up_gray = 2130837653;
        public static final int hlqb_common_list_divider = 2130837654;
        public static final int hlqb_common_list_refresh_header_arrow = 2130837655;
        public static final int hlqb_common_list_selector_background = 2130837656;
        public static final int hlqb_common_list_selector_background_focus = 2130837657;
        public static final int hlqb_editstock_checkbox = 2130837658;
        public static final int hlqb_editstock_checkbox_e = 2130837659;
        public static final int hlqb_editstock_checkbox_img = 2130837660;
        public static final int hlqb_grabber = 2130837666;
        public static final int hlqb_home_quote_rank_button_img = 2130837667;
        public static final int hlqb_home_quote_shhk_button_img = 2130837668;
        public static final int hlqb_home_quote_szhk_button_img = 2130837669;
        public static final int hlqb_hs_cloud_icon = 2130837670;
        public static final int hlqb_infonew_btn = 2130837671;
        public static final int hlqb_ontop = 2130837672;
        public static final int hlqb_qii_accordion_more = 2130837673;
        public static final int hlqb_qii_accordion_type1logo = 2130837674;
        public static final int hlqb_qii_accordion_type1logo_down = 2130837675;
        public static final int hlqb_qii_accordion_type1logo_right = 2130837676;
        public static final int hlqb_qii_btn_back = 2130837677;
        public static final int hlqb_qii_btn_not_del = 2130837678;
        public static final int hlqb_qii_list_divider = 2130837679;
        public static final int hlqb_qii_recommented_product = 2130837680;
        public static final int hlqb_qii_red_rectangle = 2130837681;
        public static final int hlqb_qw_list_refresh_header_arrow = 2130837686;
        public static final int hlqb_selector_title_back_btn = 2130837688;
        public static final int hlqb_spinner_black_48 = 2130837690;
        public static final int hlqb_x_style_rounded_rectangle_system_notification = 2130837694;
        public static final int new_function_dotview = 2130837806;
    }

    public static final class id {
        public static final int CommonListRefreshImageView = 2131624309;
        public static final int CommonListRefreshProgressBar = 2131624308;
        public static final int CommonListRefreshPullLable = 2131624306;
        public static final int PullsFreshLVArrow = 2131624311;
        public static final int PullsFreshLVClewNextPullsFresh = 2131624313;
        public static final int PullsFreshLVClewPreviousFresh = 2131624314;
        public static final int PullsFreshLVProgressBar = 2131624312;
        public static final int PullsFreshLVRL = 2131624310;
        public static final int ScrollTableHeaderBg = 2131624334;
        public static final int StockDetailsBottmMenu_AddMyStock = 2131623936;
        public static final int StockDetailsBottmMenu_Comment = 2131623937;
        public static final int StockDetailsBottmMenu_Custom = 2131623938;
        public static final int added_cb = 2131624175;
        public static final int app_icon = 2131624169;
        public static final int author_tv = 2131624174;
        public static final int common_list_refresh_pull_time = 2131624307;
        public static final int container = 2131624340;
        public static final int container_1 = 2131624171;
        public static final int container_2 = 2131624172;
        public static final int delBtn = 2131624339;
        public static final int delBtnContainer = 2131624338;
        public static final int dragId = 2131624344;
        public static final int empty = 2131624304;
        public static final int ggtRemainderTab = 2131624320;
        public static final int ggtRemainderVal = 2131624319;
        public static final int hgtRemainderContainer = 2131624315;
        public static final int hgtRemainderTab = 2131624317;
        public static final int hgtRemainderVal = 2131624316;
        public static final int hlqb_Key_Widget_NavigateView_ImageView_Id = 2131623952;
        public static final int hlqb_Key_Widget_NavigateView_TextView_Id = 2131623953;
        public static final int hlqb_future_related_index = 2131623954;
        public static final int home_button = 2131624125;
        public static final int icon = 2131624078;
        public static final int image = 2131624075;
        public static final int lead_stock_change_percent = 2131624348;
        public static final int lead_stock_name = 2131624346;
        public static final int lead_stock_price_change = 2131624347;
        public static final int linear = 2131624322;
        public static final int list = 2131624127;
        public static final int loading_img = 2131624192;
        public static final int name = 2131624170;
        public static final int newest_flag = 2131624173;
        public static final int ontopId = 2131624343;
        public static final int qii_msg_loadding_clew = 2131624193;
        public static final int quote_updown_percent = 2131624345;
        public static final int quotre_bid_sell_table = 2131624194;
        public static final int screen = 2131624047;
        public static final int scroll_table_content_widget = 2131624329;
        public static final int scroll_table_fixed_content_ll = 2131624331;
        public static final int scroll_table_fixed_title_ll = 2131624335;
        public static final int scroll_table_head_widget = 2131624328;
        public static final int scroll_table_moveable_content_hsv = 2131624332;
        public static final int scroll_table_moveable_content_ll = 2131624333;
        public static final int scroll_table_moveable_title_hsv = 2131624336;
        public static final int scroll_table_moveable_title_ll = 2131624337;
        public static final int scroll_table_scroll_view = 2131624330;
        public static final int stock_code = 2131624342;
        public static final int stock_name = 2131624341;
        public static final int system_notification_button = 2131624197;
        public static final int system_notification_content = 2131624196;
        public static final int system_notification_title = 2131624195;
        public static final int text_hint_xiane = 2131624318;
        public static final int text_hint_xiane_2 = 2131624321;
        public static final int text_point = 2131624324;
        public static final int title_text = 2131624126;
        public static final int txt = 2131624323;
        public static final int widget_refresh_list_general = 2131624305;
    }

    public static final class layout {
        public static final int hlqb_activity_qii_add_application = 2130903098;
        public static final int hlqb_cell_layout = 2130903099;
        public static final int hlqb_common_list_refresh_general = 2130903100;
        public static final int hlqb_common_list_refresh_header = 2130903101;
        public static final int hlqb_common_list_refresh_splite_header = 2130903102;
        public static final int hlqb_qii_hgt_remainder_layout = 2130903103;
        public static final int hlqb_qii_progress_dialog = 2130903104;
        public static final int hlqb_qii_quote_index_button = 2130903105;
        public static final int hlqb_qii_widget_system_notification = 2130903106;
        public static final int hlqb_qw_scroll_table_list_view_scrolls = 2130903109;
        public static final int hlqb_qw_scroll_table_list_view_scrolls_content = 2130903110;
        public static final int hlqb_qw_scroll_table_list_view_scrolls_head = 2130903111;
        public static final int hlqb_widget_qii_item_list_element = 2130903112;
        public static final int hlqb_widget_qii_item_list_element_ineditcollect = 2130903113;
        public static final int hlqb_widget_qii_quote_block_item = 2130903114;
    }

    public static final class string {
        public static final int hlms_allcancel = 2131165274;
        public static final int hlms_keyboard_delete_bigspace = 2131165275;
        public static final int hlms_selectall = 2131165276;
        public static final int hlqb_LoadingData = 2131165277;
        public static final int hlqb_PullDownTurnPage = 2131165278;
        public static final int hlqb_PullUpTurnPage = 2131165279;
        public static final int hlqb_ReleaseDownTurnPage = 2131165280;
        public static final int hlqb_ReleaseUpTurnPage = 2131165281;
        public static final int hlqb_app_name = 2131165282;
        public static final int hlqb_common_description = 2131165283;
        public static final int hlqb_common_refresh_splite_page_lv_next_pulls_fresh_clew = 2131165284;
        public static final int hlqb_common_refresh_splite_page_lv_previous_time_fresh_clew = 2131165285;
        public static final int hlqb_empty = 2131165286;
        public static final int hlqb_info_server_path_news = 2131165287;
        public static final int hlqb_info_server_path_query = 2131165288;
        public static final int hlqb_info_server_path_version3 = 2131165289;
        public static final int hlqb_last_loading = 2131165290;
        public static final int hlqb_loading = 2131165291;
        public static final int hlqb_qii_apk_download_url = 2131165292;
        public static final int hlqb_qii_msg_loadding = 2131165293;
        public static final int hlqb_qii_quote_price_null = 2131165294;
        public static final int hlqb_qii_recommend_product_default_content = 2131165295;
    }

    public static final class anim {
        public static final int hlqb_loading_animation = 2130968591;
        public static final int hlqb_slide_in_left = 2130968592;
        public static final int hlqb_slide_in_right = 2130968593;
        public static final int hlqb_slide_out_left = 2130968594;
        public static final int hlqb_slide_out_right = 2130968595;
    }

    public static final class raw {
        public static final int hlqb_market_config = 2131099650;
        public static final int hlqb_server_config = 2131099651;
    }

    public static final class style {
        public static final int hlqb_qii_progress_dialog = 2131362172;
    }

    public static final class styleable {
        public static final int[] hlqb_PullToRefresh = {R.attr.adapterViewBackground, R.attr.headerBackground, R.attr.headerTextColor, R.attr.ModePullUpToDown, R.attr.ModePullDownToUp, R.attr.ModePullBoth};
        public static final int hlqb_PullToRefresh_adapterViewBackground = 0;
        public static final int hlqb_PullToRefresh_headerBackground = 1;
        public static final int hlqb_PullToRefresh_headerTextColor = 2;
        public static final int hlqb_PullToRefresh_ModePullBoth = 5;
        public static final int hlqb_PullToRefresh_ModePullDownToUp = 4;
        public static final int hlqb_PullToRefresh_ModePullUpToDown = 3;
    }
}
