package com.ixnoro.chat_plus;

/** @noinspection ALL*/
public final class R {
    private R() {}

    public static final class anim {
        public static final int fade_in_left = 0x7f02001c;
        public static final int fade_in_right = 0x7f02001d;
        public static final int fadein = 0x7f02001e;
        public static final int fadeout = 0x7f02001f;
        public static final int left_to_right_anim = 0x7f020021;
        public static final int right_to_left_anim = 0x7f020034;
        public static final int slide_in_right = 0x7f020035;
        public static final int slide_out_right = 0x7f020036;

        private anim() {}
    }

    public static final class array {
        public static final int content_mode_text = 0x7f030000;
        public static final int system_name = 0x7f030001;

        private array() {}
    }

    public static final class color {

        public static final int action_bar = 0x7f06001b;
        public static final int black = 0x7f060022;
        public static final int green_color = 0x7f06006f;
        public static final int half_transparent_white = 0x7f060070;
        public static final int ic_launcher_background = 0x7f060073;
        public static final int light_blue = 0x7f060074;
        public static final int main_color = 0x7f0601bc;
        public static final int platinum = 0x7f06025e;
        public static final int purple_200 = 0x7f06026a;
        public static final int purple_500 = 0x7f06026b;
        public static final int purple_700 = 0x7f06026c;
        public static final int red = 0x7f06026d;
        public static final int teal_200 = 0x7f06027a;
        public static final int teal_700 = 0x7f06027b;
        public static final int white = 0x7f06027f;

        private color() {}
    }


    public static final class drawable {

        public static final int ai_image_generator = 0x7f080074;
        public static final int badge_style = 0x7f080077;
        public static final int chat_logo = 0x7f080081;
        public static final int chatplus_logo = 0x7f080082;
        public static final int download_btn_enable_disable = 0x7f08009b;
        public static final int edit_icon = 0x7f08009c;
        public static final int edit_text_dialog_bg = 0x7f08009d;
        public static final int element_radius = 0x7f08009e;
        public static final int et_border = 0x7f08009f;
        public static final int google = 0x7f080199;
        public static final int ic_baseline_arrow_back_24 = 0x7f08019e;
        public static final int ic_baseline_arrow_left_24 = 0x7f08019f;
        public static final int ic_baseline_chat_24 = 0x7f0801a0;
        public static final int ic_baseline_close_24 = 0x7f0801a1;
        public static final int ic_baseline_delete_24 = 0x7f0801a2;
        public static final int ic_baseline_download_24 = 0x7f0801a3;
        public static final int ic_baseline_download_24_disable = 0x7f0801a4;
        public static final int ic_baseline_edit_24 = 0x7f0801a5;
        public static final int ic_baseline_edit_24_white = 0x7f0801a6;
        public static final int ic_baseline_edit_black_24 = 0x7f0801a7;
        public static final int ic_baseline_error_24 = 0x7f0801a8;
        public static final int ic_baseline_favorite_border_24 = 0x7f0801a9;
        public static final int ic_baseline_format_size_24 = 0x7f0801aa;
        public static final int ic_baseline_home_24 = 0x7f0801ab;
        public static final int ic_baseline_image_24 = 0x7f0801ac;
        public static final int ic_baseline_image_24_main_color = 0x7f0801ad;
        public static final int ic_baseline_image_24_white = 0x7f0801ae;
        public static final int ic_baseline_info_24 = 0x7f0801af;
        public static final int ic_baseline_keyboard_arrow_left_24 = 0x7f0801b0;
        public static final int ic_baseline_keyboard_arrow_right_24 = 0x7f0801b1;
        public static final int ic_baseline_keyboard_voice_24 = 0x7f0801b2;
        public static final int ic_baseline_keyboard_voice_white_24 = 0x7f0801b3;
        public static final int ic_baseline_language_24 = 0x7f0801b4;
        public static final int ic_baseline_lock_24 = 0x7f0801b5;
        public static final int ic_baseline_logout_24 = 0x7f0801b6;
        public static final int ic_baseline_more_vert_24 = 0x7f0801b7;
        public static final int ic_baseline_notifications_24 = 0x7f0801b8;
        public static final int ic_baseline_person_24 = 0x7f0801b9;
        public static final int ic_baseline_person_24_black = 0x7f0801ba;
        public static final int ic_baseline_person_24_platinum = 0x7f0801bb;
        public static final int ic_baseline_record_voice_over_24 = 0x7f0801bc;
        public static final int ic_baseline_redo_24 = 0x7f0801bd;
        public static final int ic_baseline_refresh_24 = 0x7f0801be;
        public static final int ic_baseline_search_24 = 0x7f0801bf;
        public static final int ic_baseline_send_24 = 0x7f0801c0;
        public static final int ic_baseline_send_white_24 = 0x7f0801c1;
        public static final int ic_baseline_settings_24 = 0x7f0801c2;
        public static final int ic_baseline_share_24 = 0x7f0801c3;
        public static final int ic_baseline_share_24_disable = 0x7f0801c4;
        public static final int ic_baseline_share_24_main_color = 0x7f0801c5;
        public static final int ic_baseline_store_24 = 0x7f0801c6;
        public static final int ic_baseline_translate_24 = 0x7f0801c7;
        public static final int ic_baseline_undo_24 = 0x7f0801c8;
        public static final int ic_launcher_background = 0x7f0801cc;
        public static final int ic_launcher_foreground = 0x7f0801cd;
        public static final int ic_round_add_24 = 0x7f0801d5;
        public static final int img_loading_err = 0x7f0801d6;
        public static final int img_loading_placeholder = 0x7f0801d7;
        public static final int img_tips_background_bubble = 0x7f0801d8;
        public static final int intro_card_shape = 0x7f0801d9;
        public static final int intro_img = 0x7f0801da;
        public static final int share_btn_enable_disable = 0x7f080223;
        public static final int spinner_border = 0x7f080224;
        public static final int spinner_hide_border = 0x7f080225;
        public static final int squre = 0x7f080226;
        public static final int store_img_border = 0x7f080227;
        public static final int transparent_bg = 0x7f08022b;

