package com.alverio.launcherproicons;

public final class R {

    public static final class anim {
        public static final int rail = 0x7f040011;
        public static final int blind_up = 0x7f040001;
        public static final int blind_down = 0x7f040000;
        public static final int shrink_from_bottom = 0x7f040012;
        public static final int grow_from_top = 0x7f040009;
        public static final int grow_from_bottom = 0x7f040006;
        public static final int disappear = 0x7f040002;
        public static final int grow_from_bottomleft_to_topright = 0x7f040007;
        public static final int shrink_from_bottomleft_to_topright = 0x7f040013;
        public static final int grow_from_bottomright_to_topleft = 0x7f040008;
        public static final int shrink_from_bottomright_to_topleft = 0x7f040014;
        public static final int grow_from_topleft_to_bottomright = 0x7f04000a;
        public static final int shrink_from_topleft_to_bottomright = 0x7f040016;
        public static final int grow_from_topright_to_bottomleft = 0x7f04000b;
        public static final int shrink_from_topright_to_bottomleft = 0x7f040017;
        public static final int explode = 0x7f040003;
        public static final int popout = 0x7f04000e;
        public static final int shrink_from_top = 0x7f040015;
        public static final int slide_in_featured = 0x7f040018;
        public static final int pump_top = 0x7f040010;
        public static final int pump_bottom = 0x7f04000f;
        public static final int fadein = 0x7f040004;
        public static final int fadeout = 0x7f040005;
        public static final int popin = 0x7f04000d;
        public static final int iconblink = 0x7f04000c;
    }

    public static final class animator {
        public static final int bounce_in_up = 0x7f050000;
    }

    public static final class array {
        public static final int channels = 0x7f0e0000;
        public static final int channelValues = 0x7f0e0001;
        public static final int IconDefaults = 0x7f0e0002;
        public static final int IconDefaultValues = 0x7f0e0003;
        public static final int DockDefaults = 0x7f0e0004;
        public static final int DockDefaultValues = 0x7f0e0005;
    }

    public static final class attr {
        public static final int actionDropDownStyle = 0x7f010000;
        public static final int actionButtonStyle = 0x7f010001;
        public static final int actionBarTabStyle = 0x7f010002;
        public static final int actionBarTabBarStyle = 0x7f010003;
        public static final int actionBarTabTextStyle = 0x7f010004;
        public static final int actionOverflowButtonStyle = 0x7f010005;
        public static final int actionHomeButtonStyle = 0x7f010006;
        public static final int actionBarSize = 0x7f010007;
        public static final int actionMenuTextAppearance = 0x7f010008;
        public static final int actionMenuTextColor = 0x7f010009;
        public static final int actionModeCloseButtonStyle = 0x7f01000a;
        public static final int actionModeBackground = 0x7f01000b;
        public static final int actionModeCloseDrawable = 0x7f01000c;
        public static final int homeAsUpIndicator = 0x7f01000d;
        public static final int selectableItemBackground = 0x7f01000e;
        public static final int dropDownListViewStyle = 0x7f01000f;
        public static final int popupMenuStyle = 0x7f010010;
        public static final int dropdownListPreferredItemHeight = 0x7f010011;
        public static final int actionSpinnerItemStyle = 0x7f010012;
        public static final int windowNoTitle = 0x7f010013;
        public static final int windowActionBar = 0x7f010014;
        public static final int windowActionBarOverlay = 0x7f010015;
        public static final int windowActionModeOverlay = 0x7f010016;
        public static final int abNavigationMode = 0x7f010017;
        public static final int abDisplayOptions = 0x7f010018;
        public static final int abTitle = 0x7f010019;
        public static final int abSubtitle = 0x7f01001a;
        public static final int abTitleTextStyle = 0x7f01001b;
        public static final int abSubtitleTextStyle = 0x7f01001c;
        public static final int abIcon = 0x7f01001d;
        public static final int abLogo = 0x7f01001e;
        public static final int abDivider = 0x7f01001f;
        public static final int abBackground = 0x7f010020;
        public static final int abBackgroundStacked = 0x7f010021;
        public static final int abCustomNavigationLayout = 0x7f010022;
        public static final int abHeight = 0x7f010023;
        public static final int abHomeLayout = 0x7f010024;
        public static final int abProgressBarStyle = 0x7f010025;
        public static final int abIndeterminateProgressStyle = 0x7f010026;
        public static final int abProgressBarPadding = 0x7f010027;
        public static final int abItemPadding = 0x7f010028;
    }

    public static final class bool {
        public static final int abs__config_allowActionMenuItemTextWithIcon = 0x7f080000;
    }

