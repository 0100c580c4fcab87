// Stand-in for the Zoho SalesIQ mobile SDK (the members the chat screens call), a library that no registry here serves.
package com.zoho.salesiqembed;

import android.app.Application;

import com.zoho.livechat.android.ZohoLiveChat;

/** No chat service here: the calls show nothing, they keep the keys, the visitor and the launcher setting. */
public class ZohoSalesIQ {
    static Application application;
    static String appKey;
    static String accessKey;
    static boolean launcherVisible;
    static String visitorId;

    public static void init(Application app, String appKey, String accessKey) {
        application = app;
        ZohoSalesIQ.appKey = appKey;
        ZohoSalesIQ.accessKey = accessKey;
    }

    public static boolean isInitialised() {
        return application != null;
    }

    public static void showLauncher(boolean show) {
        launcherVisible = show;
    }

    public static void registerVisitor(String uniqueId) {
        visitorId = uniqueId;
    }

    public static class Visitor {
        static String name;
        static String email;
        static String contactNumber;

        public static void setName(String visitorName) {
            name = visitorName;
        }

        public static void setEmail(String visitorEmail) {
            email = visitorEmail;
        }

        public static void setContactNumber(String number) {
            contactNumber = number;
        }

        public static void startChat(String message) {
            ZohoLiveChat.Chat.start(message);
        }
    }
}
