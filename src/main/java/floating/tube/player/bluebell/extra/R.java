package floating.tube.player.bluebell.extra;

public final class R {

    public static final class attr {
        public static final int controller_layout_id = 0x7f04007c;
        public static final int default_artwork = 0x7f040083;
        public static final int fastforward_increment = 0x7f04009f;
        public static final int player_layout_id = 0x7f04013c;
        public static final int resize_mode = 0x7f04014b;
        public static final int rewind_increment = 0x7f04014d;
        public static final int show_timeout = 0x7f04015c;
        public static final int surface_type = 0x7f040171;
        public static final int use_artwork = 0x7f0401ad;
        public static final int use_controller = 0x7f0401ae;
    }

    public static final class drawable {
        public static final int exo_controls_fastforward = 0x7f08008b;
        public static final int exo_controls_next = 0x7f08008c;
        public static final int exo_controls_pause = 0x7f08008d;
        public static final int exo_controls_play = 0x7f08008e;
        public static final int exo_controls_previous = 0x7f08008f;
        public static final int exo_controls_rewind = 0x7f080090;
    }

    public static final class dimen {
        public static final int exo_media_button_height = 0x7f070085;
        public static final int exo_media_button_width = 0x7f070086;
    }

    public static final class id {
        public static final int exo_artwork = 0x7f090054;
        public static final int exo_content_frame = 0x7f090055;
        public static final int exo_controller_placeholder = 0x7f090056;
        public static final int exo_duration = 0x7f090057;
        public static final int exo_ffwd = 0x7f090058;
        public static final int exo_next = 0x7f090059;
        public static final int exo_overlay = 0x7f09005a;
        public static final int exo_pause = 0x7f09005b;
        public static final int exo_play = 0x7f09005c;
        public static final int exo_position = 0x7f09005d;
        public static final int exo_prev = 0x7f09005e;
        public static final int exo_progress = 0x7f09005f;
        public static final int exo_rew = 0x7f090060;
        public static final int exo_shutter = 0x7f090061;
        public static final int exo_subtitles = 0x7f090062;
        public static final int fill = 0x7f090065;
        public static final int fit = 0x7f090068;
        public static final int fixed_height = 0x7f09006a;
        public static final int fixed_width = 0x7f09006b;
        public static final int none = 0x7f0900b8;
        public static final int surface_view = 0x7f0900fe;
        public static final int texture_view = 0x7f09010c;
    }

    public static final class layout {
        public static final int exo_playback_control_view = 0x7f0b0045;
        public static final int exo_simple_player_view = 0x7f0b0046;
    }

    public static final class string {
        public static final int exo_controls_fastforward_description = 0x7f0e0081;
        public static final int exo_controls_next_description = 0x7f0e0082;
        public static final int exo_controls_pause_description = 0x7f0e0083;
        public static final int exo_controls_play_description = 0x7f0e0084;
        public static final int exo_controls_previous_description = 0x7f0e0085;
        public static final int exo_controls_rewind_description = 0x7f0e0086;
        public static final int exo_controls_stop_description = 0x7f0e0087;
    }

    public static final class style {
        public static final int ExoMediaButton = 0x7f0f00ad;
        public static final int ExoMediaButton_FastForward = 0x7f0f00ae;
        public static final int ExoMediaButton_Next = 0x7f0f00af;
        public static final int ExoMediaButton_Pause = 0x7f0f00b0;
        public static final int ExoMediaButton_Play = 0x7f0f00b1;
        public static final int ExoMediaButton_Previous = 0x7f0f00b2;
        public static final int ExoMediaButton_Rewind = 0x7f0f00b3;
    }

    public static final class styleable {
        public static final int[] AspectRatioFrameLayout = {0x7f0401f7};
        public static final int AspectRatioFrameLayout_resize_mode = 0;
        public static final int[] PlaybackControlView = {0x7f0400c1, 0x7f040109, 0x7f0401f9, 0x7f040218};
        public static final int PlaybackControlView_controller_layout_id = 0;
        public static final int PlaybackControlView_fastforward_increment = 1;
        public static final int PlaybackControlView_rewind_increment = 2;
        public static final int PlaybackControlView_show_timeout = 3;
        public static final int[] SimpleExoPlayerView = {0x7f0400c1, 0x7f0400d2, 0x7f040109, 0x7f0401e7, 0x7f0401f7, 0x7f0401f9, 0x7f040218, 0x7f040232, 0x7f040285, 0x7f040286};
        public static final int SimpleExoPlayerView_controller_layout_id = 0;
        public static final int SimpleExoPlayerView_default_artwork = 1;
        public static final int SimpleExoPlayerView_fastforward_increment = 2;
        public static final int SimpleExoPlayerView_player_layout_id = 3;
        public static final int SimpleExoPlayerView_resize_mode = 4;
        public static final int SimpleExoPlayerView_rewind_increment = 5;
        public static final int SimpleExoPlayerView_show_timeout = 6;
        public static final int SimpleExoPlayerView_surface_type = 7;
        public static final int SimpleExoPlayerView_use_artwork = 8;
        public static final int SimpleExoPlayerView_use_controller = 9;
    }
}
