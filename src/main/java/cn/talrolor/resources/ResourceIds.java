/*
 * Holds fixed int identifiers, grouped into nested final classes whose names suggest the kind of
 * Android resource: strings, layouts, view ids, drawables, dimensions, colors, arrays, animations
 * and styleable attribute sets. No value is computed or checked; each one is a literal. The scalar
 * fields are compile-time constants, so javac copies them into every class that reads them, and a
 * changed value reaches those callers only after they are recompiled. Each nested class draws its
 * values from its own numeric range. The Styleable group pairs int arrays of attribute identifiers
 * with hand-written index constants, and each index must equal its attribute's position in the
 * array.
 */
package cn.talrolor.resources;

/**
 * A holder with only static members, so callers write ResourceIds.StringRes.loading_more and so on
 * without creating an instance. The values are bare literals rather than references to a generated
 * resource class. A lookup with one of them finds the intended resource only if the packaged
 * resources give that same number to it.
 */
public final class ResourceIds {

	/**
	 * String identifiers. Every value lies between 2131296256 and 2131296789, and no other nested
	 * class uses any number in that span. A value copied here by mistake from another group would
	 * therefore fall outside the span and name a resource of another kind.
	 */
	public static final class StringRes {
		/**
		 * The six pull_to_refresh labels fill 2131296665 through 2131296670 with no gap. Their
		 * numeric order follows their names, not the declaration order: from_bottom_pull is 665,
		 * from_bottom_refreshing 666, from_bottom_release 667, pull 668, refreshing 669 and
		 * release 670.
		 */
		public static final int pull_to_refresh_pull_label = 2131296668;
		public static final int pull_to_refresh_release_label = 2131296670;
		public static final int pull_to_refresh_refreshing_label = 2131296669;
		/**
		 * The from_bottom labels differ from the plain ones above only in their numbers. A caller
		 * picks one set or the other by constant, and nothing here ties the two sets together.
		 */
		public static final int pull_to_refresh_from_bottom_pull_label = 2131296665;
		public static final int pull_to_refresh_from_bottom_release_label = 2131296667;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131296666;

		/**
		 * The two face strings, 2131296404 and 2131296421, are string identifiers only. Drawables
		 * and arrays with similar words in their names further down carry unrelated numbers from
		 * their own ranges.
		 */
		public static final int default_face = 2131296404;
		public static final int emoji_face = 2131296421;

		/**
		 * The UM-prefixed entries, together with every umeng_common entry except
		 * umeng_common_icon, take every value from 2131296256 to 2131296283. That is 28 numbers
		 * for 28 fields, so no free slot is left inside that run.
		 */
		public static final int UMToast_IsUpdating = 2131296264;

		/**
		 * The five update-dialog strings are declared out of numeric order: title is 2131296268,
		 * content 2131296265, size 2131296267 and now 2131296266. UMNotNow, at 2131296262, sits
		 * among the entries of the next group.
		 */
		public static final int UMUpdateTitle = 2131296268;
		public static final int UMUpdateContent = 2131296265;
		public static final int UMUpdateSize = 2131296267;
		public static final int UMUpdateNow = 2131296266;
		public static final int UMNotNow = 2131296262;

		/**
		 * UMAppUpdate, at 2131296256, is the lowest value in this class. UMDialog_InstallAPK,
		 * UMNewVersion and UMTargetSize fill 258, 261 and 263 between the other UM entries.
		 */
		public static final int UMDialog_InstallAPK = 2131296258;
		public static final int UMNewVersion = 2131296261;
		public static final int UMTargetSize = 2131296263;
		public static final int UMAppUpdate = 2131296256;

		/**
		 * UMUpdateCheck, at 2131296283, is the top of the run, one above
		 * umeng_common_start_patch_notification at 2131296282, even though it is declared with the
		 * UM entries.
		 */
		public static final int UMBreak_Network = 2131296257;
		public static final int UMIgnore = 2131296260;
		public static final int UMGprsCondition = 2131296259;
		public static final int UMUpdateCheck = 2131296283;

		/**
		 * The fourteen umeng_common entries from action_cancel to start_patch_notification count
		 * up by one from 2131296269 to 2131296282 in declaration order. umeng_common_icon breaks
		 * that sequence.
		 */
		public static final int umeng_common_action_cancel = 2131296269;
		public static final int umeng_common_action_continue = 2131296270;
		public static final int umeng_common_action_info_exist = 2131296271;
		public static final int umeng_common_action_pause = 2131296272;
		public static final int umeng_common_download_failed = 2131296273;
		public static final int umeng_common_download_finish = 2131296274;
		public static final int umeng_common_download_notification_prefix = 2131296275;
		/**
		 * At 2131296789 this is the highest string value and sits far from its neighbours. Any
		 * value in 2131296269 to 2131296282 would collide with an entry already declared, because
		 * every slot there is taken.
		 */
		public static final int umeng_common_icon = 2131296789;
		public static final int umeng_common_info_interrupt = 2131296276;
		public static final int umeng_common_network_break_alert = 2131296277;
		public static final int umeng_common_patch_finish = 2131296278;
		public static final int umeng_common_pause_notification_prefix = 2131296279;
		public static final int umeng_common_silent_download_finish = 2131296280;
		public static final int umeng_common_start_download_notification = 2131296281;
		public static final int umeng_common_start_patch_notification = 2131296282;

		/**
		 * loading_more and contentDes lie in the middle of the span, at 2131296565 and 2131296401,
		 * away from both the UM run and the pull labels.
		 */
		public static final int loading_more = 2131296565;

		public static final int contentDes = 2131296401;
	}

	/**
	 * Layout identifiers, all between 2130968583 and 2130968672.
	 */
	public static final class LayoutRes {
		/**
		 * The vertical header is 2130968664 and the horizontal one 2130968663. A slip in the last
		 * digit therefore selects the other orientation rather than a missing resource.
		 */
		public static final int pull_to_refresh_header_vertical = 2130968664;
		public static final int pull_to_refresh_header_horizontal = 2130968663;
		/**
		 * ptr_header and ptr_listview_footer are adjacent at 2130968661 and 2130968662, just below
		 * the two pull_to_refresh headers.
		 */
		public static final int ptr_header = 2130968661;
		public static final int ptr_listview_footer = 2130968662;
		/**
		 * dialog_progress, at 2130968583, is the lowest layout value.
		 */
		public static final int dialog_progress = 2130968583;

		/**
		 * The three emotion layouts take 2130968584 to 2130968586 consecutively, directly after
		 * dialog_progress.
		 */
		public static final int emotion_smiley_grid = 2130968584;
		public static final int emotion_smiley_grid_item_s = 2130968585;
		public static final int emotion_smiley_panel = 2130968586;


