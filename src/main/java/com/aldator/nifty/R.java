package com.aldator.nifty;

public final class R {
    public static final class anim {
        public static final int nifty_linear_interpolator=0x7f040009;
        public static final int nifty_rotate_indefinitely=0x7f04000a;
        public static final int nifty_slide_animation=0x7f04000b;
    }
    public static final class attr {
        public static final int typeface=0x7f0100cc;
        public static final int message=0x7f0100cd;
        public static final int messageColor=0x7f0100ce;
        public static final int messageTypeface=0x7f0100cf;
        public static final int background_nifty=0x7f0100d0;
        public static final int brandingLogo=0x7f0100d1;
        public static final int spinner=0x7f0100d2;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200c4;
        public static final int nifty_spinner_white_16=0x7f0200f1;
        public static final int nifty_spinner_white_48=0x7f0200f2;
        public static final int nifty_spinner_white_76=0x7f0200f3;
    }
    public static final class id {
        public static final int nifty_ivBrandingLogo=0x7f0600f3;
        public static final int nifty_ivSpinner=0x7f0600f1;
        public static final int nifty_ntvMessage=0x7f0600f2;
        public static final int nifty_vRoot=0x7f0600f0;
    }
    public static final class layout {
        public static final int nifty_dialog_layout=0x7f030036;
    }
    public static final class string {
        public static final int hello=0x7f050040;
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int Nifty_Progress_Indeterminate=0x7f070087;
    }
    public static final class styleable {
        public static final int[] Nifty = {
            0x7f0100cc, 0x7f0100cd, 0x7f0100ce, 0x7f0100cf,
            0x7f0100d0, 0x7f0100d1, 0x7f0100d2
        };
        /**
          <p>This symbol is the offset where the {@link com.aldator.nifty.R.attr#typeface}
          attribute's value can be found in the {@link #Nifty} array.
        */
        public static final int Nifty_typeface = 0;
        /**
          <p>This symbol is the offset where the {@link com.aldator.nifty.R.attr#message}
          attribute's value can be found in the {@link #Nifty} array.
        */
        public static final int Nifty_message = 1;
        /**
          <p>This symbol is the offset where the {@link com.aldator.nifty.R.attr#messageColor}
          attribute's value can be found in the {@link #Nifty} array.
        */
        public static final int Nifty_messageColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.aldator.nifty.R.attr#messageTypeface}
          attribute's value can be found in the {@link #Nifty} array.
        */
        public static final int Nifty_messageTypeface = 3;
        /**
          <p>This symbol is the offset where the {@link com.aldator.nifty.R.attr#background_nifty}
          attribute's value can be found in the {@link #Nifty} array.
        */
        public static final int Nifty_background_nifty = 4;
        /**
          <p>This symbol is the offset where the {@link com.aldator.nifty.R.attr#brandingLogo}
          attribute's value can be found in the {@link #Nifty} array.
        */
        public static final int Nifty_brandingLogo = 5;
        /**
          <p>This symbol is the offset where the {@link com.aldator.nifty.R.attr#spinner}
          attribute's value can be found in the {@link #Nifty} array.
        */
        public static final int Nifty_spinner = 6;
    };
}