        private drawable() {}
    }

    /** @noinspection ALL*/
    public static final class id {
        public static final int action_about_us = 0x7f090075;
        public static final int action_clear_chat = 0x7f09007d;
        public static final int action_menu_search = 0x7f090084;
        public static final int action_search = 0x7f090088;
        public static final int action_share = 0x7f090089;
        public static final int adView = 0x7f09008d;
        public static final int adViewChat = 0x7f09008e;
        public static final int adViewImgGen = 0x7f09008f;
        public static final int animationView = 0x7f09009b;
        public static final int appBarLayout = 0x7f09009e;
        public static final int bottomNavigation = 0x7f0900af;
        public static final int buttonCheckInternet = 0x7f0900b9;
        public static final int buttonCreateProfileFrag = 0x7f0900ba;
        public static final int buttonCreateProfileSettings = 0x7f0900bb;
        public static final int buttonCreateProfileStore = 0x7f0900bc;
        public static final int buttonEditProfileSettings = 0x7f0900bd;
        public static final int buttonGetStarted = 0x7f0900be;
        public static final int buttonLoadMoreMovieRec = 0x7f0900bf;
        public static final int buttonNewNameCancel = 0x7f0900c0;
        public static final int buttonNewNameOk = 0x7f0900c1;
        public static final int buttonNextImageCrop = 0x7f0900c2;
        public static final int buttonUpdateApp = 0x7f0900c4;
        public static final int cardView = 0x7f0900c8;
        public static final int cardViewBot = 0x7f0900c9;
        public static final int cardViewChatMain = 0x7f0900ca;
        public static final int cardViewMe = 0x7f0900cb;
        public static final int cardViewPrompt = 0x7f0900cc;
        public static final int cardViewStoreItem = 0x7f0900ce;
        public static final int circleImageViewChatMain = 0x7f0900db;
        public static final int collapsingToolbar = 0x7f0900e3;
        public static final int constraintLayoutNoInternetChat = 0x7f0900e7;
        public static final int constraintLayoutNoInternetImgGen = 0x7f0900e8;
        public static final int constraintLayoutNormalChat = 0x7f0900e9;
        public static final int constraintLayoutNormalImgGen = 0x7f0900ea;
        public static final int editTextTextNewName = 0x7f09011c;
        public static final int editTextTypeChat = 0x7f09011d;
        public static final int editTextTypeImg = 0x7f09011e;
        public static final int floatingActionButtonChat = 0x7f090138;
        public static final int floatingActionButtonImage = 0x7f090139;
        public static final int floatingActionButtonMain = 0x7f09013a;
        public static final int frameLayoutNavigation = 0x7f09013d;
        public static final int freehandCropView = 0x7f09013e;
        public static final int home_bottom_menu = 0x7f090150;
        public static final int horizontalLineView = 0x7f090152;
        public static final int horizontalLineView2 = 0x7f090153;
        public static final int image = 0x7f09015c;
        public static final int imageButtonDownloadImgGen = 0x7f09015d;
        public static final int imageButtonEditChatName = 0x7f09015e;
        public static final int imageButtonGetMovieRec = 0x7f09015f;
        public static final int imageButtonImageGenTips = 0x7f090160;
        public static final int imageButtonRedoImageCrop = 0x7f090161;
        public static final int imageButtonSendChat = 0x7f090162;
        public static final int imageButtonSendEditImg = 0x7f090163;
        public static final int imageButtonSendImgGen = 0x7f090164;
        public static final int imageButtonShareImgGen = 0x7f090165;
        public static final int imageButtonSignInGoogle = 0x7f090166;
        public static final int imageButtonSignUpGoogle = 0x7f090167;
        public static final int imageButtonStoreItemOptionMenu = 0x7f090168;
        public static final int imageButtonTranslate = 0x7f090169;
        public static final int imageButtonUndoImageCrop = 0x7f09016a;
        public static final int imageButtonVoiceChat = 0x7f09016b;
        public static final int imageButtonVoiceImgGen = 0x7f09016c;
        public static final int imageView = 0x7f09016d;
        public static final int imageView2 = 0x7f09016e;
        public static final int imageView3 = 0x7f09016f;
        public static final int imageView4 = 0x7f090170;
        public static final int imageView40 = 0x7f090171;
        public static final int imageView5 = 0x7f090172;
        public static final int imageView55 = 0x7f090173;
        public static final int imageView551 = 0x7f090174;
        public static final int imageView6 = 0x7f090175;
        public static final int imageView60 = 0x7f090176;
        public static final int imageView601 = 0x7f090177;
        public static final int imageView61 = 0x7f090178;
        public static final int imageView611 = 0x7f090179;
        public static final int imageViewImgGen = 0x7f09017a;
        public static final int imageViewMoviePoster = 0x7f09017b;
        public static final int imageViewPreview = 0x7f09017c;
        public static final int imageViewStoreItem = 0x7f09017d;
        public static final int imageViewStoreItemView = 0x7f09017e;
        public static final int linearLayout = 0x7f090198;
        public static final int linearLayout2 = 0x7f090199;
        public static final int linearLayout3 = 0x7f09019a;
        public static final int linearLayout4 = 0x7f09019b;
        public static final int linearLayoutCreditsMain = 0x7f09019c;
        public static final int linearLayoutFavouriteSettings = 0x7f09019d;
        public static final int linearLayoutImageAdaMain = 0x7f09019e;
        public static final int linearLayoutImageEditPreview = 0x7f09019f;
        public static final int linearLayoutImageGenTips = 0x7f0901a0;
        public static final int linearLayoutLanguageSettings = 0x7f0901a1;
        public static final int linearLayoutLanguageShowSettings = 0x7f0901a2;
        public static final int linearLayoutLockSettings = 0x7f0901a3;
        public static final int linearLayoutLockStore = 0x7f0901a4;
        public static final int linearLayoutLogOutSettings = 0x7f0901a5;
        public static final int linearLayoutNormalStore = 0x7f0901a6;
        public static final int linearLayoutProgressBarMovieRec = 0x7f0901a7;
        public static final int linearLayoutShowProfileSettings = 0x7f0901a8;
        public static final int linearLayoutSpinnerHideShowButton = 0x7f0901a9;
        public static final int linearLayoutSpinnerHideShowButtonMain = 0x7f0901aa;
        public static final int linearLayoutSpinnerHideShowMain = 0x7f0901ab;
        public static final int linearLayoutTextSizeSettings = 0x7f0901ac;
        public static final int linearLayoutTextVoiceSettings = 0x7f0901ad;
        public static final int notification_bottom_menu = 0x7f090200;
        public static final int powerSpinnerCategoryMovieRec = 0x7f090218;
        public static final int powerSpinnerLangMovieRec = 0x7f090219;
        public static final int powerSpinnerMoodMovieRec = 0x7f09021a;
        public static final int progressBar = 0x7f090222;
        public static final int progressBar2 = 0x7f090223;
        public static final int progressBarChat = 0x7f090224;
        public static final int progressBarImgGen = 0x7f090225;
        public static final int progressBarMainActivity = 0x7f090226;
        public static final int progressBarNotification = 0x7f090227;
        public static final int progressBarRecyclerMovieRec = 0x7f090228;
        public static final int progressBarStoreItem = 0x7f090229;
        public static final int progressBarUltimatePrompts = 0x7f09022a;
        public static final int recyclerViewChat = 0x7f090231;
        public static final int recyclerViewFavChats = 0x7f090232;
        public static final int recyclerViewImgGen = 0x7f090233;
        public static final int recyclerViewMainChat = 0x7f090234;
        public static final int recyclerViewMovieRec = 0x7f090235;
        public static final int recyclerViewNotification = 0x7f090236;
        public static final int recyclerViewStoreItem = 0x7f090237;
        public static final int recyclerViewUltimatePrompts = 0x7f090238;
        public static final int relativeLayoutLoadingSignIn = 0x7f09023b;
        public static final int relativeLayoutLoadingSignUp = 0x7f09023c;
        public static final int relativeLayoutNormalSignIn = 0x7f09023d;
        public static final int relativeLayoutNormalSignUp = 0x7f09023e;
        public static final int settings_bottom_menu = 0x7f090265;
        public static final int signInActivityMain = 0x7f09026c;
        public static final int signInButton = 0x7f09026d;
        public static final int signInEmail = 0x7f09026e;
        public static final int signInPassword = 0x7f09026f;
        public static final int signInTitle = 0x7f090270;
        public static final int signUpActivityMain = 0x7f090271;
        public static final int signupButton = 0x7f090272;
        public static final int signupEmail = 0x7f090273;
        public static final int signupName = 0x7f090274;
        public static final int signupOr = 0x7f090275;
        public static final int signupPassword = 0x7f090276;
        public static final int signupTitle = 0x7f090277;
        public static final int signup_social_media_layout = 0x7f090278;
        public static final int spinnerModeChat = 0x7f090288;
        public static final int spinnerModeContentWriting = 0x7f090289;
        public static final int store_bottom_menu = 0x7f09029b;
        public static final int switchTextVoiceSettings = 0x7f0902a0;
        public static final int textView = 0x7f0902b7;
        public static final int textView1 = 0x7f0902b8;
        public static final int textView10 = 0x7f0902b9;
        public static final int textView100 = 0x7f0902ba;
        public static final int textView11 = 0x7f0902bb;
        public static final int textView1110 = 0x7f0902bc;
        public static final int textView12 = 0x7f0902bd;
        public static final int textView13 = 0x7f0902be;
        public static final int textView2 = 0x7f0902bf;
        public static final int textView3 = 0x7f0902c0;
        public static final int textView4 = 0x7f0902c1;
        public static final int textView5 = 0x7f0902c2;
        public static final int textView6 = 0x7f0902c3;
        public static final int textView7 = 0x7f0902c4;
        public static final int textView8 = 0x7f0902c5;
        public static final int textView9 = 0x7f0902c6;
        public static final int textViewBot = 0x7f0902c7;
        public static final int textViewBotErr = 0x7f0902c8;
        public static final int textViewChatIntro = 0x7f0902c9;
        public static final int textViewChatMainName = 0x7f0902ca;
        public static final int textViewChatModeName = 0x7f0902cb;
        public static final int textViewChatTimeBot = 0x7f0902cc;
        public static final int textViewChatTimeMe = 0x7f0902cd;
        public static final int textViewCopySelection = 0x7f0902ce;
        public static final int textViewDescStoreItemView = 0x7f0902cf;
        public static final int textViewEmailSettings = 0x7f0902d0;
        public static final int textViewImageCredits = 0x7f0902d1;
        public static final int textViewImgGenIntro = 0x7f0902d2;
        public static final int textViewImgGenTimeBot = 0x7f0902d3;
        public static final int textViewImgGenTimeMe = 0x7f0902d4;
        public static final int textViewLanguageShowSettings = 0x7f0902d5;
        public static final int textViewLastChatTimeMain = 0x7f0902d6;
        public static final int textViewMe = 0x7f0902d7;
        public static final int textViewMovieTitle = 0x7f0902d8;
        public static final int textViewNameSettings = 0x7f0902d9;
        public static final int textViewNoFav = 0x7f0902da;
        public static final int textViewNotificationMessage = 0x7f0902db;
        public static final int textViewNotificationTitle = 0x7f0902dc;
        public static final int textViewPreviewName = 0x7f0902dd;
        public static final int textViewPrompt = 0x7f0902de;
        public static final int textViewStoreItemDesc = 0x7f0902df;
        public static final int textViewStoreItemTitle = 0x7f0902e0;
        public static final int toolbar = 0x7f0902f4;
        public static final int tvSignInForgetPass = 0x7f090300;
        public static final int tvSignInSignUpHere = 0x7f090301;
        public static final int tvSignUpLoginHere = 0x7f090302;

