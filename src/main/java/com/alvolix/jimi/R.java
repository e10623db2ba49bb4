package com.alvolix.jimi;

public final class R {
    public static final class anim {
        public static final int hide=0x7f040000;
        public static final int push_in_left=0x7f040001;
        public static final int push_in_right=0x7f040002;
        public static final int show=0x7f040003;
        public static final int stay_to_left=0x7f040004;
        public static final int stay_to_right=0x7f040005;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int text_color=0x7f080000;
    }
    public static final class dimen {
        public static final int padding_large=0x7f050002;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050000;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int blue=0x7f020001;
        public static final int copy=0x7f020002;
        public static final int empty=0x7f020003;
        public static final int full=0x7f020004;
        public static final int half=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int l=0x7f020007;
        public static final int l1=0x7f020008;
        public static final int l2=0x7f020009;
        public static final int m=0x7f02000a;
        public static final int p=0x7f02000b;
        public static final int p1=0x7f02000c;
        public static final int red=0x7f02000d;
        public static final int s=0x7f02000e;
        public static final int splash=0x7f02000f;
        public static final int timeline=0x7f020010;
        public static final int weibo=0x7f020011;
        public static final int weixin=0x7f020012;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f090018;
        public static final int baidumap=0x7f090002;
        public static final int bbmap=0x7f090003;
        public static final int hintlabel=0x7f090006;
        public static final int locbtn=0x7f090005;
        public static final int locimage=0x7f090007;
        public static final int name_text=0x7f090009;
        public static final int progressBar=0x7f090000;
        public static final int progresstextBar=0x7f090001;
        public static final int score_text=0x7f09000f;
        public static final int searchbtn=0x7f090004;
        public static final int shop=0x7f090008;
        public static final int shop1=0x7f090010;
        public static final int star1=0x7f09000a;
        public static final int star2=0x7f09000b;
        public static final int star3=0x7f09000c;
        public static final int star4=0x7f09000d;
        public static final int star5=0x7f09000e;
        public static final int vip_name_text=0x7f090011;
        public static final int vip_star1=0x7f090012;
        public static final int vip_star2=0x7f090013;
        public static final int vip_star3=0x7f090014;
        public static final int vip_star4=0x7f090015;
        public static final int vip_star5=0x7f090016;
        public static final int vip_score_text=0x7f090017;
    }
    public static final class layout {
        public static final int download=0x7f030000;
        public static final int download_text=0x7f030001;
        public static final int map=0x7f030002;
        public static final int map_fragment=0x7f030003;
        public static final int shop=0x7f030004;
        public static final int shop1=0x7f030005;
        public static final int splash=0x7f030006;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int splashTheme=0x7f070002;
    }
}
