/*
 * Gives each drawable name a fixed int id, in the style of Android's generated resource classes,
 * so code can name a drawable with a Java constant instead of a string. The class holds only
 * static final int fields and no methods, so there is no state to share and no call order to
 * follow. Values rise strictly in declaration order, so no two names share an id, though the
 * sequence skips some numbers. Each field is a compile-time constant, so javac copies its value
 * into every class that reads it; if a value here changes, callers that are not recompiled keep
 * the old number.
 */
package com.google.android.material;

/**
 * Being final, the class cannot be subclassed, and since every field is static no instance is
 * needed to read any of them; the implicit constructor is its only member that is not a constant.
 */
public final class R$drawable {
  /**
   * Smallest id in the class. Each following field through abc_vector_test adds exactly one, so
   * this opening run of 79 names covers 2131230794 to 2131230872 with no gaps (2131230872 -
   * 2131230794 + 1 = 79).
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230794;
  
  public static final int abc_action_bar_item_background_material = 2131230795;
  
  public static final int abc_btn_borderless_material = 2131230796;
  
  public static final int abc_btn_check_material = 2131230797;
  
  /**
   * Differs from abc_btn_check_material only by a suffix but has its own id, 2131230798 against
   * 2131230797, so reading the wrong one of the pair selects a different drawable with no compile
   * error.
   */
  public static final int abc_btn_check_material_anim = 2131230798;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230799;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230800;
  
  public static final int abc_btn_colored_material = 2131230801;
  
  public static final int abc_btn_default_mtrl_shape = 2131230802;
  
  public static final int abc_btn_radio_material = 2131230803;
  
  public static final int abc_btn_radio_material_anim = 2131230804;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230805;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230806;
  
  /**
   * The digits 00001 and 00012 are only part of the names; the two ids are consecutive, 2131230807
   * and 2131230808, so their values carry no count of their own.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230807;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230808;
  
  public static final int abc_cab_background_internal_bg = 2131230809;
  
  public static final int abc_cab_background_top_material = 2131230810;
  
  public static final int abc_cab_background_top_mtrl_alpha = 2131230811;
  
  public static final int abc_control_background_material = 2131230812;
  
  public static final int abc_dialog_material_background = 2131230813;
  
  public static final int abc_edit_text_material = 2131230814;
  
  public static final int abc_ic_ab_back_material = 2131230815;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230816;
  
  public static final int abc_ic_clear_material = 2131230817;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230818;
  
  public static final int abc_ic_go_search_api_material = 2131230819;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230820;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230821;
  
  public static final int abc_ic_menu_overflow_material = 2131230822;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230823;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230824;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230825;
  
  public static final int abc_ic_search_api_material = 2131230826;
  
  public static final int abc_ic_voice_search_api_material = 2131230827;
  
  /**
   * The dark and light variants here and in the list_selector group below always sit next to each
   * other, dark first, one id apart, e.g. 2131230828 and 2131230829.
   */
  public static final int abc_item_background_holo_dark = 2131230828;
  
  public static final int abc_item_background_holo_light = 2131230829;
  
  public static final int abc_list_divider_material = 2131230830;
  
  public static final int abc_list_divider_mtrl_alpha = 2131230831;
  
  public static final int abc_list_focused_holo = 2131230832;
  
  public static final int abc_list_longpressed_holo = 2131230833;
  
  public static final int abc_list_pressed_holo_dark = 2131230834;
  
  public static final int abc_list_pressed_holo_light = 2131230835;
  
  public static final int abc_list_selector_background_transition_holo_dark = 2131230836;
  
  public static final int abc_list_selector_background_transition_holo_light = 2131230837;
  
  public static final int abc_list_selector_disabled_holo_dark = 2131230838;
  
  public static final int abc_list_selector_disabled_holo_light = 2131230839;
  
  public static final int abc_list_selector_holo_dark = 2131230840;
  
  public static final int abc_list_selector_holo_light = 2131230841;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230842;
  
  public static final int abc_popup_background_mtrl_mult = 2131230843;
  
  public static final int abc_ratingbar_indicator_material = 2131230844;
  
  public static final int abc_ratingbar_material = 2131230845;
  
  public static final int abc_ratingbar_small_material = 2131230846;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230847;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230848;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230849;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230850;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131230851;
  
  public static final int abc_seekbar_thumb_material = 2131230852;
  
  public static final int abc_seekbar_tick_mark_material = 2131230853;
  
  public static final int abc_seekbar_track_material = 2131230854;
  
  public static final int abc_spinner_mtrl_am_alpha = 2131230855;
  
  public static final int abc_spinner_textfield_background_material = 2131230856;
  
  public static final int abc_star_black_48dp = 2131230857;
  
  public static final int abc_star_half_black_48dp = 2131230858;
  
