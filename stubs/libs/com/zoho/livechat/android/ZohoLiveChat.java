// Stand-in for the Zoho SalesIQ mobile SDK (the members the chat screens call), a library that no registry here serves.
package com.zoho.livechat.android;

import android.os.Handler;
import android.os.Looper;

import com.zoho.commons.ChatComponent;
import com.zoho.livechat.android.constants.ConversationType;
import com.zoho.livechat.android.listeners.ConversationListener;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/** No chat service here: the calls show nothing, they keep the chat settings and this visitor's conversations. */
public class ZohoLiveChat {
    public static class Chat {
        static final List<VisitorChat> chats = new ArrayList<>();
        static final EnumSet<ChatComponent> hidden = EnumSet.noneOf(ChatComponent.class);
        static String department;
        static String operatorEmail;
        static String title;
        static boolean offlineMessage;
        static String shownChatId;

        public static void showOfflineMessage(boolean show) {
            offlineMessage = show;
        }

        public static void setTitle(String chatTitle) {
            title = chatTitle;
        }

        public static void setDepartment(String name) {
            department = name;
        }

        public static void setOperatorEmail(String email) {
            operatorEmail = email;
        }

        public static void setVisibility(ChatComponent component, boolean visible) {
            if (visible) {
                hidden.remove(component);
            } else {
                hidden.add(component);
            }
        }

        /** Opens the conversation with that id, if this visitor has one. */
        public static void show(String chatId) {
            for (VisitorChat chat : chats) {
                if (chat.getChatID().equals(chatId)) {
                    shownChatId = chatId;
                }
            }
        }

        /** Answers later on the main thread with this visitor's conversations, or a failure before the SDK is set up. */
        public static void getList(ConversationType type, ConversationListener listener) {
            final boolean ready = com.zoho.salesiqembed.ZohoSalesIQ.isInitialised();
            final ArrayList<VisitorChat> list = new ArrayList<>(chats);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ready) {
                    listener.onSuccess(list);
                } else {
                    listener.onFailure(600, "SalesIQ is not initialised");
                }
            });
        }

        /** A new conversation in the department set last, shown at once. */
        public static void start(String message) {
            VisitorChat chat = new VisitorChat(String.valueOf(chats.size() + 1), department);
            chats.add(chat);
            shownChatId = chat.getChatID();
        }
    }

    public static class Notification {
        static String pushToken;
        static boolean testDevice;

        public static void enablePush(String token, boolean isTestDevice) {
            pushToken = token;
            testDevice = isTestDevice;
        }
    }
}
