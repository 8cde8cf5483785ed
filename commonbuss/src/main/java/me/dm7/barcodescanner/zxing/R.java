package me.dm7.barcodescanner.zxing;

public final class R {
    public static final class color {
        public final static int viewfinder_border = 0x7f0b004f;
        public final static int viewfinder_laser = 0x7f0b0050;
        public final static int viewfinder_mask = 0x7f0b0051;
    }
    public static final class id {
        public final static int camera_preview = 0x7f0c00d2;
        public final static int view_finder_view = 0x7f0c00d3;
    }
    public static final class integer {
        public final static int viewfinder_border_length = 0x7f080000;
        public final static int viewfinder_border_width = 0x7f080001;
    }
    public static final class layout {
        public final static int merge_camera_preview_view_finder = 0x7f04004a;
    }
}