  public static final int abc_switch_thumb_material = 2131230859;
  
  public static final int abc_switch_track_mtrl_alpha = 2131230860;
  
  public static final int abc_tab_indicator_material = 2131230861;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131230862;
  
  public static final int abc_text_cursor_material = 2131230863;
  
  public static final int abc_text_select_handle_left_mtrl = 2131230864;
  
  public static final int abc_text_select_handle_middle_mtrl = 2131230865;
  
  public static final int abc_text_select_handle_right_mtrl = 2131230866;
  
  public static final int abc_textfield_activated_mtrl_alpha = 2131230867;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131230868;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230869;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230870;
  
  public static final int abc_textfield_search_material = 2131230871;
  
  /**
   * Ends the unbroken opening run at 2131230872; the next field steps by three, not one.
   */
  public static final int abc_vector_test = 2131230872;
  
  /**
   * Skips 2131230873 and 2131230874, so no field in this class holds either value and a search of
   * these fields by value for them finds nothing.
   */
  public static final int avd_hide_password = 2131230875;
  
  public static final int avd_show_password = 2131230876;
  
  /**
   * Starts eight consecutive ids, 2131230942 through 2131230949, after a step of 66 from
   * avd_show_password's 2131230876.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230942;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230943;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131230944;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230945;
  
  public static final int btn_radio_off_mtrl = 2131230946;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230947;
  
  public static final int btn_radio_on_mtrl = 2131230948;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230949;
  
  /**
   * Five consecutive design_ ids, 2131230973 through 2131230977, following a step of 24 from
   * 2131230949.
   */
  public static final int design_fab_background = 2131230973;
  
  public static final int design_ic_visibility = 2131230974;
  
  public static final int design_ic_visibility_off = 2131230975;
  
  public static final int design_password_eye = 2131230976;
  
  public static final int design_snackbar_background = 2131230977;
  
  /**
   * The plain ic_ entries are scattered: 2131231062, 2131231082, 2131231084 and 2131231092, so the
   * values in between belong to no field here.
   */
  public static final int ic_arrow_back_black_24 = 2131231062;
  
  public static final int ic_clear_black_24 = 2131231082;
  
  public static final int ic_clock_black_24dp = 2131231084;
  
  public static final int ic_keyboard_black_24dp = 2131231092;
  
  /**
   * Three consecutive ids, 2131231098 through 2131231100, one for each of the ic_m3_chip names.
   */
  public static final int ic_m3_chip_check = 2131231098;
  
  public static final int ic_m3_chip_checked_circle = 2131231099;
  
  public static final int ic_m3_chip_close = 2131231100;
  
  /**
   * Four consecutive ic_mtrl ids, 2131231110 through 2131231113; ic_search_black_24 then jumps to
   * 2131231122.
   */
  public static final int ic_mtrl_checked_circle = 2131231110;
  
  public static final int ic_mtrl_chip_checked_black = 2131231111;
  
  public static final int ic_mtrl_chip_checked_circle = 2131231112;
  
  public static final int ic_mtrl_chip_close_circle = 2131231113;
  
  public static final int ic_search_black_24 = 2131231122;
  
  /**
   * Starts the longest unbroken run in the class: from here to notify_panel_notification_icon_bg
   * the ids go 2131231192 to 2131231262, one apart, 71 fields in all (2131231262 - 2131231192 + 1
   * = 71).
   */
  public static final int m3_appbar_background = 2131231192;
  
  public static final int m3_avd_hide_password = 2131231193;
  
  public static final int m3_avd_show_password = 2131231194;
  
  public static final int m3_password_eye = 2131231195;
  
  public static final int m3_popupmenu_background_overlay = 2131231196;
  
  public static final int m3_radiobutton_ripple = 2131231197;
  
  public static final int m3_selection_control_ripple = 2131231198;
  
  public static final int m3_tabs_background = 2131231199;
  
  public static final int m3_tabs_line_indicator = 2131231200;
  
  public static final int m3_tabs_rounded_line_indicator = 2131231201;
  
  public static final int m3_tabs_transparent_background = 2131231202;
  
  /**
   * The material_ names continue the run right after m3_tabs_transparent_background, 2131231202 to
   * 2131231203, with no gap between the prefixes.
   */
  public static final int material_cursor_drawable = 2131231203;
  
  public static final int material_ic_calendar_black_24dp = 2131231204;
  
  public static final int material_ic_clear_black_24dp = 2131231205;
  
  public static final int material_ic_edit_black_24dp = 2131231206;
  
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231207;
  
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231208;
  
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231209;
  
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231210;
  
  public static final int material_ic_menu_arrow_down_black_24dp = 2131231211;
  
  public static final int material_ic_menu_arrow_up_black_24dp = 2131231212;
  