    public static final class color {
        public static final int abs__item_focused = 0x7f090000;
        public static final int abs__item_bg = 0x7f090001;
        public static final int abs__tab_text_color_dark = 0x7f090002;
        public static final int abs__tab_text_color_light = 0x7f090003;
    }

    public static final class dimen {
        public static final int abs__action_bar_default_height = 0x7f0c0000;
        public static final int abs__action_bar_title_text_size = 0x7f0c0001;
        public static final int abs__action_bar_subtitle_text_size = 0x7f0c0002;
        public static final int abs__action_bar_subtitle_top_margin = 0x7f0c0003;
        public static final int abs__action_bar_subtitle_bottom_margin = 0x7f0c0004;
        public static final int iconsize = 0x7f0c0005;
    }

    public static final class drawable {
        public static final int ac_icons_search = 0x7f02002b;
        public static final int ad_icon_options = 0x7f02002c;
        public static final int ba_colors = 0x7f02002d;
        public static final int bb_color_options = 0x7f02002e;
        public static final int ca_docks = 0x7f020030;
        public static final int cb_docks_search = 0x7f020031;
        public static final int cc_dock_options = 0x7f020032;
        public static final int colorstatelist = 0x7f020033;
        public static final int da_picker_mode = 0x7f020034;
        public static final int bg_stripes = 0x7f02002f;
        public static final int loading = 0x7f02003c;
        public static final int ic_launcher_main = 0x7f02003a;
        public static final int abs__ab_solid_dark_holo = 0x7f020002;
        public static final int abs__ab_stacked_transparent_dark_holo = 0x7f020003;
        public static final int abs__ab_stacked_transparent_light_holo = 0x7f020004;
        public static final int abs__tab_selected_focused_holo = 0x7f020023;
        public static final int ic_action_account = 0x7f020035;
        public static final int ic_action_back = 0x7f020036;
        public static final int ic_action_sort = 0x7f020038;
        public static final int ic_action_search = 0x7f020037;
        public static final int ic_error = 0x7f020039;
        public static final int ic_text_search = 0x7f02003b;
        public static final int abs__item_background_holo_dark = 0x7f02000e;
        public static final int abs__item_background_holo_light = 0x7f02000f;
        public static final int abs__list_selector_disabled_holo_dark = 0x7f020016;
        public static final int abs__list_selector_disabled_holo_light = 0x7f020017;
        public static final int abs__list_focused_holo = 0x7f020010;
        public static final int abs__list_longpressed_holo = 0x7f020011;
        public static final int abs__list_pressed_holo_dark = 0x7f020012;
        public static final int abs__list_pressed_holo_light = 0x7f020013;
        public static final int abs__list_selector_background_transition_holo_dark = 0x7f020014;
        public static final int abs__list_selector_background_transition_holo_light = 0x7f020015;
        public static final int abs__spinner_default_holo_dark = 0x7f02001a;
        public static final int abs__spinner_default_holo_light = 0x7f02001b;
        public static final int abs__spinner_disabled_holo_dark = 0x7f02001c;
        public static final int abs__spinner_disabled_holo_light = 0x7f02001d;
        public static final int abs__spinner_focused_holo_dark = 0x7f02001e;
        public static final int abs__spinner_focused_holo_light = 0x7f02001f;
        public static final int abs__spinner_pressed_holo_dark = 0x7f020020;
        public static final int abs__spinner_pressed_holo_light = 0x7f020021;
        public static final int abs__spinner_background_holo_dark = 0x7f020018;
        public static final int abs__spinner_background_holo_light = 0x7f020019;
        public static final int abs__ic_ab_back_holo_dark = 0x7f02000c;
        public static final int abs__tab_selected_holo = 0x7f020024;
        public static final int abs__tab_selected_pressed_focused_holo = 0x7f020025;
        public static final int abs__tab_selected_pressed_holo = 0x7f020026;
        public static final int abs__ic_ab_back_holo_light = 0x7f02000d;
        public static final int abs__tab_unselected_focused_holo = 0x7f020027;
        public static final int abs__tab_indicator_holo = 0x7f020022;
        public static final int abs__tab_unselected_pressed_focused_holo = 0x7f020029;
        public static final int abs__tab_unselected_pressed_holo = 0x7f02002a;
        public static final int abs__tab_unselected_holo = 0x7f020028;
        public static final int abs__cab_background_holo_dark = 0x7f020006;
        public static final int abs__cab_background_holo_light = 0x7f020007;
        public static final int abs__action_item_divider = 0x7f020005;
        public static final int abs__cab_ic_close_focused_holo = 0x7f020008;
        public static final int abs__cab_ic_close_holo = 0x7f020009;
        public static final int abs__cab_ic_close_normal_holo = 0x7f02000a;
        public static final int abs__cab_ic_close_pressed_holo = 0x7f02000b;
        public static final int aa_overview = 0x7f020000;
        public static final int ab_icons = 0x7f020001;
    }

