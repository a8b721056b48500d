package com.almero.app.mediapannel;

public final class R {
    public static final class anim {
        public static final int anim_enter=0x7f040000;
        public static final int anim_exit=0x7f040001;
        public static final int anim_left=0x7f040002;
        public static final int anim_right=0x7f040003;
        public static final int easy_setting_off=0x7f040004;
        public static final int easy_setting_on=0x7f040005;
        public static final int quick_setting_off=0x7f040006;
        public static final int quick_setting_on=0x7f040007;
    }
    public static final class attr {
        public static final int edit_icon=0x7f010009;
        public static final int edit_title=0x7f01000a;
        public static final int extraMark=0x7f010001;
        public static final int offAnimation=0x7f010006;
        public static final int offMark=0x7f010002;
        public static final int onAnimation=0x7f010005;
        public static final int onMark=0x7f010000;
        public static final int onOffProgressBarDrawable=0x7f010004;
        public static final int onOffProgressEnabled=0x7f010003;
        public static final int onOffState=0x7f010008;
        public static final int onOffTitle=0x7f010007;
    }
    public static final class color {
        public static final int pt_primary_text_holo_dark=0x7f060004;
        public static final int translucent_background=0x7f060003;
        public static final int white_divider_trans=0x7f060002;
        public static final int white_text=0x7f060000;
        public static final int white_text_trans=0x7f060001;
    }
    public static final class drawable {
        public static final int btn_close_focused=0x7f020000;
        public static final int btn_close_nor=0x7f020001;
        public static final int btn_close_pressed=0x7f020002;
        public static final int btn_edit_focused=0x7f020003;
        public static final int btn_edit_nor=0x7f020004;
        public static final int btn_edit_pressed=0x7f020005;
        public static final int checkbox_icon_off=0x7f020006;
        public static final int checkbox_icon_off_focused=0x7f020007;
        public static final int checkbox_icon_off_pressed=0x7f020008;
        public static final int checkbox_icon_on=0x7f020009;
        public static final int checkbox_icon_on_focused=0x7f02000a;
        public static final int checkbox_icon_on_pressed=0x7f02000b;
        public static final int divider_01=0x7f02000c;
        public static final int ic_action_search=0x7f02000d;
        public static final int ic_launcher=0x7f02000e;
        public static final int ic_no_contents_search=0x7f02000f;
        public static final int icon_add_focused=0x7f020010;
        public static final int icon_add_nor=0x7f020011;
        public static final int icon_add_pressed=0x7f020012;
        public static final int icon_addapps_nor=0x7f020013;
        public static final int icon_addapps_pressed=0x7f020014;
        public static final int icon_delete_focused=0x7f020015;
        public static final int icon_delete_nor=0x7f020016;
        public static final int icon_delete_pressed=0x7f020017;
        public static final int icon_focused=0x7f020018;
        public static final int icon_mediacover=0x7f020019;
        public static final int icon_mediacover_eng=0x7f02001a;
        public static final int icon_pressed=0x7f02001b;
        public static final int mainpannel_checkbtn=0x7f02001c;
        public static final int mainpannel_checkbtn_checked=0x7f02001d;
        public static final int mainpannel_checkbtn_unchecked=0x7f02001e;
        public static final int mainpannel_closebtn=0x7f02001f;
        public static final int mainpannel_editbtn=0x7f020020;
        public static final int media_panel_bg=0x7f020021;
        public static final int mediiacover_bg=0x7f020022;
        public static final int mediiacover_divider=0x7f020023;
        public static final int movie_dmb_window_bg=0x7f020024;
        public static final int music_thumbnail_default_ic=0x7f020025;
        public static final int music_window_bg=0x7f020026;
        public static final int pt_ab_bottom_transparent_holo_light=0x7f020027;
        public static final int pt_ab_bottom_transparent_light_holo=0x7f020028;
        public static final int pt_btn_check_off_focused_holo_dark=0x7f020029;
        public static final int pt_btn_check_off_holo_dark=0x7f02002a;
        public static final int pt_btn_check_off_pressed_holo_dark=0x7f02002b;
        public static final int pt_btn_check_on_focused_holo_dark=0x7f02002c;
        public static final int pt_btn_check_on_holo_dark=0x7f02002d;
        public static final int pt_btn_check_on_pressed_holo_dark=0x7f02002e;
        public static final int pt_list_divider_holo_light=0x7f02002f;
        public static final int select_icon_touch=0x7f020030;
        public static final int shortcut_icon_new_icon_33=0x7f020031;
        public static final int shortcuts_addbtn=0x7f020032;
        public static final int shortcuts_deletebtn=0x7f020033;
        public static final int shortcuts_icon_boundary=0x7f020034;
        public static final int stat_sys_headphone=0x7f020035;
        public static final int stat_sys_headset=0x7f020036;
        public static final int text_cursor_holo_dark=0x7f020037;
    }
    public static final class id {
        public static final int App_shorcut_ViewFlipper=0x7f0a000b;
        public static final int App_shortcut_Button1=0x7f0a000e;
        public static final int App_shortcut_Button2=0x7f0a000f;
        public static final int App_shortcut_Button3=0x7f0a0010;
        public static final int App_shortcut_Button4=0x7f0a0011;
        public static final int App_shortcut_DragLayer=0x7f0a000c;
        public static final int App_shortcut_DragLayer_Linear=0x7f0a000d;
        public static final int action_search=0x7f0a002e;
        public static final int app_img_five=0x7f0a002a;
        public static final int app_img_four=0x7f0a0028;
        public static final int app_img_one=0x7f0a0022;
        public static final int app_img_three=0x7f0a0026;
        public static final int app_img_two=0x7f0a0024;
        public static final int app_view_five=0x7f0a0029;
        public static final int app_view_four=0x7f0a0027;
        public static final int app_view_one=0x7f0a0021;
        public static final int app_view_three=0x7f0a0025;
        public static final int app_view_two=0x7f0a0023;
        public static final int appwidget1=0x7f0a001e;
        public static final int appwidget2=0x7f0a001f;
        public static final int appwidget3=0x7f0a0020;
        public static final int appwidgetpannel=0x7f0a001d;
        public static final int edit_container=0x7f0a0016;
        public static final int editbtn_text=0x7f0a0008;
        public static final int icon=0x7f0a001a;
        public static final int mainpannel_bottmshortcut=0x7f0a000a;
        public static final int mainpannel_bottomshortcut=0x7f0a0006;
        public static final int mainpannel_checkshow_text=0x7f0a0003;
        public static final int mainpannel_checkshow_text_view=0x7f0a0009;
        public static final int mainpannel_closebtn=0x7f0a0002;
        public static final int mainpannel_editbtn=0x7f0a0007;
        public static final int mainpannel_layout_bg=0x7f0a0000;
        public static final int mainpannel_topline=0x7f0a0005;
        public static final int mainpannel_toptitle=0x7f0a0001;
        public static final int mediapannel_widgets=0x7f0a0004;
        public static final int progressBar=0x7f0a0015;
        public static final int progress_Container=0x7f0a0014;
        public static final int search_no_contents_icon=0x7f0a0012;
        public static final int search_no_contents_text=0x7f0a0013;
        public static final int search_view=0x7f0a001c;
        public static final int shortCut_delete_img=0x7f0a0018;
        public static final int shortCut_icon_img=0x7f0a0017;
        public static final int shortCut_icon_title=0x7f0a0019;
        public static final int text=0x7f0a001b;
        public static final int txt_appdata=0x7f0a002c;
        public static final int txt_deliveredby=0x7f0a002d;
        public static final int txt_query=0x7f0a002b;
    }
    public static final class layout {
        public static final int mediapannel_mainpannel=0x7f030000;
        public static final int mediapannel_shortcuts=0x7f030001;
        public static final int mediapannel_shortcuts_activity_list=0x7f030002;
        public static final int mediapannel_shortcuts_icon=0x7f030003;
        public static final int mediapannel_shortcuts_package_item=0x7f030004;
        public static final int mediapannel_shortcuts_searchview=0x7f030005;
        public static final int mediapannel_widgets=0x7f030006;
        public static final int notification_remoteview=0x7f030007;
        public static final int search_query_results=0x7f030008;
    }
    public static final class menu {
        public static final int searchview_in_menu=0x7f090000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070001;
        public static final int menu_settings=0x7f070002;
        public static final int title_activity_media_pannel=0x7f070003;
        public static final int mainpannel_checkshow_text=0x7f070005;
        public static final int mainpannel_toptitle_earphone=0x7f070004;
        public static final int mainpannel_shortcut_earphone=0x7f070006;
        public static final int mainpannel_shortcut_edit=0x7f070007;
        public static final int mainpannel_shortcut_done=0x7f070008;
        public static final int mainpannel_shortcut_add=0x7f070009;
        public static final int mainpannel_shortcut_empty_text=0x7f07000a;
        public static final int mainpannel_shortcut_no_apps=0x7f07000b;
        public static final int mainpannel_shortcut_search=0x7f07000c;
        public static final int mainpannel_shortcut_loading=0x7f07000d;
        public static final int mainpannel_shortcut_normal_mode=0x7f07000e;
        public static final int mainpannel_shortcut_search_hint=0x7f07000f;
        public static final int mainpannel_shortcut_fail_widget_load=0x7f070010;
    }
    public static final class style {
        public static final int AppTheme=0x7f08000b;
        public static final int PTSearchViewAutoTextViewStyle=0x7f080007;
        public static final int Theme=0x7f080000;
        public static final int Theme_DeviceDefault_Light_Playback=0x7f080002;
        public static final int Theme_MediaPannel_ActionBar=0x7f080006;
        public static final int Theme_MediaPannel_AppLoadActivityStyle=0x7f080005;
        public static final int Theme_MediaPannel_WhitePT=0x7f080004;
        public static final int Theme_Translucent=0x7f080003;
        public static final int Widget_DeviceDefault_ActionBar_Playback=0x7f080001;
        public static final int notification_item_img=0x7f08000a;
        public static final int notification_item_text=0x7f080008;
        public static final int notification_item_view=0x7f080009;
    }
    public static final class styleable {
        /** Attributes that can be used with a EasySettingEditDragView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #EasySettingEditDragView_edit_icon com.almero.app.mediapannel:edit_icon}</code></td><td></td></tr>
           <tr><td><code>{@link #EasySettingEditDragView_edit_title com.almero.app.mediapannel:edit_title}</code></td><td></td></tr>
           </table>
           @see #EasySettingEditDragView_edit_icon
           @see #EasySettingEditDragView_edit_title
         */
        public static final int[] EasySettingEditDragView = {
            0x7f010009, 0x7f01000a
        };
        /**
          <p>This symbol is the offset where the {@link com.almero.app.mediapannel.R.attr#edit_icon}
          attribute's value can be found in the {@link #EasySettingEditDragView} array.
          @attr name com.almero.app.mediapannel:edit_icon
        */
        public static final int EasySettingEditDragView_edit_icon = 0;
        /**
          <p>This symbol is the offset where the {@link com.almero.app.mediapannel.R.attr#edit_title}
          attribute's value can be found in the {@link #EasySettingEditDragView} array.
          @attr name com.almero.app.mediapannel:edit_title
        */
        public static final int EasySettingEditDragView_edit_title = 1;
        /** Attributes that can be used with a EasySettingOnOff.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #EasySettingOnOff_extraMark com.almero.app.mediapannel:extraMark}</code></td><td></td></tr>
           <tr><td><code>{@link #EasySettingOnOff_offAnimation com.almero.app.mediapannel:offAnimation}</code></td><td></td></tr>
           <tr><td><code>{@link #EasySettingOnOff_offMark com.almero.app.mediapannel:offMark}</code></td><td></td></tr>
           <tr><td><code>{@link #EasySettingOnOff_onAnimation com.almero.app.mediapannel:onAnimation}</code></td><td></td></tr>
           <tr><td><code>{@link #EasySettingOnOff_onMark com.almero.app.mediapannel:onMark}</code></td><td></td></tr>
           <tr><td><code>{@link #EasySettingOnOff_onOffProgressBarDrawable com.almero.app.mediapannel:onOffProgressBarDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #EasySettingOnOff_onOffProgressEnabled com.almero.app.mediapannel:onOffProgressEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #EasySettingOnOff_onOffState com.almero.app.mediapannel:onOffState}</code></td><td></td></tr>
           <tr><td><code>{@link #EasySettingOnOff_onOffTitle com.almero.app.mediapannel:onOffTitle}</code></td><td></td></tr>
           </table>
           @see #EasySettingOnOff_extraMark
           @see #EasySettingOnOff_offAnimation
           @see #EasySettingOnOff_offMark
           @see #EasySettingOnOff_onAnimation
           @see #EasySettingOnOff_onMark
           @see #EasySettingOnOff_onOffProgressBarDrawable
           @see #EasySettingOnOff_onOffProgressEnabled
           @see #EasySettingOnOff_onOffState
           @see #EasySettingOnOff_onOffTitle
         */
        public static final int[] EasySettingOnOff = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008
        };
        /**
          <p>This symbol is the offset where the {@link com.almero.app.mediapannel.R.attr#extraMark}
          attribute's value can be found in the {@link #EasySettingOnOff} array.
          @attr name com.almero.app.mediapannel:extraMark
        */
        public static final int EasySettingOnOff_extraMark = 1;
        /**
          <p>This symbol is the offset where the {@link com.almero.app.mediapannel.R.attr#offAnimation}
          attribute's value can be found in the {@link #EasySettingOnOff} array.
          @attr name com.almero.app.mediapannel:offAnimation
        */
        public static final int EasySettingOnOff_offAnimation = 6;
        /**
          <p>This symbol is the offset where the {@link com.almero.app.mediapannel.R.attr#offMark}
          attribute's value can be found in the {@link #EasySettingOnOff} array.
          @attr name com.almero.app.mediapannel:offMark
        */
        public static final int EasySettingOnOff_offMark = 2;
        /**
          <p>This symbol is the offset where the {@link com.almero.app.mediapannel.R.attr#onAnimation}
          attribute's value can be found in the {@link #EasySettingOnOff} array.
          @attr name com.almero.app.mediapannel:onAnimation
        */
        public static final int EasySettingOnOff_onAnimation = 5;
        /**
          <p>This symbol is the offset where the {@link com.almero.app.mediapannel.R.attr#onMark}
          attribute's value can be found in the {@link #EasySettingOnOff} array.
          @attr name com.almero.app.mediapannel:onMark
        */
        public static final int EasySettingOnOff_onMark = 0;
        /**
          <p>This symbol is the offset where the {@link com.almero.app.mediapannel.R.attr#onOffProgressBarDrawable}
          attribute's value can be found in the {@link #EasySettingOnOff} array.
          @attr name com.almero.app.mediapannel:onOffProgressBarDrawable
        */
        public static final int EasySettingOnOff_onOffProgressBarDrawable = 4;
        /**
          <p>This symbol is the offset where the {@link com.almero.app.mediapannel.R.attr#onOffProgressEnabled}
          attribute's value can be found in the {@link #EasySettingOnOff} array.
          @attr name com.almero.app.mediapannel:onOffProgressEnabled
        */
        public static final int EasySettingOnOff_onOffProgressEnabled = 3;
        /**
          <p>This symbol is the offset where the {@link com.almero.app.mediapannel.R.attr#onOffState}
          attribute's value can be found in the {@link #EasySettingOnOff} array.
          @attr name com.almero.app.mediapannel:onOffState
        */
        public static final int EasySettingOnOff_onOffState = 8;
        /**
          <p>This symbol is the offset where the {@link com.almero.app.mediapannel.R.attr#onOffTitle}
          attribute's value can be found in the {@link #EasySettingOnOff} array.
          @attr name com.almero.app.mediapannel:onOffTitle
        */
        public static final int EasySettingOnOff_onOffTitle = 7;
    }
    public static final class xml {
        public static final int searchable=0x7f050000;
    }
}
