package com.garvatro.frames;

public final class R {
    private R() {}

    public static final class drawable {
        public static int cko_ic_arrow_back = 2131165315;
        public static int cko_ic_caret_right = 2131165316;
        public static int cko_ic_cross_clear = 2131165317;
        public static int cko_ic_cross_close = 2131165318;
        public static int cko_ic_error = 2131165319;
        public static int cko_ic_search = 2131165329;

        private drawable() {}
    }

    public static final class string {
        public static int cko_accepted_cards_title = 2131820592;
        public static int cko_add_billing_address = 2131820593;
        public static int cko_base_invalid_card_number_error = 2131820594;
        public static int cko_base_invalid_expiry_date_error = 2131820595;
        public static int cko_base_invalid_past_expiry_date_error = 2131820596;
        public static int cko_billing_address = 2131820597;
        public static int cko_billing_address_info = 2131820598;
        public static int cko_billing_form_button_save = 2131820599;
        public static int cko_billing_form_input_field_address_line_one = 2131820600;
        public static int cko_billing_form_input_field_address_line_one_error = 2131820601;
        public static int cko_billing_form_input_field_address_line_two = 2131820602;
        public static int cko_billing_form_input_field_address_line_two_error = 2131820603;
        public static int cko_billing_form_input_field_city = 2131820604;
        public static int cko_billing_form_input_field_city_error = 2131820605;
        public static int cko_billing_form_input_field_phone_country_error = 2131820606;
        public static int cko_billing_form_input_field_phone_number_error = 2131820607;
        public static int cko_billing_form_input_field_phone_subtitle = 2131820608;
        public static int cko_billing_form_input_field_phone_title = 2131820609;
        public static int cko_billing_form_input_field_post_code_error = 2131820610;
        public static int cko_billing_form_input_field_postcode = 2131820611;
        public static int cko_billing_form_input_field_state = 2131820612;
        public static int cko_billing_form_input_field_state_error = 2131820613;
        public static int cko_card_holder_name_title = 2131820614;
        public static int cko_card_number_title = 2131820615;
        public static int cko_cardholder_name_error = 2131820616;
        public static int cko_content_description_dynamic_image = 2131820617;
        public static int cko_content_description_image = 2131820618;
        public static int cko_country_picker_screen_title = 2131820619;
        public static int cko_cvv_component_error = 2131820620;
        public static int cko_cvv_component_subtitle = 2131820621;
        public static int cko_cvv_component_title = 2131820622;
        public static int cko_edit_billing_address = 2131820623;
        public static int cko_expiry_date_component_placeholder = 2131820624;
        public static int cko_expiry_date_component_subtitle = 2131820625;
        public static int cko_expiry_date_component_title = 2131820626;
        public static int cko_input_field_optional_info = 2131820627;
        public static int cko_pay = 2131820628;
        public static int cko_payment_details_title = 2131820629;
        public static int cko_search_county_placeholder = 2131820630;

        private string() {}
    }
}