		/**
		 * umeng_update_dialog, at 2130968672, is the highest layout value, one above
		 * umeng_common_download_notification at 2130968671.
		 */
		public static final int umeng_update_dialog = 2130968672;
		public static final int umeng_common_download_notification = 2130968671;
	}

	/**
	 * Identifier values, all between 2131492864 and 2131493154. They form a low cluster from
	 * 2131492864 to 2131492897 and a high cluster from 2131493111 upward. They are plain ints, so
	 * the compiler does not stop one from being passed where a layout or string identifier is
	 * expected.
	 */
	public static final class IdRes {
		/**
		 * The four pull_to_refresh ids count up from 2131493118 to 2131493121 in declaration
		 * order: image, progress, text, sub_text.
		 */
		public static final int pull_to_refresh_image = 2131493118;
		public static final int pull_to_refresh_progress = 2131493119;
		public static final int pull_to_refresh_text = 2131493120;
		public static final int pull_to_refresh_sub_text = 2131493121;
		/**
		 * In numeric order the footer ids are ptr_id_listview_footer at 2131493113, nomore at
		 * 2131493114, loading_more at 2131493115 and its title at 2131493116. This differs from
		 * the order in which they are declared.
		 */
		public static final int ptr_id_listview_footer_nomore = 2131493114;
		public static final int ptr_id_listview_footer = 2131493113;
		public static final int ptr_id_listview_footer_loading_more = 2131493115;
		public static final int ptr_id_listview_footer_loading_more_title = 2131493116;

		/**
		 * gridview, at 2131492864, is the lowest IdRes value. scrollview and webview follow at
		 * 2131492870 and 2131492871.
		 */
		public static final int webview = 2131492871;
		public static final int scrollview = 2131492870;
		public static final int gridview = 2131492864;

		/**
		 * flip and rotate are 2131492879 and 2131492880, directly above the seven entries declared
		 * after them.
		 */
		public static final int flip = 2131492879;
		public static final int rotate = 2131492880;

		/**
		 * These seven take 2131492872 through 2131492878 with no gap, in alphabetical order of
		 * name: both, disabled, manualOnly, pullDownFromTop, pullFromEnd, pullFromStart,
		 * pullUpFromBottom.
		 */
		public static final int manualOnly = 2131492874;
		public static final int pullDownFromTop = 2131492875;
		public static final int pullFromEnd = 2131492876;
		public static final int pullFromStart = 2131492877;
		public static final int pullUpFromBottom = 2131492878;
		public static final int both = 2131492872;
		public static final int disabled = 2131492873;
		/**
		 * The smiley panel ids run from progress_name to smiley_panel_emoji_btn with no gap:
		 * progress_name 2131492890, smiley_panel_grid 891, art_emoji_icon_iv 892, smile_page 893,
		 * smiley_panel_dot 894, then the button group and its two buttons at 895 to 897.
		 */
		public static final int smile_page = 2131492893;
		public static final int smiley_panel_dot = 2131492894;

		/**
		 * The group id is one below its two buttons, def_btn at 2131492896 and emoji_btn at
		 * 2131492897. The three are distinct numbers, so the group id cannot stand in for either
		 * button.
		 */
		public static final int smiley_panel_btn_group = 2131492895;
		public static final int smiley_panel_def_btn = 2131492896;
		public static final int smiley_panel_emoji_btn = 2131492897;
		public static final int art_emoji_icon_iv = 2131492892;
		public static final int smiley_panel_grid = 2131492891;
		public static final int progress_name = 2131492890;


		/**
		 * The seven umeng_update ids run from 2131493148 to 2131493154. In numeric order they are
		 * wifi_indicator, close, content, check, ok, cancel, ignore, which is not the declaration
		 * order.
		 */
		public static final int umeng_update_content = 2131493150;
		public static final int umeng_update_wifi_indicator = 2131493148;
		public static final int umeng_update_id_close = 2131493149;
		public static final int umeng_update_id_check = 2131493151;
		public static final int umeng_update_id_ok = 2131493152;
		public static final int umeng_update_id_cancel = 2131493153;
		public static final int umeng_update_id_ignore = 2131493154;
		/**
		 * ptr_id_header at 2131493111 and ptr_id_image at 2131493112 are the lowest values of the
		 * high cluster, just below the footer ids at 2131493113 to 2131493116. fl_inner, at
		 * 2131493117, fills the slot before the pull_to_refresh ids begin at 2131493118.
		 */
		public static final int ptr_id_header = 2131493111;
		public static final int ptr_id_image = 2131493112;
		public static final int fl_inner = 2131493117;
		/**
		 * At 2131493140 this starts a run of eight consecutive umeng_common ids that ends with
		 * progress_bar at 2131493147. The umeng_update ids continue the run from 2131493148. This
		 * view id is not the same number as the StringRes entry umeng_common_icon at 2131296789.
		 */
		public static final int umeng_common_icon_view = 2131493140;

		/**
		 * controller, rich_notification_continue, rich_notification_cancel and notification take
		 * 2131493141 to 2131493144 in declaration order.
		 */
		public static final int umeng_common_notification_controller = 2131493141;
		public static final int umeng_common_rich_notification_continue = 2131493142;
		public static final int umeng_common_rich_notification_cancel = 2131493143;
		public static final int umeng_common_notification = 2131493144;

		/**
		 * title, progress_text and progress_bar follow at 2131493145 to 2131493147.
		 */
		public static final int umeng_common_title = 2131493145;
		public static final int umeng_common_progress_text = 2131493146;
		public static final int umeng_common_progress_bar = 2131493147;

	}

	/**
	 * Drawable identifiers, all between 2130837595 and 2130838462. The emoji and smile fields are
	 * numbered by suffix, but their values rise in character order of the full name, so adding an
	 * index to the first entry gives the wrong field. For example, emoji_0 + 2 gives 2130837597,
	 * which is emoji_10, while emoji_2 is 2130837706. Mapping a number to one of these therefore
	 * needs a lookup per index.
	 */
	public static final class DrawableRes {
		/**
		 * emoji_0 and emoji_1 are 2130837595 and 2130837596. The next value, 2130837597, belongs
		 * to emoji_10, then emoji_100 to emoji_109 take 2130837598 to 2130837607, and emoji_11
		 * follows at 2130837608. Each one-digit name d is followed by the names d0 to d9 and their
		 * three-digit children, where these exist, before d+1 begins.
		 */
		public static final int emoji_0 = 2130837595;
		public static final int emoji_1 = 2130837596;
		/**
		 * emoji_2 lands well above emoji_1 because every emoji_1x and emoji_1xx name sorts between
		 * them. emoji_3, emoji_4 and later one-digit names jump the same way.
		 */
		public static final int emoji_2 = 2130837706;
		public static final int emoji_3 = 2130837817;
		public static final int emoji_4 = 2130837928;
		public static final int emoji_5 = 2130838010;
		public static final int emoji_6 = 2130838021;
		public static final int emoji_7 = 2130838032;
		public static final int emoji_8 = 2130838043;
		public static final int emoji_9 = 2130838054;

