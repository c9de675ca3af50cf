package com.lorleria.mvpowerlibrary;

public final class R {
	public static final class drawable {
		public static final int shoot_focus_btn = 2130837999;
	}
	
	public static final class string {
		public static final int lib_name = 2131230934;
	}
}
