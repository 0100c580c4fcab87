package com.app.progreswheelview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int barWidth = 0x7f04004c;
        public static final int countText = 0x7f040113;
        public static final int countTextColor = 0x7f040114;
        public static final int countTextSize = 0x7f040115;
        public static final int defTextColor = 0x7f040139;
        public static final int defTextSize = 0x7f04013a;
        public static final int definition = 0x7f04013c;
        public static final int definitionText = 0x7f04013d;
        public static final int lineBarWidth = 0x7f0402f3;
        public static final int lineDefTextSize = 0x7f0402f5;
        public static final int lineProgressColor = 0x7f0402f7;
        public static final int marginBtwText = 0x7f040336;
        public static final int percentage = 0x7f0403b8;
        public static final int progressColor = 0x7f0403d9;
        public static final int rimColor = 0x7f04040a;
        public static final int underLineColor = 0x7f040646;
        public static final int underLineSize = 0x7f040647;
        public static final int value = 0x7f04064d;
        public static final int valueDefTextSize = 0x7f04064e;
        public static final int valuePercentage = 0x7f04064f;
        private attr() {}
    }
    public static final class id {
        public static final int wheelprogress = 0x7f0a0acb;
        private id() {}
    }
    public static final class layout {
        public static final int sample_progress_wheel = 0x7f0d016b;
        private layout() {}
    }
    public static final class string {
        public static final int app_name = 0x7f120021;
        private string() {}
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] ProgressLine = { 0x7f04013c, 0x7f0402f3, 0x7f0402f5, 0x7f0402f7, 0x7f040646, 0x7f040647, 0x7f04064d, 0x7f04064e, 0x7f04064f };
        public static final int ProgressLine_definition = 0;
        public static final int ProgressLine_lineBarWidth = 1;
        public static final int ProgressLine_lineDefTextSize = 2;
        public static final int ProgressLine_lineProgressColor = 3;
        public static final int ProgressLine_underLineColor = 4;
        public static final int ProgressLine_underLineSize = 5;
        public static final int ProgressLine_value = 6;
        public static final int ProgressLine_valueDefTextSize = 7;
        public static final int ProgressLine_valuePercentage = 8;
        public static final int[] ProgressWheel = { 0x7f04004c, 0x7f040113, 0x7f040114, 0x7f040115, 0x7f040139, 0x7f04013a, 0x7f04013d, 0x7f040336, 0x7f0403b8, 0x7f0403d9, 0x7f04040a };
        public static final int ProgressWheel_barWidth = 0;
        public static final int ProgressWheel_countText = 1;
        public static final int ProgressWheel_countTextColor = 2;
        public static final int ProgressWheel_countTextSize = 3;
        public static final int ProgressWheel_defTextColor = 4;
        public static final int ProgressWheel_defTextSize = 5;
        public static final int ProgressWheel_definitionText = 6;
        public static final int ProgressWheel_marginBtwText = 7;
        public static final int ProgressWheel_percentage = 8;
        public static final int ProgressWheel_progressColor = 9;
        public static final int ProgressWheel_rimColor = 10;
    }
}
