package com.jallemex.downloadprovider;

public final class R {
    public static final class anim {

        public static final int footer_appear = 2130771978;

        public static final int footer_disappear = 2130771979;
    }

    public static final class drawable {

        public static final int ic_download_misc_file_type = 2131165346;

        public static final int ic_launcher = 2131165380;
        
        public static final int ic_menu_desk_clock = 2131165386;
    }

    public static final class id {

        public static final int appIcon = 2131230759;
        
        public static final int duration = 2131230833;

        public static final int download_menu_sort_by_date = 2131230827;

        public static final int download_menu_sort_by_size = 2131230828;

        public static final int paused_text = 2131230921;

        public static final int progress_bar = 2131230933;

        public static final int progress_text = 2131230936;

        public static final int publisher = 2131230937;

        public static final int title = 2131231000;
    }

    public static final class layout {

        public static final int status_bar_ongoing_event_progress_bar = 2131427396;
    }

    public static final class menu {

        public static final int download_ui_menu = 2131492864;
    }

    public static final class string {

        public static final int app_name = 2131689504;

        public static final int button_cancel_download = 2131689506;

        public static final int button_queue_for_wifi = 2131689507;

        public static final int button_start_now = 2131689508;

        public static final int cancel_running_download = 2131689509;

        public static final int delete_download = 2131689571;

        public static final int deselect_all = 2131689572;

        public static final int dialog_cannot_resume = 2131689577;

        public static final int dialog_failed_body = 2131689578;

        public static final int dialog_file_already_exists = 2131689579;

        public static final int dialog_file_missing_body = 2131689580;

        public static final int dialog_insufficient_space_on_cache = 2131689581;

        public static final int dialog_insufficient_space_on_external = 2131689582;

        public static final int dialog_media_not_found = 2131689583;

        public static final int dialog_paused_body = 2131689584;

        public static final int dialog_queued_body = 2131689585;

        public static final int dialog_running_body = 2131689586;

        public static final int dialog_title_not_available = 2131689587;

        public static final int dialog_title_queued_body = 2131689588;

        public static final int download_error = 2131689589;

        public static final int download_menu_sort_by_date = 2131689590;

        public static final int download_menu_sort_by_size = 2131689591;

        public static final int download_no_application_title = 2131689592;

        public static final int download_paused = 2131689593;

        public static final int download_queued = 2131689594;

        public static final int download_running = 2131689595;

        public static final int download_success = 2131689596;

        public static final int download_title = 2131689597;

        public static final int download_unknown_title = 2131689598;

        public static final int keep_queued_download = 2131689607;

        public static final int missing_title = 2131689612;

        public static final int no_downloads = 2131689633;

        public static final int notification_download_complete = 2131689634;

        public static final int notification_download_failed = 2131689635;

        public static final int notification_filename_extras = 2131689636;

        public static final int notification_filename_separator = 2131689637;

        public static final int notification_need_wifi_for_size = 2131689638;

        public static final int pause_download = 2131689639;

        public static final int permdesc_accessAllDownloads = 2131689640;

        public static final int permdesc_downloadCacheNonPurgeable = 2131689641;

        public static final int permdesc_downloadCompletedIntent = 2131689642;

        public static final int permdesc_downloadManager = 2131689643;

        public static final int permdesc_downloadManagerAdvanced = 2131689644;

        public static final int permlab_accessAllDownloads = 2131689645;

        public static final int permlab_downloadCacheNonPurgeable = 2131689646;

        public static final int permlab_downloadCompletedIntent = 2131689647;

        public static final int permlab_downloadManager = 2131689648;

        public static final int permlab_downloadManagerAdvanced = 2131689649;

        public static final int remove_download = 2131689653;

        public static final int resume_download = 2131689654;

        public static final int retry_download = 2131689655;

        public static final int wifi_recommended_body = 2131689671;

        public static final int wifi_recommended_title = 2131689672;

        public static final int wifi_required_body = 2131689673;

        public static final int wifi_required_title = 2131689674;
    }
    
    public static final class raw {
    	public static final int ffmpeg = 2131623936;
    }
    
}