    public static final class id {
        public static final int normal = 0x7f070001;
        public static final int wrap_content = 0x7f070000;
        public static final int listMode = 0x7f070002;
        public static final int tabMode = 0x7f070003;
        public static final int useLogo = 0x7f070004;
        public static final int showHome = 0x7f070005;
        public static final int homeAsUp = 0x7f070006;
        public static final int showTitle = 0x7f070007;
        public static final int showCustom = 0x7f070008;
        public static final int abs__home_wrapper = 0x7f07000a;
        public static final int abs__action_menu_presenter = 0x7f070009;
        public static final int abs__actions = 0x7f07000b;
        public static final int abs__iprogress = 0x7f07000c;
        public static final int abs__nav_list = 0x7f07000d;
        public static final int abs__custom = 0x7f07000e;
        public static final int abs__nav_tabs = 0x7f07000f;
        public static final int abs__home = 0x7f070011;
        public static final int abs__up = 0x7f070010;
        public static final int abs__nav_tabs_layout = 0x7f070012;
        public static final int abs__tab_icon = 0x7f070013;
        public static final int abs__tab = 0x7f070014;
        public static final int abs__tab_custom = 0x7f070015;
        public static final int abs__action_bar_title = 0x7f070016;
        public static final int abs__action_bar_subtitle = 0x7f070017;
        public static final int abs__imageButton = 0x7f070018;
        public static final int abs__textButton = 0x7f070019;
        public static final int abs__action_bar_container = 0x7f07001a;
        public static final int abs__action_bar = 0x7f07001b;
        public static final int abs__content = 0x7f07001c;
        public static final int viewFlipper = 0x7f07001d;
        public static final int GridViewIcons = 0x7f07001e;
        public static final int GridViewColors = 0x7f07001f;
        public static final int GridViewDocks = 0x7f070020;
        public static final int SearchBox = 0x7f070021;
        public static final int TitleBar = 0x7f070022;
        public static final int CombinedLayout = 0x7f070023;
        public static final int enterLicense = 0x7f070024;
        public static final int LicenseProgress = 0x7f070025;
        public static final int licenseDecription = 0x7f070026;
        public static final int emailAddress = 0x7f070027;
        public static final int buttonRow = 0x7f070029;
        public static final int helpViewFlipper = 0x7f070028;
        public static final int textView1 = 0x7f07002a;
        public static final int imageView1 = 0x7f07002c;
        public static final int buttonPrevious = 0x7f07002d;
        public static final int buttonNext = 0x7f07002e;
        public static final int HelpURLButton = 0x7f07002b;
        public static final int imgDockImg = 0x7f07002f;
        public static final int txtTitle = 0x7f070030;
        public static final int imgIconImg = 0x7f070031;
        public static final int txtAppName = 0x7f070032;
        public static final int imgStyleImg = 0x7f070033;
        public static final int txtStyleName = 0x7f070034;
        public static final int action_search = 0x7f070035;
        public static final int action_sort = 0x7f070036;
        public static final int menu_item_settings = 0x7f070037;
        public static final int menu_item_help = 0x7f070038;
    }

    public static final class integer {
        public static final int abs__max_action_buttons = 0x7f0a0000;
        public static final int density = 0x7f0a0001;
    }

    public static final class layout {
        public static final int abs__action_bar_title_item = 0x7f030004;
        public static final int abs__action_bar = 0x7f030000;
        public static final int abs__action_bar_home = 0x7f030001;
        public static final int abs__action_bar_inline = 0x7f030002;
        public static final int abs__action_bar_tab_layout = 0x7f030003;
        public static final int abs__action_menu_item_layout = 0x7f030005;
        public static final int abs__action_menu_layout = 0x7f030006;
        public static final int abs__screen_action_bar_overlay = 0x7f030008;
        public static final int abs__screen_action_bar = 0x7f030007;
        public static final int abs__screen_simple = 0x7f030009;
        public static final int abs__simple_spinner_item = 0x7f03000a;
        public static final int combined = 0x7f03000b;
        public static final int enterlicense = 0x7f03000c;
        public static final int help = 0x7f03000d;
        public static final int listdocks = 0x7f03000e;
        public static final int listicons = 0x7f03000f;
        public static final int liststyles = 0x7f030010;
    }

