package com.wellebex.securitymodulegmu;

public final class R {
    public static final class string {
    	 public static final int app_name = 2131165215;
    }
    public static final class layout {
        public static final int adminpwd = 2130903073;
        public static final int adminpwdupdate = 2130903074;
    }
    public static final class id {
    	 public static final int title = 2131624079;

         public static final int content = 2131624163;

         public static final int pwdedit = 2131624164;

         public static final int ok = 2131624165;

         public static final int cancel = 2131624166;
         
         public static final int content1 = 2131624167;

         public static final int pwdedit1 = 2131624168;
    
    }
}
