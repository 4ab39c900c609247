package com.tech.freak.wizardpager;

public final class R {
    public static final class array {
        public static final int image_photo_sources = 0x7f090006;
    }
    public static final class color {
        public static final int review_green = 0x7f0e006e;
        public static final int step_pager_next_tab_color = 0x7f0e0079;
        public static final int step_pager_previous_tab_color = 0x7f0e007a;
        public static final int step_pager_selected_last_tab_color = 0x7f0e007b;
        public static final int step_pager_selected_tab_color = 0x7f0e007c;
        public static final int text_light = 0x7f0e0081;
    }
    public static final class dimen {
        public static final int list_item_height_small = 0x7f0a0086;
        public static final int list_item_padding_left = 0x7f0a0087;
        public static final int list_item_padding_right = 0x7f0a0088;
        public static final int step_pager_tab_height = 0x7f0a0096;
        public static final int step_pager_tab_spacing = 0x7f0a0097;
        public static final int step_pager_tab_width = 0x7f0a0098;
    }
    public static final class drawable {
        public static final int ic_person = 0x7f0200ad;
    }
    public static final class id {
        public static final int editTextInput = 0x7f0f00d8;
        public static final int frameLayoutImageContainer = 0x7f0f00d6;
        public static final int imageView = 0x7f0f00d7;
        public static final int progressBar = 0x7f0f00d5;
        public static final int textViewLocation = 0x7f0f00d4;
        public static final int textViewLocationStatus = 0x7f0f00d3;
    }
    public static final class layout {
        public static final int fragment_page = 0x7f040033;
        public static final int fragment_page_geo = 0x7f040034;
        public static final int fragment_page_image = 0x7f040035;
        public static final int fragment_page_text = 0x7f040036;
        public static final int list_item_review = 0x7f040040;
    }
    public static final class string {
        public static final int geo_status_found = 0x7f07011f;
        public static final int geo_status_location = 0x7f070120;
        public static final int geo_status_searching = 0x7f070121;
        public static final int review = 0x7f070129;
    }
    public static final class style {
        public static final int WizardFormLabel = 0x7f0b0024;
        public static final int WizardPageContainer = 0x7f0b0158;
        public static final int WizardPageContent = 0x7f0b0025;
        public static final int WizardPageImage = 0x7f0b0159;
        public static final int WizardPageImageContainer = 0x7f0b015a;
        public static final int WizardPageTitle = 0x7f0b0026;
    }
}