		/**
		 * Each emoji_1x is followed by its three-digit children. For example, emoji_10 is
		 * 2130837597, emoji_100 to emoji_109 are 2130837598 to 2130837607, and only then does
		 * emoji_11 come at 2130837608.
		 */
		public static final int emoji_10 = 2130837597;
		public static final int emoji_11 = 2130837608;
		public static final int emoji_12 = 2130837619;
		public static final int emoji_13 = 2130837629;
		public static final int emoji_14 = 2130837640;
		public static final int emoji_15 = 2130837651;
		public static final int emoji_16 = 2130837662;
		public static final int emoji_17 = 2130837673;
		public static final int emoji_18 = 2130837684;
		public static final int emoji_19 = 2130837695;

		/**
		 * The twenties repeat the pattern: emoji_2 at 2130837706, emoji_20 at 2130837707,
		 * emoji_200 to emoji_209 at 2130837708 to 2130837717, then emoji_21 at 2130837718.
		 */
		public static final int emoji_20 = 2130837707;
		public static final int emoji_21 = 2130837718;
		public static final int emoji_22 = 2130837729;
		public static final int emoji_23 = 2130837740;
		public static final int emoji_24 = 2130837751;
		public static final int emoji_25 = 2130837762;
		public static final int emoji_26 = 2130837773;
		public static final int emoji_27 = 2130837784;
		public static final int emoji_28 = 2130837795;
		public static final int emoji_29 = 2130837806;

		public static final int emoji_30 = 2130837818;
		public static final int emoji_31 = 2130837829;
		public static final int emoji_32 = 2130837840;
		public static final int emoji_33 = 2130837851;
		public static final int emoji_34 = 2130837862;
		public static final int emoji_35 = 2130837873;
		public static final int emoji_36 = 2130837884;
		public static final int emoji_37 = 2130837895;
		public static final int emoji_38 = 2130837906;
		public static final int emoji_39 = 2130837917;

		/**
		 * From here the three-digit names thin out. emoji_47 at 2130838006 is followed by
		 * emoji_470 at 2130838007. emoji_48 and emoji_49 are adjacent at 2130838008 and 2130838009
		 * because no names begin with emoji_48 or emoji_49 and continue with a third digit.
		 */
		public static final int emoji_40 = 2130837929;
		public static final int emoji_41 = 2130837940;
		public static final int emoji_42 = 2130837951;
		public static final int emoji_43 = 2130837962;
		public static final int emoji_44 = 2130837973;
		public static final int emoji_45 = 2130837984;
		public static final int emoji_46 = 2130837995;
		public static final int emoji_47 = 2130838006;
		public static final int emoji_48 = 2130838008;
		public static final int emoji_49 = 2130838009;

		/**
		 * With no three-digit names above emoji_470, the fifties to nineties step by one except
		 * where a one-digit name sorts in. emoji_5 at 2130838010 sits just below emoji_50 at
		 * 2130838011, and emoji_59 at 2130838020 is followed by emoji_6 at 2130838021 and emoji_60
		 * at 2130838022.
		 */
		public static final int emoji_50 = 2130838011;
		public static final int emoji_51 = 2130838012;
		public static final int emoji_52 = 2130838013;
		public static final int emoji_53 = 2130838014;
		public static final int emoji_54 = 2130838015;
		public static final int emoji_55 = 2130838016;
		public static final int emoji_56 = 2130838017;
		public static final int emoji_57 = 2130838018;
		public static final int emoji_58 = 2130838019;
		public static final int emoji_59 = 2130838020;

		public static final int emoji_60 = 2130838022;
		public static final int emoji_61 = 2130838023;
		public static final int emoji_62 = 2130838024;
		public static final int emoji_63 = 2130838025;
		public static final int emoji_64 = 2130838026;
		public static final int emoji_65 = 2130838027;
		public static final int emoji_66 = 2130838028;
		public static final int emoji_67 = 2130838029;
		public static final int emoji_68 = 2130838030;
		public static final int emoji_69 = 2130838031;

		public static final int emoji_70 = 2130838033;
		public static final int emoji_71 = 2130838034;
		public static final int emoji_72 = 2130838035;
		public static final int emoji_73 = 2130838036;
		public static final int emoji_74 = 2130838037;
		public static final int emoji_75 = 2130838038;
		public static final int emoji_76 = 2130838039;
		public static final int emoji_77 = 2130838040;
		public static final int emoji_78 = 2130838041;
		public static final int emoji_79 = 2130838042;

		public static final int emoji_80 = 2130838044;
		public static final int emoji_81 = 2130838045;
		public static final int emoji_82 = 2130838046;
		public static final int emoji_83 = 2130838047;
		public static final int emoji_84 = 2130838048;
		public static final int emoji_85 = 2130838049;
		public static final int emoji_86 = 2130838050;
		public static final int emoji_87 = 2130838051;
		public static final int emoji_88 = 2130838052;
		public static final int emoji_89 = 2130838053;

		public static final int emoji_90 = 2130838055;
		public static final int emoji_91 = 2130838056;
		public static final int emoji_92 = 2130838057;
		public static final int emoji_93 = 2130838058;
		public static final int emoji_94 = 2130838059;
		public static final int emoji_95 = 2130838060;
		public static final int emoji_96 = 2130838061;
		public static final int emoji_97 = 2130838062;
		public static final int emoji_98 = 2130838063;
		/**
		 * emoji_99, at 2130838064, is the top of the emoji block. emotion_smiley_tab_bg takes the
		 * next value, 2130838065.
		 */
		public static final int emoji_99 = 2130838064;

		/**
		 * emoji_100, at 2130837598, is lower than emoji_11 and emoji_2 because it sorts right
		 * after emoji_10.
		 */
		public static final int emoji_100 = 2130837598;
		public static final int emoji_101 = 2130837599;
		public static final int emoji_102 = 2130837600;
		public static final int emoji_103 = 2130837601;
		public static final int emoji_104 = 2130837602;
		public static final int emoji_105 = 2130837603;
		public static final int emoji_106 = 2130837604;
		public static final int emoji_107 = 2130837605;
		public static final int emoji_108 = 2130837606;
		public static final int emoji_109 = 2130837607;

		public static final int emoji_110 = 2130837609;
		public static final int emoji_111 = 2130837610;
		public static final int emoji_112 = 2130837611;
		public static final int emoji_113 = 2130837612;
		public static final int emoji_114 = 2130837613;
		public static final int emoji_115 = 2130837614;
		public static final int emoji_116 = 2130837615;
		public static final int emoji_117 = 2130837616;
		public static final int emoji_118 = 2130837617;
		public static final int emoji_119 = 2130837618;

