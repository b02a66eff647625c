/*
 * Translates between three kinds of keys used when binding views: a layout resource id to a
 * binding object built over a view, a layout tag string to a layout resource id, and a small
 * integer id to a property name. getLayoutId and getDataBinder cover the same set of layouts, so a
 * tag read from a view can be turned into an id and that id into a binding. A layout present in
 * one switch but not the other maps to 0 or null. No state is kept between calls apart from the
 * static name table.
 */
package android.databinding;

import android.view.View;

/**
 * Maps layout resources and layout tags to their generated view bindings.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 14;
    /**
     * Takes no arguments and sets no fields; every method reads only its parameters and static
     * data.
     */
    public DataBinderMapper() {
    }

    /**
     * Dispatches on layoutId and passes view and bindingComponent unchanged to the matching
     * binding class's static bind method, returning its result. There are 26 distinct layout
     * cases. An id that matches no case, including the 0 that getLayoutId returns for an unknown
     * tag, falls through the switch and yields null, so callers must check for null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch(layoutId) {
                // Cases here are in a different order from the tags in getLayoutId; only the
                // layout-to-binding pairs have to agree, not the order.
                case us.cymezo.shangchao.R.layout.activity_camera:
                    return us.cymezo.shangchao.binding.CameraActivityBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.activity_company_select:
                    return us.cymezo.shangchao.binding.CompanySelectActivityBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.activity_guide:
                    return us.cymezo.shangchao.binding.GuideActivityBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.activity_login:
                    return us.cymezo.shangchao.binding.LoginActivityBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.activity_main:
                    return us.cymezo.shangchao.binding.MainActivityBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.activity_punch:
                    return us.cymezo.shangchao.binding.PunchActivityBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.activity_setting_content:
                    return us.cymezo.shangchao.binding.SettingContentBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.activity_web_view:
                    return us.cymezo.shangchao.binding.WebViewActivityBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.cardview_companylist:
                    return us.cymezo.shangchao.binding.CompanyListItemBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_about:
                    return us.cymezo.shangchao.binding.FragmentAboutBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_calendar:
                    return us.cymezo.shangchao.binding.FragmentCalendarBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_camer_result:
                    return us.cymezo.shangchao.binding.FragmentCameraResultBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_change_phone:
                    return us.cymezo.shangchao.binding.FragmentChangePhoneBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_clock_tips:
                    return us.cymezo.shangchao.binding.FragmentClockTipsBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_clocktoday:
                    return us.cymezo.shangchao.binding.ClockTodayBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_company_select:
                    return us.cymezo.shangchao.binding.CompanySelectBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_company_select_result:
                    return us.cymezo.shangchao.binding.CompanySelectResultBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_contanct:
                    return us.cymezo.shangchao.binding.ContactBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_create_company:
                    return us.cymezo.shangchao.binding.CreateCompanyBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_log_in:
                    return us.cymezo.shangchao.binding.LogInBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_question:
                    return us.cymezo.shangchao.binding.QuestionBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_register_info:
                    return us.cymezo.shangchao.binding.RegisterInfoFragmentBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_setting:
                    return us.cymezo.shangchao.binding.SettingFragmentBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_tip:
                    return us.cymezo.shangchao.binding.TipFragmentBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_user_info:
                    return us.cymezo.shangchao.binding.UserInfoFragmentBinding.bind(view, bindingComponent);
                case us.cymezo.shangchao.R.layout.fragment_work_time_change:
                    return us.cymezo.shangchao.binding.WorkTimeChangeFragmentBinding.bind(view, bindingComponent);
        }
        // Reached only when no case matched.
        return null;
    }

    /**
     * Returns null for every view array and layout id, so no layout in this mapper is bound from
     * several root views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        return null;
    }
    /**
     * Resolves a tag of the form "layout/<name>_0" to the layout resource with that name; for
     * example "layout/activity_main_0" gives R.layout.activity_main. Matching is exact and case
     * sensitive, so a tag with another suffix such as "_1", or with extra whitespace, is not
     * found.
     */
    int getLayoutId(String tag) {
        // A string switch on null would throw NullPointerException, so a null tag is answered with
        // 0 here.
        if (tag == null) {
            return 0;
        }
        switch(tag) {
            case "layout/fragment_create_company_0":
                return us.cymezo.shangchao.R.layout.fragment_create_company;
            case "layout/activity_company_select_0":
                return us.cymezo.shangchao.R.layout.activity_company_select;
            case "layout/fragment_company_select_0":
                return us.cymezo.shangchao.R.layout.fragment_company_select;
            case "layout/fragment_change_phone_0":
                return us.cymezo.shangchao.R.layout.fragment_change_phone;
            case "layout/cardview_companylist_0":
                return us.cymezo.shangchao.R.layout.cardview_companylist;
            case "layout/activity_camera_0":
                return us.cymezo.shangchao.R.layout.activity_camera;
            case "layout/activity_punch_0":
                return us.cymezo.shangchao.R.layout.activity_punch;
            case "layout/fragment_camer_result_0":
                return us.cymezo.shangchao.R.layout.fragment_camer_result;
            case "layout/fragment_log_in_0":
                return us.cymezo.shangchao.R.layout.fragment_log_in;
            case "layout/fragment_clock_tips_0":
                return us.cymezo.shangchao.R.layout.fragment_clock_tips;
            case "layout/fragment_tip_0":
                return us.cymezo.shangchao.R.layout.fragment_tip;
            case "layout/activity_login_0":
                return us.cymezo.shangchao.R.layout.activity_login;
            case "layout/activity_guide_0":
                return us.cymezo.shangchao.R.layout.activity_guide;
            case "layout/fragment_user_info_0":
                return us.cymezo.shangchao.R.layout.fragment_user_info;
            case "layout/activity_setting_content_0":
                return us.cymezo.shangchao.R.layout.activity_setting_content;
            case "layout/fragment_setting_0":
                return us.cymezo.shangchao.R.layout.fragment_setting;
            case "layout/activity_main_0":
                return us.cymezo.shangchao.R.layout.activity_main;
            case "layout/activity_web_view_0":
                return us.cymezo.shangchao.R.layout.activity_web_view;
            case "layout/fragment_work_time_change_0":
                return us.cymezo.shangchao.R.layout.fragment_work_time_change;
            case "layout/fragment_clocktoday_0":
                return us.cymezo.shangchao.R.layout.fragment_clocktoday;
            case "layout/fragment_register_info_0":
                return us.cymezo.shangchao.R.layout.fragment_register_info;
            case "layout/fragment_company_select_result_0":
                return us.cymezo.shangchao.R.layout.fragment_company_select_result;
            case "layout/fragment_contanct_0":
                return us.cymezo.shangchao.R.layout.fragment_contanct;
            case "layout/fragment_calendar_0":
                return us.cymezo.shangchao.R.layout.fragment_calendar;
            case "layout/fragment_question_0":
                return us.cymezo.shangchao.R.layout.fragment_question;
            case "layout/fragment_about_0":
                return us.cymezo.shangchao.R.layout.fragment_about;
        }
        // 0 means no such layout; passing it on to getDataBinder gives null.
        return 0;
    }
    /**
     * Uses the id as an index into InnerBrLookup.sKeys to get the property name; for example 0
     * gives "_all" and 8 gives "presenter". Out-of-range ids return null instead of throwing
     * ArrayIndexOutOfBoundsException.
     */
    String convertBrIdToString(int id) {
        // With 13 names the accepted range is 0 to 12; 13 or any negative id is rejected here.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }
    /**
     * Keeps the name table in a nested class so the array is built only when that class is first
     * used, on the first call to convertBrIdToString.
     */
    private static class InnerBrLookup {
        /**
         * An entry's position is its id, so inserting or reordering entries changes the name
         * returned for existing ids. Names are kept as spelled, such as "contorller" and "sucess".
         */
        static String[] sKeys = new String[]{
            "_all",
            "background",
            "cameraresult",
            "changecontent",
            "clickevent",
            "contorller",
            "employer",
            "period",
            "presenter",
            "rule",
            "stastic",
            "sucess",
            "version"};
    }
}