  public static final int mtrl_bottomsheet_drag_handle = 2131231213;
  
  /**
   * Ten mtrl_checkbox_button ids, 2131231214 through 2131231223; each name for a pair of states,
   * such as checked_unchecked versus unchecked_checked, gets its own value, so the order of the
   * two state words matters.
   */
  public static final int mtrl_checkbox_button = 2131231214;
  
  public static final int mtrl_checkbox_button_checked_unchecked = 2131231215;
  
  public static final int mtrl_checkbox_button_icon = 2131231216;
  
  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231217;
  
  public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231218;
  
  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231219;
  
  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231220;
  
  public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231221;
  
  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231222;
  
  public static final int mtrl_checkbox_button_unchecked_checked = 2131231223;
  
  /**
   * Four more names in the unbroken run; mtrl_dialog_background at 2131231224 follows the last
   * checkbox id directly.
   */
  public static final int mtrl_dialog_background = 2131231224;
  
  public static final int mtrl_dropdown_arrow = 2131231225;
  
  public static final int mtrl_ic_arrow_drop_down = 2131231226;
  
  public static final int mtrl_ic_arrow_drop_up = 2131231227;
  
  public static final int mtrl_ic_cancel = 2131231228;
  
  public static final int mtrl_ic_check_mark = 2131231229;
  
  public static final int mtrl_ic_checkbox_checked = 2131231230;
  
  public static final int mtrl_ic_checkbox_unchecked = 2131231231;
  
  public static final int mtrl_ic_error = 2131231232;
  
  public static final int mtrl_ic_indeterminate = 2131231233;
  
  public static final int mtrl_navigation_bar_item_background = 2131231234;
  
  public static final int mtrl_popupmenu_background = 2131231235;
  
  public static final int mtrl_popupmenu_background_overlay = 2131231236;
  
  /**
   * Ten mtrl_switch_thumb ids, 2131231237 through 2131231246; as with the checkbox group,
   * pressed_checked and checked_pressed are different fields with different values, 2131231242 and
   * 2131231239.
   */
  public static final int mtrl_switch_thumb = 2131231237;
  
  public static final int mtrl_switch_thumb_checked = 2131231238;
  
  public static final int mtrl_switch_thumb_checked_pressed = 2131231239;
  
  public static final int mtrl_switch_thumb_checked_unchecked = 2131231240;
  
  public static final int mtrl_switch_thumb_pressed = 2131231241;
  
  public static final int mtrl_switch_thumb_pressed_checked = 2131231242;
  
  public static final int mtrl_switch_thumb_pressed_unchecked = 2131231243;
  
  public static final int mtrl_switch_thumb_unchecked = 2131231244;
  
  public static final int mtrl_switch_thumb_unchecked_checked = 2131231245;
  
  public static final int mtrl_switch_thumb_unchecked_pressed = 2131231246;
  
  /**
   * The track and its decoration have separate ids, 2131231247 and 2131231248, so one cannot stand
   * in for the other.
   */
  public static final int mtrl_switch_track = 2131231247;
  
  public static final int mtrl_switch_track_decoration = 2131231248;
  
  public static final int mtrl_tabs_default_indicator = 2131231249;
  
  /**
   * Lies in the middle of the unbroken run at 2131231250, between the tabs indicator and the
   * notification group.
   */
  public static final int navigation_empty_icon = 2131231250;
  
  /**
   * Starts eleven consecutive notification_ ids, 2131231251 through 2131231261, which run straight
   * into notify_panel_notification_icon_bg at 2131231262.
   */
  public static final int notification_action_background = 2131231251;
  
  public static final int notification_bg = 2131231252;
  
  public static final int notification_bg_low = 2131231253;
  
  public static final int notification_bg_low_normal = 2131231254;
  
  public static final int notification_bg_low_pressed = 2131231255;
  
  public static final int notification_bg_normal = 2131231256;
  
  public static final int notification_bg_normal_pressed = 2131231257;
  
  public static final int notification_icon_background = 2131231258;
  
  public static final int notification_template_icon_bg = 2131231259;
  
  public static final int notification_template_icon_low_bg = 2131231260;
  
  public static final int notification_tile_bg = 2131231261;
  
  public static final int notify_panel_notification_icon_bg = 2131231262;
  
  /**
   * Follows a gap: 2131231263 through 2131231267 have no field here, and this id is 2131231268.
   */
  public static final int test_level_drawable = 2131231268;
  
  public static final int tooltip_frame_dark = 2131231269;
  
  /**
   * Largest id in the class, 2131231270; every value from 2131230794 up lies well below
   * Integer.MAX_VALUE, 2147483647, so all fit in int without overflow.
   */
  public static final int tooltip_frame_light = 2131231270;
}