    public static final class menu {
        public static final int menu = 0x7f0f0000;
    }

    public static final class string {
        public static final int abs__tab_under_ab_tag = 0x7f0b0000;
        public static final int hello = 0x7f0b0001;
        public static final int app_name = 0x7f0b0002;
        public static final int indicator_key = 0x7f0b0003;
        public static final int VERSION = 0x7f0b0004;
        public static final int API_VERSION = 0x7f0b0005;
        public static final int DELIVERY = 0x7f0b0006;
        public static final int sort_by_date = 0x7f0b0007;
        public static final int sort_by_name = 0x7f0b0008;
        public static final int my_apps = 0x7f0b0009;
        public static final int find_icons = 0x7f0b000a;
        public static final int change_styles = 0x7f0b000b;
        public static final int get_docks = 0x7f0b000c;
        public static final int BaseThumbURL = 0x7f0b000d;
        public static final int API_URL = 0x7f0b000e;
        public static final int BaseIconURL = 0x7f0b000f;
        public static final int BaseDockUrl = 0x7f0b0010;
        public static final int BaseDockThumbURL = 0x7f0b0011;
        public static final int ExternalFileDir = 0x7f0b0012;
        public static final int UpdateURL = 0x7f0b0013;
        public static final int txtEmailAddress = 0x7f0b0014;
        public static final int txtLicenseKey = 0x7f0b0015;
        public static final int licenseDescription = 0x7f0b0016;
        public static final int LoadingIcons = 0x7f0b0017;
        public static final int LoadingDocks = 0x7f0b0018;
        public static final int LoadingColors = 0x7f0b0019;
        public static final int DefaultIconLocation = 0x7f0b001a;
        public static final int DefaultDockLocation = 0x7f0b001b;
        public static final int check_license = 0x7f0b001c;
        public static final int checking_license = 0x7f0b001d;
        public static final int dont_allow = 0x7f0b001e;
        public static final int allow = 0x7f0b001f;
        public static final int application_error = 0x7f0b0020;
        public static final int unlicensed_dialog_title = 0x7f0b0021;
        public static final int unlicensed_dialog_body = 0x7f0b0022;
        public static final int buy_button = 0x7f0b0023;
        public static final int quit_button = 0x7f0b0024;
        public static final int retry_button = 0x7f0b0025;
        public static final int helpText = 0x7f0b0026;
        public static final int basic_help = 0x7f0b0027;
        public static final int basic_help2 = 0x7f0b0028;
        public static final int rating_nag_title = 0x7f0b0029;
        public static final int rating_nag = 0x7f0b002a;
        public static final int help_nag_title = 0x7f0b002b;
        public static final int help_nag = 0x7f0b002c;
        public static final int contest_announcement_title = 0x7f0b002d;
        public static final int contest_announcement = 0x7f0b002e;
    }

    public static final class style {
        public static final int TextAppearance_Widget_Subtitle = 0x7f0d001b;
        public static final int TextAppearance_Widget_Title = 0x7f0d001a;
        public static final int Internal_Widget_Sherlock_ActionBar = 0x7f0d001c;
        public static final int Internal_Widget_Sherlock_Light_ActionBar = 0x7f0d001d;
        public static final int Widget_Sherlock_Light_ListView_DropDown = 0x7f0d0017;
        public static final int Widget_Sherlock_Light_Spinner = 0x7f0d0015;
        public static final int Widget_Sherlock_ActionBar_TabView = 0x7f0d0002;
        public static final int Widget_Sherlock_ActionButton_CloseMode = 0x7f0d0006;
        public static final int Theme_Sherlock = 0x7f0d0000;
        public static final int Widget_Sherlock_Light_PopupMenu = 0x7f0d0019;
        public static final int Widget_Sherlock_Light_ActionBar_TabText_Inverse = 0x7f0d001e;
        public static final int Widget_Sherlock_ActionButton = 0x7f0d0004;
        public static final int Widget_Sherlock_Light_ActionButton = 0x7f0d0011;
        public static final int Theme_Sherlock_Light = 0x7f0d000d;
        public static final int Widget_Sherlock_PopupMenu = 0x7f0d000c;
        public static final int Widget_Sherlock_ActionBar_TabBar = 0x7f0d0001;
        public static final int Widget_Sherlock_ActionButton_Home = 0x7f0d0007;
        public static final int Widget_Sherlock_Spinner = 0x7f0d0005;
        public static final int Widget_Sherlock_TextView_SpinnerItem_ActionBar = 0x7f0d0009;
        public static final int Widget_Sherlock_Light_ActionButton_CloseMode = 0x7f0d0016;
        public static final int Widget_Sherlock_Light_ActionBar_TabBar = 0x7f0d000e;
        public static final int Widget_Sherlock_Light_ActionBar_TabView = 0x7f0d000f;
        public static final int Widget_Sherlock_Light_ListPopupWindow = 0x7f0d0018;
        public static final int Widget_Sherlock_ListPopupWindow = 0x7f0d000a;
        public static final int Widget_Sherlock_ListView_DropDown = 0x7f0d000b;
        public static final int Widget_Sherlock_Light_ActionButton_Overflow = 0x7f0d0013;
        public static final int Widget_Sherlock_ActionButton_Overflow = 0x7f0d0008;
        public static final int Widget_Sherlock_Light_ActionButton_Home = 0x7f0d0012;
        public static final int Widget_Sherlock_Light_ActionBar_TabText = 0x7f0d0010;
        public static final int Widget_Sherlock_Light_TextView_SpinnerItem_ActionBar = 0x7f0d0014;
        public static final int Widget_Sherlock_ActionBar_TabText = 0x7f0d0003;
    }