		public static final int emoji_120 = 2130837620;
		public static final int emoji_121 = 2130837621;
		public static final int emoji_122 = 2130837622;
		public static final int emoji_123 = 2130837623;
		public static final int emoji_124 = 2130837624;
		public static final int emoji_125 = 2130837625;
		public static final int emoji_126 = 2130837626;
		public static final int emoji_128 = 2130837627;
		public static final int emoji_129 = 2130837628;
		public static final int emoji_130 = 2130837630;
		public static final int emoji_131 = 2130837631;
		public static final int emoji_132 = 2130837632;
		public static final int emoji_133 = 2130837633;
		public static final int emoji_134 = 2130837634;
		public static final int emoji_135 = 2130837635;
		public static final int emoji_136 = 2130837636;
		public static final int emoji_137 = 2130837637;
		public static final int emoji_138 = 2130837638;
		public static final int emoji_139 = 2130837639;

		public static final int emoji_140 = 2130837641;
		public static final int emoji_141 = 2130837642;
		public static final int emoji_142 = 2130837643;
		public static final int emoji_143 = 2130837644;
		public static final int emoji_144 = 2130837645;
		public static final int emoji_145 = 2130837646;
		public static final int emoji_146 = 2130837647;
		public static final int emoji_147 = 2130837648;
		public static final int emoji_148 = 2130837649;
		public static final int emoji_149 = 2130837650;

		public static final int emoji_150 = 2130837652;
		public static final int emoji_151 = 2130837653;
		public static final int emoji_152 = 2130837654;
		public static final int emoji_153 = 2130837655;
		public static final int emoji_154 = 2130837656;
		public static final int emoji_155 = 2130837657;
		public static final int emoji_156 = 2130837658;
		public static final int emoji_157 = 2130837659;
		public static final int emoji_158 = 2130837660;
		public static final int emoji_159 = 2130837661;

		public static final int emoji_160 = 2130837663;
		public static final int emoji_161 = 2130837664;
		public static final int emoji_162 = 2130837665;
		public static final int emoji_163 = 2130837666;
		public static final int emoji_164 = 2130837667;
		public static final int emoji_165 = 2130837668;
		public static final int emoji_166 = 2130837669;
		public static final int emoji_167 = 2130837670;
		public static final int emoji_168 = 2130837671;
		public static final int emoji_169 = 2130837672;

		public static final int emoji_170 = 2130837674;
		public static final int emoji_171 = 2130837675;
		public static final int emoji_172 = 2130837676;
		public static final int emoji_173 = 2130837677;
		public static final int emoji_174 = 2130837678;
		public static final int emoji_175 = 2130837679;
		public static final int emoji_176 = 2130837680;
		public static final int emoji_177 = 2130837681;
		public static final int emoji_178 = 2130837682;
		public static final int emoji_179 = 2130837683;

		public static final int emoji_180 = 2130837685;
		public static final int emoji_181 = 2130837686;
		public static final int emoji_182 = 2130837687;
		public static final int emoji_183 = 2130837688;
		public static final int emoji_184 = 2130837689;
		public static final int emoji_185 = 2130837690;
		public static final int emoji_186 = 2130837691;
		public static final int emoji_187 = 2130837692;
		public static final int emoji_188 = 2130837693;
		public static final int emoji_189 = 2130837694;

		public static final int emoji_190 = 2130837696;
		public static final int emoji_191 = 2130837697;
		public static final int emoji_192 = 2130837698;
		public static final int emoji_193 = 2130837699;
		public static final int emoji_194 = 2130837700;
		public static final int emoji_195 = 2130837701;
		public static final int emoji_196 = 2130837702;
		public static final int emoji_197 = 2130837703;
		public static final int emoji_198 = 2130837704;
		public static final int emoji_199 = 2130837705;

		public static final int emoji_200 = 2130837708;
		public static final int emoji_201 = 2130837709;
		public static final int emoji_202 = 2130837710;
		public static final int emoji_203 = 2130837711;
		public static final int emoji_204 = 2130837712;
		public static final int emoji_205 = 2130837713;
		public static final int emoji_206 = 2130837714;
		public static final int emoji_207 = 2130837715;
		public static final int emoji_208 = 2130837716;
		public static final int emoji_209 = 2130837717;

		public static final int emoji_210 = 2130837719;
		public static final int emoji_211 = 2130837720;
		public static final int emoji_212 = 2130837721;
		public static final int emoji_213 = 2130837722;
		public static final int emoji_214 = 2130837723;
		public static final int emoji_215 = 2130837724;
		public static final int emoji_216 = 2130837725;
		public static final int emoji_217 = 2130837726;
		public static final int emoji_218 = 2130837727;
		public static final int emoji_219 = 2130837728;

		public static final int emoji_220 = 2130837730;
		public static final int emoji_221 = 2130837731;
		public static final int emoji_222 = 2130837732;
		public static final int emoji_223 = 2130837733;
		public static final int emoji_224 = 2130837734;
		public static final int emoji_225 = 2130837735;
		public static final int emoji_226 = 2130837736;
		public static final int emoji_227 = 2130837737;
		public static final int emoji_228 = 2130837738;
		public static final int emoji_229 = 2130837739;

		public static final int emoji_230 = 2130837741;
		public static final int emoji_231 = 2130837742;
		public static final int emoji_232 = 2130837743;
		public static final int emoji_233 = 2130837744;
		public static final int emoji_234 = 2130837745;
		public static final int emoji_235 = 2130837746;
		public static final int emoji_236 = 2130837747;
		public static final int emoji_237 = 2130837748;
		public static final int emoji_238 = 2130837749;
		public static final int emoji_239 = 2130837750;

		public static final int emoji_240 = 2130837752;
		public static final int emoji_241 = 2130837753;
		public static final int emoji_242 = 2130837754;
		public static final int emoji_243 = 2130837755;
		public static final int emoji_244 = 2130837756;
		public static final int emoji_245 = 2130837757;
		public static final int emoji_246 = 2130837758;
		public static final int emoji_247 = 2130837759;
		public static final int emoji_248 = 2130837760;
		public static final int emoji_249 = 2130837761;

		public static final int emoji_250 = 2130837763;
		public static final int emoji_251 = 2130837764;
		public static final int emoji_252 = 2130837765;
		public static final int emoji_253 = 2130837766;
		public static final int emoji_254 = 2130837767;
		public static final int emoji_255 = 2130837768;
		public static final int emoji_256 = 2130837769;
		public static final int emoji_257 = 2130837770;
		public static final int emoji_258 = 2130837771;
		public static final int emoji_259 = 2130837772;

