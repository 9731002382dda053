package com.prilevex;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
		public static final int bitmap = 0x7f01000b;
		public static final int cellSpacing = 0x7f01001c;
		public static final int columnCount = 0x7f010026;
		public static final int contentPadding = 0x7f01001b;
		public static final int divideHeaderItemsEqually = 0x7f010008;
		public static final int dotControl = 0x7f010000;
		public static final int drawerLocation = 0x7f010013;
		public static final int hGravity = 0x7f010028;
		public static final int headerBackgroundColor = 0x7f010004;
		public static final int headerBackgroundDrawable = 0x7f010002;
		public static final int headerItemClass = 0x7f010007;
		public static final int headerLocation = 0x7f010006;
		public static final int hitToCollapse = 0x7f010017;
		public static final int image = 0x7f01000d;
		public static final int imageLocation = 0x7f010011;
		public static final int isDraggingEnabled = 0x7f010009;
		public static final int showScrollbar = 0x7f01000a;
		public static final int isPaginatable = 0x7f01001e;
		public static final int isRefreshable = 0x7f01001d;
		public static final int isToggleEnabled = 0x7f010025;
		public static final int layout = 0x7f01001a;
		public static final int leftDrawerEffect = 0x7f010014;
		public static final int maskColor = 0x7f010016;
		public static final int message = 0x7f01000c;
		public static final int orientation = 0x7f010021;
		public static final int pageSize = 0x7f01001f;
		public static final int resourceID = 0x7f010020;
		public static final int pressedBackground = 0x7f010019;
		public static final int releasedBackground = 0x7f010018;
		public static final int rightDrawerEffect = 0x7f010015;
		public static final int selectMode = 0x7f010027;
		public static final int selectedHeaderBackgroundColor = 0x7f010005;
		public static final int selectedHeaderBackgroundDrawable = 0x7f010003;
		public static final int selectedImage = 0x7f01000e;
		public static final int spacingAfterLastItem = 0x7f010024;
		public static final int text = 0x7f01000f;
		public static final int textColor = 0x7f010010;
		public static final int spacing = 0x7f010001;
		public static final int supportsDragging = 0x7f010012;
		public static final int spacingBetweenItems = 0x7f010023;
		public static final int speed = 0x7f010022;
		public static final int vGravity = 0x7f010029;
	}
	public static final class color {
		public static final int gray                    = 0x7f070000;
	}
	public static final class drawable {
		public static final int file                    = 0x7f02006a;
		public static final int folder                  = 0x7f02006b;
		public static final int ic_action_search        = 0x7f0200a3;
		public static final int ic_launcher             = 0x7f0200a5;
		public static final int icon                    = 0x7f0200ad;
		public static final int pull_down_arrow         = 0x7f0200f2;
		public static final int selectmultiplefiles_selected_file = 0x7f0200fc;
	}
	public static final class id {
		public static final int scrollView              = 0x7f0b00b1;
		public static final int itemsPresenter          = 0x7f0b00b2;
		public static final int relativeLayout01        = 0x7f0b00fa;
		public static final int textViewFilename        = 0x7f0b00ff;
		public static final int partContentContainer    = 0x7f0b00f2;
		public static final int containerScrollView     = 0x7f0b00f0;
		public static final int partItemsPresenter      = 0x7f0b00f1;
		public static final int partPageScrollView      = 0x7f0b00ef;
		public static final int partContentPresenter    = 0x7f0b00f3;
		public static final int progressBar             = 0x7f0b00b0;
		public static final int imageView               = 0x7f0b00e4;
		public static final int textView                = 0x7f0b0070;
		public static final int path                    = 0x7f0b0103;
		public static final int fdEditTextFile          = 0x7f0b0100;
		public static final int fdButtonSelect          = 0x7f0b00fd;
		public static final int fdButtonCancel          = 0x7f0b0101;
		public static final int fdButtonCreate          = 0x7f0b0102;
		public static final int fdLinearLayoutList      = 0x7f0b00fb;
		public static final int fdLinearLayoutSelect    = 0x7f0b00fc;
		public static final int fdLinearLayoutCreate    = 0x7f0b00fe;
		public static final int listView                = 0x7f0b0106;
		public static final int fdrowimage              = 0x7f0b0104;
		public static final int fdrowtext               = 0x7f0b0105;
		public static final int bottomBar               = 0x7f0b012b;
		public static final int cancelButton            = 0x7f0b012f;
		public static final int confirmButton           = 0x7f0b012e;
		public static final int tickTextView            = 0x7f0b0129;
		public static final int contentContainer        = 0x7f0b00f9;
		public static final int contentTextView         = 0x7f0b013b;
		public static final int discardButton           = 0x7f0b012d;
		public static final int useButton               = 0x7f0b012c;
		public static final int container               = 0x7f0b00af;
		public static final int folderNameTextView      = 0x7f0b0134;
		public static final int lastUpdateTimeTextView = 0x7f0b013c;
		public static final int bottomContainer         = 0x7f0b0051;
		public static final int messageTextView         = 0x7f0b0077;
		public static final int volumnMeterContainer    = 0x7f0b012a;
		public static final int fileNameTextView        = 0x7f0b0130;
		public static final int imageBox                = 0x7f0b0131;
		public static final int selectedImageView       = 0x7f0b0132;
		public static final int primaryImageBox         = 0x7f0b0133;
		public static final int timeTextView = 0x7f0b00c1;
	}
	public static final class layout {
		public static final int dandelion_controls_tab_control_bottom = 0x7f030047;
		public static final int dandelion_controls_tab_control_bottom_span = 0x7f030048;
		public static final int dandelion_controls_tab_control_button = 0x7f030049;
		public static final int dandelion_controls_tab_control_left = 0x7f03004a;
		public static final int dandelion_controls_tab_control_top = 0x7f03004b;
		public static final int dandelion_controls_tab_control_top_span = 0x7f03004c;
		public static final int bottom_refresh_indicator = 0x7f030029;
		public static final int breadcrumb              = 0x7f03002a;
		public static final int dot_control             = 0x7f03004e;
		public static final int file_content_viewer     = 0x7f03004f;
		public static final int file_dialog_main        = 0x7f030050;
		public static final int file_dialog_row         = 0x7f030051;
		public static final int image_button_image_location_left = 0x7f030053;
		public static final int image_button_image_location_top = 0x7f030054;
		public static final int list_box_cell           = 0x7f030058;
		public static final int list_box_no_scrollbars  = 0x7f030059;
		public static final int record_dialog_overlay   = 0x7f03005f;
		public static final int recording_indicator     = 0x7f030060;
		public static final int select_file_dialog_overlay = 0x7f030061;
		public static final int list_box                = 0x7f030057;
		public static final int items_control_section   = 0x7f030056;
		public static final int list_view_section       = 0x7f03005a;
		public static final int wait_box                = 0x7f030096;
		public static final int top_refresh_indicator   = 0x7f030067;
		public static final int toggle_select           = 0x7f030066;
		public static final int placeholder             = 0x7f03005c;
		public static final int text_preview             = 0x7f030065;
		public static final int selectmultiplefiles_default_file_view = 0x7f030062;
		public static final int selectmultiplefiles_default_folder_view = 0x7f030063;
	}
	public static final class string {
		public static final int cameraUnavailable = 0x7f06000c;
		public static final int recorderUnavailable = 0x7f06000b;
		public static final int cant_read_folder = 0x7f060002;
		public static final int location = 0x7f060001;
		public static final int recordingAlreadyStarted = 0x7f06000d;
		public static final int app_name      = 0x7f060000;
		public static final int select        = 0x7f060004;
		public static final int recordingTooShort = 0x7f06000e;
		public static final int nnew          = 0x7f060003;
		public static final int recordingSuccess = 0x7f06000f;
		public static final int recordingFail = 0x7f060010;
		public static final int file_name     = 0x7f060005;
		public static final int cancel        = 0x7f060006;
		public static final int create        = 0x7f060007;
		public static final int no_data       = 0x7f060008;
		public static final int err           = 0x7f060009;
		public static final int pdf_viewer_not_installed = 0x7f06000a;
		public static final int useRecording  = 0x7f060013;
		public static final int recordingTimeExpired = 0x7f060012;
		public static final int recordingCancelled = 0x7f060011;
		public static final int pleaseSpeakToPhone = 0x7f060015;
		public static final int cancelRecording = 0x7f060014;
	}
	public static final class style {
		public static final int AppTheme          = 0x7f080000;
		public static final int titleText         = 0x7f080001;
		public static final int fadedInfoText     = 0x7f080002;
		public static final int imageButtonImageView = 0x7f080003;
	}

	public static final class styleable {
		public static final int DotControl_spacing = 0;
		public static final int DrawerView_supportsDragging = 0;
		public static final int DrawerView_drawerLocation = 1;
		public static final int DrawerView_leftDrawerEffect = 2;
		public static final int DrawerView_rightDrawerEffect = 3;
		public static final int DrawerView_maskColor = 4;
		public static final int DrawerView_hitToCollapse = 5;
		public static final int ImageBox_resourceID = 0;
		public static final int ImageButton_image = 0;
		public static final int ImageButton_selectedImage = 1;
		public static final int ImageButton_text = 2;
		public static final int ImageButton_textColor = 3;
		public static final int ImageButton_imageLocation = 4;
		public static final int ItemsControl_layout = 0;
		public static final int ItemsControl_contentPadding = 1;
		public static final int ItemsControl_cellSpacing = 2;
		public static final int ItemsControl_isRefreshable = 3;
		public static final int ItemsControl_isPaginatable = 4;
		public static final int ItemsControl_pageSize = 5;
		public static final int ListBox_showScrollbar = 0;
		public static final int Marquee_orientation = 0;
		public static final int Marquee_speed = 1;
		public static final int Marquee_spacingBetweenItems = 2;
		public static final int Marquee_spacingAfterLastItem = 3;
		public static final int Marquee_isToggleEnabled = 4;
		public static final int PageScrollView_dotControl = 0;
		public static final int JumpList_spacing = 0;
		public static final int JumpList_columnCount = 1;
		public static final int JumpList_selectMode = 2;
		public static final int Placeholder_bitmap = 0;
		public static final int Placeholder_message = 1;
		public static final int ScrollablePdfViewer_LayoutParams_hGravity = 0;
		public static final int ScrollablePdfViewer_LayoutParams_vGravity = 1;
		public static final int ContentButton_releasedBackground = 0;
		public static final int ContentButton_pressedBackground = 1;
		public static final int TabControl_dotControl = 0;
		public static final int TabControl_headerBackgroundDrawable = 1;
		public static final int TabControl_selectedHeaderBackgroundDrawable = 2;
		public static final int TabControl_headerBackgroundColor = 3;
		public static final int TabControl_selectedHeaderBackgroundColor = 4;
		public static final int TabControl_headerLocation = 5;
		public static final int TabControl_headerItemClass = 6;
		public static final int TabControl_divideHeaderItemsEqually = 7;
		public static final int TabControl_isDraggingEnabled = 8;
		public static final int[] ContentButton;
		public static final int[] DotControl;
		public static final int[] DrawerView;
		public static final int[] ImageBox;
		public static final int[] ImageButton;
		public static final int[] ItemsControl;
		public static final int[] JumpList;
		public static final int[] ListBox;
		public static final int[] Marquee;
		public static final int[] PageScrollView;
		public static final int[] Placeholder;
		public static final int[] ScrollablePdfViewer_LayoutParams;
		public static final int[] TabControl;
		static {
			ContentButton = new int[] {
				0x7f010018, 0x7f010019
			};
			DotControl = new int[] {
				0x7f010001
			};
			DrawerView = new int[] {
				0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017
			};
			ImageBox = new int[] {
				0x7f010020
			};
			ImageButton = new int[] {
				0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011
			};
			ItemsControl = new int[] {
				0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f
			};
			JumpList = new int[] {
				0x7f010001, 0x7f010026, 0x7f010027
			};
			ListBox = new int[] {
				0x7f01000a
			};
			Marquee = new int[] {
				0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025
			};
			PageScrollView = new int[] {
				0x7f010000
			};
			Placeholder = new int[] {
				0x7f01000b, 0x7f01000c
			};
			ScrollablePdfViewer_LayoutParams = new int[] {
				0x7f010028, 0x7f010029
			};
			TabControl = new int[] {
				0x7f010000, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
			};
		}
	}
}