    public static final class styleable {
        public static final int[] SherlockTheme = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028 };
        public static final int SherlockTheme_abBackground = 0x00000020;
        public static final int SherlockTheme_abBackgroundStacked = 0x00000021;
        public static final int SherlockTheme_abCustomNavigationLayout = 0x00000022;
        public static final int SherlockTheme_abDisplayOptions = 0x00000018;
        public static final int SherlockTheme_abDivider = 0x0000001f;
        public static final int SherlockTheme_abHeight = 0x00000023;
        public static final int SherlockTheme_abHomeLayout = 0x00000024;
        public static final int SherlockTheme_abIcon = 0x0000001d;
        public static final int SherlockTheme_abIndeterminateProgressStyle = 0x00000026;
        public static final int SherlockTheme_abItemPadding = 0x00000028;
        public static final int SherlockTheme_abLogo = 0x0000001e;
        public static final int SherlockTheme_abNavigationMode = 0x00000017;
        public static final int SherlockTheme_abProgressBarPadding = 0x00000027;
        public static final int SherlockTheme_abProgressBarStyle = 0x00000025;
        public static final int SherlockTheme_abSubtitle = 0x0000001a;
        public static final int SherlockTheme_abSubtitleTextStyle = 0x0000001c;
        public static final int SherlockTheme_abTitle = 0x00000019;
        public static final int SherlockTheme_abTitleTextStyle = 0x0000001b;
        public static final int SherlockTheme_actionBarSize = 0x00000007;
        public static final int SherlockTheme_actionBarTabBarStyle = 0x00000003;
        public static final int SherlockTheme_actionBarTabStyle = 0x00000002;
        public static final int SherlockTheme_actionBarTabTextStyle = 0x00000004;
        public static final int SherlockTheme_actionButtonStyle = 0x00000001;
        public static final int SherlockTheme_actionDropDownStyle = 0x00000000;
        public static final int SherlockTheme_actionHomeButtonStyle = 0x00000006;
        public static final int SherlockTheme_actionMenuTextAppearance = 0x00000008;
        public static final int SherlockTheme_actionMenuTextColor = 0x00000009;
        public static final int SherlockTheme_actionModeBackground = 0x0000000b;
        public static final int SherlockTheme_actionModeCloseButtonStyle = 0x0000000a;
        public static final int SherlockTheme_actionModeCloseDrawable = 0x0000000c;
        public static final int SherlockTheme_actionOverflowButtonStyle = 0x00000005;
        public static final int SherlockTheme_actionSpinnerItemStyle = 0x00000012;
        public static final int SherlockTheme_dropDownListViewStyle = 0x0000000f;
        public static final int SherlockTheme_dropdownListPreferredItemHeight = 0x00000011;
        public static final int SherlockTheme_homeAsUpIndicator = 0x0000000d;
        public static final int SherlockTheme_popupMenuStyle = 0x00000010;
        public static final int SherlockTheme_selectableItemBackground = 0x0000000e;
        public static final int SherlockTheme_windowActionBar = 0x00000014;
        public static final int SherlockTheme_windowActionBarOverlay = 0x00000015;
        public static final int SherlockTheme_windowActionModeOverlay = 0x00000016;
        public static final int SherlockTheme_windowNoTitle = 0x00000013;
    }

    public static final class xml {
        public static final int preferences = 0x7f060000;
    }

}
