package com.zaltavia.cathome.vivo.resources;

public final class R {
	public static final class xml {
		public static final int network_security_config = 2130903042;
	}
	public static final class style {
		public static final int UnityThemeSelector = 2131034112;
	}
	public static final class string {
		public static final int app_name = 2130968576;
	}
}