		public static final int emoji_260 = 2130837774;
		public static final int emoji_261 = 2130837775;
		public static final int emoji_262 = 2130837776;
		public static final int emoji_263 = 2130837777;
		public static final int emoji_264 = 2130837778;
		public static final int emoji_265 = 2130837779;
		public static final int emoji_266 = 2130837780;
		public static final int emoji_267 = 2130837781;
		public static final int emoji_268 = 2130837782;
		public static final int emoji_269 = 2130837783;

		public static final int emoji_270 = 2130837785;
		public static final int emoji_271 = 2130837786;
		public static final int emoji_272 = 2130837787;
		public static final int emoji_273 = 2130837788;
		public static final int emoji_274 = 2130837789;
		public static final int emoji_275 = 2130837790;
		public static final int emoji_276 = 2130837791;
		public static final int emoji_277 = 2130837792;
		public static final int emoji_278 = 2130837793;
		public static final int emoji_279 = 2130837794;

		public static final int emoji_280 = 2130837796;
		public static final int emoji_281 = 2130837797;
		public static final int emoji_282 = 2130837798;
		public static final int emoji_283 = 2130837799;
		public static final int emoji_284 = 2130837800;
		public static final int emoji_285 = 2130837801;
		public static final int emoji_286 = 2130837802;
		public static final int emoji_287 = 2130837803;
		public static final int emoji_288 = 2130837804;
		public static final int emoji_289 = 2130837805;

		public static final int emoji_290 = 2130837807;
		public static final int emoji_291 = 2130837808;
		public static final int emoji_292 = 2130837809;
		public static final int emoji_293 = 2130837810;
		public static final int emoji_294 = 2130837811;
		public static final int emoji_295 = 2130837812;
		public static final int emoji_296 = 2130837813;
		public static final int emoji_297 = 2130837814;
		public static final int emoji_298 = 2130837815;
		public static final int emoji_299 = 2130837816;

		public static final int emoji_300 = 2130837819;
		public static final int emoji_301 = 2130837820;
		public static final int emoji_302 = 2130837821;
		public static final int emoji_303 = 2130837822;
		public static final int emoji_304 = 2130837823;
		public static final int emoji_305 = 2130837824;
		public static final int emoji_306 = 2130837825;
		public static final int emoji_307 = 2130837826;
		public static final int emoji_308 = 2130837827;
		public static final int emoji_309 = 2130837828;

		public static final int emoji_310 = 2130837830;
		public static final int emoji_311 = 2130837831;
		public static final int emoji_312 = 2130837832;
		public static final int emoji_313 = 2130837833;
		public static final int emoji_314 = 2130837834;
		public static final int emoji_315 = 2130837835;
		public static final int emoji_316 = 2130837836;
		public static final int emoji_317 = 2130837837;
		public static final int emoji_318 = 2130837838;
		public static final int emoji_319 = 2130837839;

		public static final int emoji_320 = 2130837841;
		public static final int emoji_321 = 2130837842;
		public static final int emoji_322 = 2130837843;
		public static final int emoji_323 = 2130837844;
		public static final int emoji_324 = 2130837845;
		public static final int emoji_325 = 2130837846;
		public static final int emoji_326 = 2130837847;
		public static final int emoji_327 = 2130837848;
		public static final int emoji_328 = 2130837849;
		public static final int emoji_329 = 2130837850;

		public static final int emoji_330 = 2130837852;
		public static final int emoji_331 = 2130837853;
		public static final int emoji_332 = 2130837854;
		public static final int emoji_333 = 2130837855;
		public static final int emoji_334 = 2130837856;
		public static final int emoji_335 = 2130837857;
		public static final int emoji_336 = 2130837858;
		public static final int emoji_337 = 2130837859;
		public static final int emoji_338 = 2130837860;
		public static final int emoji_339 = 2130837861;

		public static final int emoji_340 = 2130837863;
		public static final int emoji_341 = 2130837864;
		public static final int emoji_342 = 2130837865;
		public static final int emoji_343 = 2130837866;
		public static final int emoji_344 = 2130837867;
		public static final int emoji_345 = 2130837868;
		public static final int emoji_346 = 2130837869;
		public static final int emoji_347 = 2130837870;
		public static final int emoji_348 = 2130837871;
		public static final int emoji_349 = 2130837872;

		public static final int emoji_350 = 2130837874;
		public static final int emoji_351 = 2130837875;
		public static final int emoji_352 = 2130837876;
		public static final int emoji_353 = 2130837877;
		public static final int emoji_354 = 2130837878;
		public static final int emoji_355 = 2130837879;
		public static final int emoji_356 = 2130837880;
		public static final int emoji_357 = 2130837881;
		public static final int emoji_358 = 2130837882;
		public static final int emoji_359 = 2130837883;

		public static final int emoji_360 = 2130837885;
		public static final int emoji_361 = 2130837886;
		public static final int emoji_362 = 2130837887;
		public static final int emoji_363 = 2130837888;
		public static final int emoji_364 = 2130837889;
		public static final int emoji_365 = 2130837890;
		public static final int emoji_366 = 2130837891;
		public static final int emoji_367 = 2130837892;
		public static final int emoji_368 = 2130837893;
		public static final int emoji_369 = 2130837894;

		public static final int emoji_370 = 2130837896;
		public static final int emoji_371 = 2130837897;
		public static final int emoji_372 = 2130837898;
		public static final int emoji_373 = 2130837899;
		public static final int emoji_374 = 2130837900;
		public static final int emoji_375 = 2130837901;
		public static final int emoji_376 = 2130837902;
		public static final int emoji_377 = 2130837903;
		public static final int emoji_378 = 2130837904;
		public static final int emoji_379 = 2130837905;

		public static final int emoji_380 = 2130837907;
		public static final int emoji_381 = 2130837908;
		public static final int emoji_382 = 2130837909;
		public static final int emoji_383 = 2130837910;
		public static final int emoji_384 = 2130837911;
		public static final int emoji_385 = 2130837912;
		public static final int emoji_386 = 2130837913;
		public static final int emoji_387 = 2130837914;
		public static final int emoji_388 = 2130837915;
		public static final int emoji_389 = 2130837916;

		public static final int emoji_390 = 2130837918;
		public static final int emoji_391 = 2130837919;
		public static final int emoji_392 = 2130837920;
		public static final int emoji_393 = 2130837921;
		public static final int emoji_394 = 2130837922;
		public static final int emoji_395 = 2130837923;
		public static final int emoji_396 = 2130837924;
		public static final int emoji_397 = 2130837925;
		public static final int emoji_398 = 2130837926;
		public static final int emoji_399 = 2130837927;