        private id() {}
    }

    public static final class layout {

        public static final int activity_about_us = 0x7f0c001c;
        public static final int activity_chat = 0x7f0c001d;
        public static final int activity_favourite_chats = 0x7f0c001e;
        public static final int activity_image_crop = 0x7f0c001f;
        public static final int activity_image_generator = 0x7f0c0020;
        public static final int activity_intro = 0x7f0c0021;
        public static final int activity_main = 0x7f0c0022;
        public static final int activity_movie_recommendation = 0x7f0c0023;
        public static final int activity_picture_preview = 0x7f0c0024;
        public static final int activity_sign_in = 0x7f0c0025;
        public static final int activity_sign_up = 0x7f0c0026;
        public static final int activity_store_item_info = 0x7f0c0027;
        public static final int activity_ultimate_prompts = 0x7f0c0028;
        public static final int copy_selection_dialog = 0x7f0c002c;
        public static final int edittext_dialog = 0x7f0c003d;
        public static final int fragment_home = 0x7f0c0040;
        public static final int fragment_notification = 0x7f0c0041;
        public static final int fragment_settings = 0x7f0c0042;
        public static final int fragment_store = 0x7f0c0043;
        public static final int recycler_chat_item = 0x7f0c0092;
        public static final int recycler_main_chat_item = 0x7f0c0093;
        public static final int recycler_notification_item = 0x7f0c0094;
        public static final int recycler_view_img_gen_item = 0x7f0c0095;
        public static final int recycler_view_item_movie_rec = 0x7f0c0096;
        public static final int recycler_view_prompts_item = 0x7f0c0097;
        public static final int recycler_view_store_item = 0x7f0c0098;
        public static final int update_dialog_layout = 0x7f0c009d;

