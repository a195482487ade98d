package com.ss.bottomnavigation;

public final class R {

    public static final class attr {
        public static final int mode = 2130969025;
        public static final int tab_icon = 2130969159;
        public static final int tab_text = 2130969160;
        public static final int tab_text_color = 2130969161;
        public static final int unselected_tab_icon = 2130969216;
        public static final int unselected_tab_text_color = 2130969217;
    }

    public static final class color {
        public static final int default_text_color = 2131099747;
    }

    public static final class dimen {
        public static final int bottom_navigation_min_width = 2131165271;
        public static final int tab_item_icon_size = 2131165457;
        public static final int tab_item_text_size = 2131165458;
    }

    public static final class drawable {
        public static final int tab_forground = 2131231273;
    }

    public static final class id {
        public static final int phone = 2131362173;
        public static final int tablet = 2131362290;
    }

    public static final class string {
        public static final int app_name = 2131820573;
    }

    public static final class styleable {
        public static final int BottomNavigation_mode = 0;
        public static final int[] BottomNavigation = {R.attr.mode};
        public static final int TabItem_android_layout = 1;
        public static final int TabItem_android_icon = 0;
        public static final int TabItem_tab_icon = 3;
        public static final int TabItem_android_text = 2;
        public static final int TabItem_tab_text_color = 5;
        public static final int TabItem_unselected_tab_icon = 6;
        public static final int TabItem_unselected_tab_text_color = 7;
        public static final int TabItem_tab_text = 4;
        public static final int[] TabItem = {android.R.attr.icon, android.R.attr.layout,
                android.R.attr.text, R.attr.tab_icon, R.attr.tab_text, R.attr.tab_text_color,
                R.attr.unselected_tab_icon, R.attr.unselected_tab_text_color};
    }
}