		/**
		 * emoji_400, at 2130837930, follows emoji_40 at 2130837929, and emoji_4 at 2130837928 is
		 * just below both.
		 */
		public static final int emoji_400 = 2130837930;
		public static final int emoji_401 = 2130837931;
		public static final int emoji_402 = 2130837932;
		public static final int emoji_403 = 2130837933;
		public static final int emoji_404 = 2130837934;
		public static final int emoji_405 = 2130837935;
		public static final int emoji_406 = 2130837936;
		public static final int emoji_407 = 2130837937;
		public static final int emoji_408 = 2130837938;
		public static final int emoji_409 = 2130837939;

		public static final int emoji_410 = 2130837941;
		public static final int emoji_411 = 2130837942;
		public static final int emoji_412 = 2130837943;
		public static final int emoji_413 = 2130837944;
		public static final int emoji_414 = 2130837945;
		public static final int emoji_415 = 2130837946;
		public static final int emoji_416 = 2130837947;
		public static final int emoji_417 = 2130837948;
		public static final int emoji_418 = 2130837949;
		public static final int emoji_419 = 2130837950;

		public static final int emoji_420 = 2130837952;
		public static final int emoji_421 = 2130837953;
		public static final int emoji_422 = 2130837954;
		public static final int emoji_423 = 2130837955;
		public static final int emoji_424 = 2130837956;
		public static final int emoji_425 = 2130837957;
		public static final int emoji_426 = 2130837958;
		public static final int emoji_427 = 2130837959;
		public static final int emoji_428 = 2130837960;
		public static final int emoji_429 = 2130837961;

		public static final int emoji_430 = 2130837963;
		public static final int emoji_431 = 2130837964;
		public static final int emoji_432 = 2130837965;
		public static final int emoji_433 = 2130837966;
		public static final int emoji_434 = 2130837967;
		public static final int emoji_435 = 2130837968;
		public static final int emoji_436 = 2130837969;
		public static final int emoji_437 = 2130837970;
		public static final int emoji_438 = 2130837971;
		public static final int emoji_439 = 2130837972;

		public static final int emoji_440 = 2130837974;
		public static final int emoji_441 = 2130837975;
		public static final int emoji_442 = 2130837976;
		public static final int emoji_443 = 2130837977;
		public static final int emoji_444 = 2130837978;
		public static final int emoji_445 = 2130837979;
		public static final int emoji_446 = 2130837980;
		public static final int emoji_447 = 2130837981;
		public static final int emoji_448 = 2130837982;
		public static final int emoji_449 = 2130837983;

		public static final int emoji_450 = 2130837985;
		public static final int emoji_451 = 2130837986;
		public static final int emoji_452 = 2130837987;
		public static final int emoji_453 = 2130837988;
		public static final int emoji_454 = 2130837989;
		public static final int emoji_455 = 2130837990;
		public static final int emoji_456 = 2130837991;
		public static final int emoji_457 = 2130837992;
		public static final int emoji_458 = 2130837993;
		public static final int emoji_459 = 2130837994;

		public static final int emoji_460 = 2130837996;
		public static final int emoji_461 = 2130837997;
		public static final int emoji_462 = 2130837998;
		public static final int emoji_463 = 2130837999;
		public static final int emoji_464 = 2130838000;
		public static final int emoji_465 = 2130838001;
		public static final int emoji_466 = 2130838002;
		public static final int emoji_467 = 2130838003;
		public static final int emoji_468 = 2130838004;
		public static final int emoji_469 = 2130838005;
		/**
		 * emoji_470 is the last field declared but not the highest value. At 2130838007 it sits
		 * between emoji_47 and emoji_48.
		 */
		public static final int emoji_470 = 2130838007;


		/**
		 * The input and line drawables are spread from 2130838065 to 2130838167 with gaps between
		 * them. For example, global_input_delete is 2130838140 and the next delete drawable is
		 * 2130838144, so neighbouring fields are not reliably one apart.
		 */
		public static final int emotion_smiley_tab_bg = 2130838065;
		public static final int global_input_delete = 2130838140;

		/**
		 * Each click/default pair is one apart: 2130838144 and 2130838145 for the face delete,
		 * 2130838147 and 2130838148 for the type background, and below them 2130838161 and
		 * 2130838162 for loading complete and default.
		 */
		public static final int global_input_face_delete_click = 2130838144;
		public static final int global_input_face_delete_default = 2130838145;
		public static final int global_input_face_select_bottom_background = 2130838146;

		public static final int global_input_face_type_background_click = 2130838147;
		public static final int global_input_face_type_background_default = 2130838148;
		public static final int global_line_horizontal = 2130838159;

		public static final int global_loading_complete = 2130838161;
		public static final int global_loading_default = 2130838162;

