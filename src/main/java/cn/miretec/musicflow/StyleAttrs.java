package cn.miretec.musicflow;

/**
 * Attribute IDs used in the XML document 
 */

public final class StyleAttrs {
	
	// Attributes from LButtonStyle 
	
	/** Custom color. */
	public static final int LButtonStyle_widget_animColor = 0;
	
	/** A custom background. */
	public static final int LButtonStyle_widget_background = 1;
	
	/**
	 * Index 2 into LButtonStyle.
	 */
	public static final int LButtonStyle_widget_delayclick = 2;
	
	/** A custom button type. */
	public static final int LButtonStyle_widget_type = 3;

	// Attributes from Lrc
	
	/** Custom text size. */
	public static final int Lrc_textSize = 0;
	
	/** Custom normal text color. */
	public static final int Lrc_normalTextColor = 1;

	/** Custom current text color. */
	public static final int Lrc_currentTextColor = 2;

	/** Custom divider height. */
	public static final int Lrc_dividerHeight = 3;
	
	/**
	 * Index 4, the last entry of the five-element Lrc array.
	 */
	public static final int Lrc_rows = 4;
	
	// Attributes from PreferenceStyle
	
	/** Custom preference title. */
	public static final int PreferenceStyle_preference_title = 0;
	/** Custom preference summary. */
	public static final int PreferenceStyle_preference_summary = 1;
	/** Is preference checked? */
	public static final int PreferenceStyle_preference_checked = 2;
	public static final int PreferenceStyle_preference_show_divider = 3;
	
	/**
	 * Each Name_attr constant below is an index into the array of that name. ComboSeekBar_myColor
	 * = 1 selects the second ID here.
	 */
	public static final int[] ComboSeekBar = { 0x7f01000d, 0x7f01000e,
			           0x7f01000f };
	
	public static final int ComboSeekBar_multiline = 0;
	public static final int ComboSeekBar_myColor = 1;
	public static final int ComboSeekBar_textSize1 = 2;
	
	/**
	 * Array order must stay in step with the index constants. For example,
	 * LButtonStyle_widget_type = 3 selects the fourth entry.
	 */
	public static final int[] LButtonStyle = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003 };
	public static final int[] Lrc = { 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c };
	public static final int[] MaskImage = { 0x7f010010, 0x7f010011 };
	public static final int[] PreferenceStyle = { 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007 };
	
  /** Custom image. For MaskImage widget. */
  public static final int MaskImage_image = 0;
  /** Custom mask. For MaskImage widget. */
  public static final int MaskImage_mask = 1;
}