        private layout() {}
    }

    public static final class menu {
        public static final int bottom_navigation_menu = 0x7f0e0000;
        public static final int chat_menu = 0x7f0e0001;
        public static final int main_menu = 0x7f0e0002;
        public static final int search_menu = 0x7f0e0003;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0f0000;
        public static final int ic_launcher_foreground = 0x7f0f0001;
        public static final int ic_launcher_round = 0x7f0f0002;
        public static final int intro_img = 0x7f0f0003;

        private mipmap() {}
    }

    public static final class raw {

        public static final int no_internet = 0x7f110027;
        public static final int phone_auth_lottie = 0x7f110028;

        private raw() {}
    }

    public static final class string {
        public static final int ad_mob_app_id = 0x7f12001b;
        public static final int ad_mob_banner_id = 0x7f12001c;
        public static final int ad_mob_interstitial_id = 0x7f12001d;
        public static final int ad_mob_reward_id = 0x7f12001e;
        public static final int app_name = 0x7f120020;
        public static final int default_web_client_id = 0x7f120041;
        public static final int gcm_defaultSenderId = 0x7f12004d;
        public static final int google_api_key = 0x7f12004e;
        public static final int google_app_id = 0x7f12004f;
        public static final int google_crash_reporting_api_key = 0x7f120050;
        public static final int google_storage_bucket = 0x7f120051;
        public static final int open_ai_api = 0x7f1200ba;
        public static final int otp_auth_desc_txt = 0x7f1200bb;
        public static final int otp_auth_main_txt = 0x7f1200bc;
        public static final int phone_auth_desc_txt = 0x7f1200c2;
        public static final int phone_auth_main_txt = 0x7f1200c3;
        public static final int project_id = 0x7f1200c5;
        public static final int title_teachanytopic = 0x7f1200d2;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 0x7f130007;
        public static final int Theme_ChatGPTLite = 0x7f130221;
        public static final int fadeDialog = 0x7f130443;
        public static final int fadeDialogAnimation = 0x7f130444;

        private style() {}
    }


    public static final class xml {

        public static final int backup_rules = 0x7f150000;
        public static final int data_extraction_rules = 0x7f150001;
        public static final int file_paths = 0x7f150002;

        private xml() {}
    }

}