		/**
		 * The smile fields follow the same name-order numbering as the emoji ones, without
		 * three-digit names. smile_0 is 2130838334 and smile_1 is 2130838335, then smile_10 to
		 * smile_19 take 2130838336 to 2130838345, and smile_2 comes at 2130838346. The fields
		 * smile_0 to smile_89 fill 2130838334 to 2130838423 with no gap, and smile_9 at 2130838423
		 * is the highest.
		 */
		public static final int smile_0 = 2130838334;
		public static final int smile_1 = 2130838335;
		public static final int smile_2 = 2130838346;
		public static final int smile_3 = 2130838357;
		public static final int smile_4 = 2130838368;
		public static final int smile_5 = 2130838379;
		public static final int smile_6 = 2130838390;
		public static final int smile_7 = 2130838401;
		public static final int smile_8 = 2130838412;
		public static final int smile_9 = 2130838423;
		/**
		 * smile_10, at 2130838336, equals smile_0 plus 2. That is why adding an index to smile_0
		 * selects a different image than the field with that suffix.
		 */
		public static final int smile_10 = 2130838336;
		public static final int smile_11 = 2130838337;
		public static final int smile_12 = 2130838338;
		public static final int smile_13 = 2130838339;
		public static final int smile_14 = 2130838340;
		public static final int smile_15 = 2130838341;
		public static final int smile_16 = 2130838342;
		public static final int smile_17 = 2130838343;
		public static final int smile_18 = 2130838344;
		public static final int smile_19 = 2130838345;
		public static final int smile_20 = 2130838347;
		public static final int smile_21 = 2130838348;
		public static final int smile_22 = 2130838349;
		public static final int smile_23 = 2130838350;
		public static final int smile_24 = 2130838351;
		public static final int smile_25 = 2130838352;
		public static final int smile_26 = 2130838353;
		public static final int smile_27 = 2130838354;
		public static final int smile_28 = 2130838355;
		public static final int smile_29 = 2130838356;
		public static final int smile_30 = 2130838358;
		public static final int smile_31 = 2130838359;
		public static final int smile_32 = 2130838360;
		public static final int smile_33 = 2130838361;
		public static final int smile_34 = 2130838362;
		public static final int smile_35 = 2130838363;
		public static final int smile_36 = 2130838364;
		public static final int smile_37 = 2130838365;
		public static final int smile_38 = 2130838366;
		public static final int smile_39 = 2130838367;
		public static final int smile_40 = 2130838369;
		public static final int smile_41 = 2130838370;
		public static final int smile_42 = 2130838371;
		public static final int smile_43 = 2130838372;
		public static final int smile_44 = 2130838373;
		public static final int smile_45 = 2130838374;
		public static final int smile_46 = 2130838375;
		public static final int smile_47 = 2130838376;
		public static final int smile_48 = 2130838377;
		public static final int smile_49 = 2130838378;
		public static final int smile_50 = 2130838380;
		public static final int smile_51 = 2130838381;
		public static final int smile_52 = 2130838382;
		public static final int smile_53 = 2130838383;
		public static final int smile_54 = 2130838384;
		public static final int smile_55 = 2130838385;
		public static final int smile_56 = 2130838386;
		public static final int smile_57 = 2130838387;
		public static final int smile_58 = 2130838388;
		public static final int smile_59 = 2130838389;
		public static final int smile_60 = 2130838391;
		public static final int smile_61 = 2130838392;
		public static final int smile_62 = 2130838393;
		public static final int smile_63 = 2130838394;
		public static final int smile_64 = 2130838395;
		public static final int smile_65 = 2130838396;
		public static final int smile_66 = 2130838397;
		public static final int smile_67 = 2130838398;
		public static final int smile_68 = 2130838399;
		public static final int smile_69 = 2130838400;
		public static final int smile_70 = 2130838402;
		public static final int smile_71 = 2130838403;
		public static final int smile_72 = 2130838404;
		public static final int smile_73 = 2130838405;
		public static final int smile_74 = 2130838406;
		public static final int smile_75 = 2130838407;
		public static final int smile_76 = 2130838408;
		public static final int smile_77 = 2130838409;
		public static final int smile_78 = 2130838410;
		public static final int smile_79 = 2130838411;
		public static final int smile_80 = 2130838413;
		public static final int smile_81 = 2130838414;
		public static final int smile_82 = 2130838415;
		public static final int smile_83 = 2130838416;
		public static final int smile_84 = 2130838417;
		public static final int smile_85 = 2130838418;
		public static final int smile_86 = 2130838419;
		public static final int smile_87 = 2130838420;
		public static final int smile_88 = 2130838421;
		public static final int smile_89 = 2130838422;

		/**
		 * global_vertical_line, ic_launcher, the indicator drawables and loading_progress all sit
		 * below the smile block, between 2130838167 and 2130838219, even though they are declared
		 * after it.
		 */
		public static final int global_vertical_line = 2130838167;
		public static final int ic_launcher = 2130838196;
		public static final int indicator_arrow = 2130838211;

		/**
		 * indicator_bg_bottom and indicator_bg_top are 2130838212 and 2130838213, one above
		 * indicator_arrow at 2130838211.
		 */
		public static final int indicator_bg_bottom = 2130838212;
		public static final int indicator_bg_top = 2130838213;
		public static final int loading_progress = 2130838219;

		/**
		 * The five ptr drawables run from 2130838279 to 2130838283 with no gap. ptr_default_flip
		 * and ptr_default_rotate are separate numbers from the IdRes flip and rotate, which come
		 * from another range.
		 */
		public static final int ptr_default_flip = 2130838279;
		public static final int ptr_default_rotate = 2130838280;
		public static final int ptr_listview_footer_nomore = 2130838281;
		public static final int ptr_pulltorefresh_arrow = 2130838282;
		public static final int ptr_selector_no_pressed = 2130838283;

		/**
		 * richtext_icon_location, at 2130838291, is the only value here between the ptr run and
		 * the smile block.
		 */
		public static final int richtext_icon_location = 2130838291;

		/**
		 * The three gradient drawables take 2130838439 to 2130838441, directly below the
		 * umeng_update run, which starts at 2130838442.
		 */
		public static final int umeng_common_gradient_green = 2130838439;
		public static final int umeng_common_gradient_orange = 2130838440;
		public static final int umeng_common_gradient_red = 2130838441;


		/**
		 * The umeng_update drawables run from 2130838442 to 2130838462 consecutively in
		 * declaration order: check-box states first, then buttons, close, dialog, title and
		 * wifi_disable. umeng_update_wifi_disable is the highest drawable value.
		 */
		public static final int umeng_update_btn_check_off_focused_holo_light = 2130838442;
		public static final int umeng_update_btn_check_off_holo_light = 2130838443;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 2130838444;

		public static final int umeng_update_btn_check_on_focused_holo_light = 2130838445;
		public static final int umeng_update_btn_check_on_holo_light = 2130838446;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 2130838447;

		/**
		 * For the cancel button and the ok button, the focused, normal, selector and tap drawables
		 * are four consecutive values each: 2130838448 to 2130838451 and 2130838454 to 2130838457.
		 */
		public static final int umeng_update_button_cancel_bg_focused = 2130838448;
		public static final int umeng_update_button_cancel_bg_normal = 2130838449;

		public static final int umeng_update_button_cancel_bg_selector = 2130838450;
		public static final int umeng_update_button_cancel_bg_tap = 2130838451;

		public static final int umeng_update_button_check_selector = 2130838452;
		public static final int umeng_update_button_close_bg_selector = 2130838453;
		public static final int umeng_update_button_ok_bg_focused = 2130838454;

		public static final int umeng_update_button_ok_bg_normal = 2130838455;
		public static final int umeng_update_button_ok_bg_selector = 2130838456;
		public static final int umeng_update_button_ok_bg_tap = 2130838457;

		/**
		 * The close normal and tap drawables are 2130838458 and 2130838459. They are distinct from
		 * umeng_update_button_close_bg_selector at 2130838453.
		 */
		public static final int umeng_update_close_bg_normal = 2130838458;
		public static final int umeng_update_close_bg_tap = 2130838459;
		public static final int umeng_update_dialog_bg = 2130838460;

		public static final int umeng_update_title_bg = 2130838461;
		public static final int umeng_update_wifi_disable = 2130838462;

	}

	/**
	 * Dimension identifiers between 2131165227 and 2131165307.
	 */
	public static final class DimenRes {
		public static final int emoji_size = 2131165227;

		public static final int indicator_corner_radius = 2131165249;
		public static final int indicator_internal_padding = 2131165250;
		public static final int indicator_right_padding = 2131165251;

		/**
		 * The two header_footer padding entries are one apart, with left_right at 2131165245 below
		 * top_bottom at 2131165246, the reverse of their declaration order.
		 */
		public static final int header_footer_top_bottom_padding = 2131165246;
		public static final int header_footer_left_right_padding = 2131165245;

		/**
		 * padding_large, padding_medium and padding_small are 2131165277 to 2131165279, in that
		 * order.
		 */
		public static final int padding_large = 2131165277;
		public static final int padding_medium = 2131165278;
		public static final int padding_small = 2131165279;

		public static final int richtext_textsize = 2131165296;

		/**
		 * sizeSmile and smile_size are separate identifiers, 2131165306 and 2131165307. They are
		 * one apart and similarly named, so using one for the other still compiles and resolves to
		 * the other entry.
		 */
		public static final int sizeSmile = 2131165306;
		public static final int smile_size = 2131165307;
	}

	/**
	 * Color identifiers whose values rise in declaration order, from dark_background at 2131427330
	 * to window_background at 2131427389.
	 */
	public static final class ColorRes {
		public static final int dark_background = 2131427330;
		public static final int dark_grey = 2131427331;

		public static final int green = 2131427367;
		public static final int grey = 2131427368;
		public static final int light_grey = 2131427372;
		public static final int light_white = 2131427373;
		public static final int light_yellow = 2131427374;
		public static final int pink = 2131427378;
		public static final int red = 2131427385;
		public static final int transparent = 2131427387;
		public static final int white = 2131427388;
		public static final int window_background = 2131427389;
	}


	/**
	 * Array identifiers. The five emoji arrays are consecutive from 2131361810 to 2131361814, and
	 * smile_values stands apart at 2131361822. Each names a whole array, not one item, and shares
	 * no number with the emoji drawables.
	 */
	public static final class ArrayRes {

		public static final int emoji_code = 2131361810;
		public static final int emoji_file = 2131361811;
		public static final int emoji_name_ch = 2131361812;
		public static final int emoji_name_en = 2131361813;
		public static final int emoji_name_tw = 2131361814;

		public static final int smile_values = 2131361822;
	}

	/**
	 * Animation identifiers. The four fragment_slide entries are consecutive from 2131034113 to
	 * 2131034116, and the four slide_in and slide_out entries are consecutive from 2131034130 to
	 * 2131034133.
	 */
	public static final class AnimRes {
		public static final int fragment_slide_down_out = 2131034113;
		public static final int fragment_slide_left_in = 2131034114;
		public static final int fragment_slide_right_out = 2131034115;

		public static final int fragment_slide_up_in = 2131034116;
		public static final int slide_in_from_bottom = 2131034130;
		public static final int slide_in_from_top = 2131034131;

		public static final int slide_out_to_bottom = 2131034132;
		public static final int slide_out_to_top = 2131034133;
	}

	/**
	 * Each group is an int array of attribute identifiers followed by index constants. In the
	 * usual Android pattern the array goes to obtainStyledAttributes, and the returned TypedArray
	 * is read at these indices. Each index must therefore equal its attribute's position.
	 * Inserting, removing or reordering an entry without renumbering the later indices makes each
	 * of those indices read a different attribute. The arrays are not compile-time constants, so
	 * unlike the scalar fields they are built when the class initialises.
	 */
	public static final class Styleable {
		/** Style dots. */
		public static final int[] DotView = { 2130771972,
				2130771973, 2130771974,
				2130771975 };

		/**
		 * The indices 0 to 3 match the four DotView entries in order: dot_radius reads 2130771972,
		 * dot_span 2130771973, dot_unselected_color 2130771974 and dot_selected_color 2130771975.
		 */
		public static final int DotView_dot_radius = 0;
		public static final int DotView_dot_span = 1;
		public static final int DotView_dot_unselected_color = 2;
		public static final int DotView_dot_selected_color = 3;


		/**
		 * Three attributes, 2130771977 to 2130771979, picked in that order by pinned_header at 0,
		 * auto_load_more at 1 and no_footer at 2. An index of 3 or more would be past the end of a
		 * result sized to this array.
		 */
		public static final int[] KBListView =new int[] { 2130771977,2130771978, 2130771979 };
		public static final int KBListView_pinned_header = 0;
		public static final int KBListView_auto_load_more = 1;
		public static final int KBListView_no_footer = 2;


		/**
		 * Nineteen consecutive attribute identifiers from 2130771984 to 2130772002, matched by
		 * indices 0 to 18 below. Index k reads attribute 2130771984 + k; for example,
		 * PullToRefresh_ptrMode at 4 reads 2130771988.
		 */
		public static final int[] PullToRefresh =  new int[] { 2130771984,
												2130771985, 2130771986, 2130771987,
												2130771988, 2130771989, 2130771990, 2130771991,
												2130771992, 2130771993, 2130771994,
												2130771995, 2130771996,
												2130771997, 2130771998,
												2130771999, 2130772000,
												2130772001, 2130772002 };
		/**
		 * ptrRefreshableViewBackground at 0 and ptrAdapterViewBackground at 16 are separate slots
		 * for separate attributes, 2130771984 and 2130772000, although both names end in
		 * Background.
		 */
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		/**
		 * ptrMode at 4 and ptrAnimationStyle at 12 read 2130771988 and 2130771996, twelve apart
		 * from the start of the array.
		 */
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		/**
		 * The drawable indices are not contiguous: ptrDrawable is 6, ptrDrawableStart 7 and
		 * ptrDrawableEnd 8, while ptrDrawableTop and ptrDrawableBottom are 17 and 18 at the end of
		 * the array.
		 */
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		/**
		 * Top and Bottom hold the last two slots, 17 and 18, reading 2130772001 and 2130772002.
		 * Appending an attribute after 2130772002 keeps every existing index correct, while
		 * inserting one earlier shifts them.
		 */
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrDrawableBottom = 18;

		/**
		 * Mixes two framework attributes from android.R.attr with two attribute identifiers given
		 * as literals. The framework ones come first at indices 0 and 1, and 2130772006 and
		 * 2130772007 follow at 2 and 3.
		 */
		public static final int[] StickyListHeadersListView = new int[] { android.R.attr.clipToPadding, android.R.attr.drawSelectorOnTop,
				2130772006, 2130772007 };
		/**
		 * The android_ prefix keeps the framework attribute names: clipToPadding reads slot 0 and
		 * drawSelectorOnTop reads slot 1.
		 */
		public static final int StickyListHeadersListView_android_clipToPadding = 0;
		public static final int StickyListHeadersListView_android_drawSelectorOnTop = 1;
		/**
		 * hasStickyHeaders at 2 reads 2130772006, and isDrawingListUnderStickyHeader at 3 reads
		 * 2130772007.
		 */
		public static final int StickyListHeadersListView_hasStickyHeaders = 2;
		public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 3;

	};

}
