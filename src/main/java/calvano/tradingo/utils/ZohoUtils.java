package calvano.tradingo.utils;

import android.util.Log;

import com.zoho.commons.ChatComponent;
import com.zoho.livechat.android.VisitorChat;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.constants.ConversationType;
import com.zoho.livechat.android.listeners.ConversationListener;
import com.zoho.salesiqembed.ZohoSalesIQ;

import java.util.ArrayList;

public class ZohoUtils {
    /**
     * Set by getList and read for the chat title. Each getList callback sets it again before it
     * shows or starts a chat, so a later getList does not change an earlier pending chat's title.
     */
    public static String departmentNameGlobal = "";

    public static void showChatWithId(String chatId) {
        ZohoLiveChat.Chat.showOfflineMessage(true);
        if (departmentNameGlobal.equals("Research")) {
            ZohoLiveChat.Chat.setTitle("Northwind Wealth Officer");
        } else {
            ZohoLiveChat.Chat.setTitle("Northwind Helpdesk");
        }
        ZohoLiveChat.Chat.show(chatId);
    }

    public static void setUserDetail(String name, String email, String phone) {
        ZohoSalesIQ.Visitor.setName(name);
        ZohoSalesIQ.Visitor.setEmail(email);
        ZohoSalesIQ.Visitor.setContactNumber(phone);
    }

    public static void setDepartment(String department) {
        try {

            // Any exception here is discarded, and the calls after setDepartment still run
            // normally.
            ZohoLiveChat.Chat.setDepartment(department);
            if (department.equals("Helpdesk")) {
                ZohoLiveChat.Chat.setOperatorEmail("helpdesk-operator@mail.example");
            }
        } catch (Exception e) {
        }
    }

    public static void startChatWithMesssage(String message) {
        // Hides the pre-chat form so the message starts the chat directly.
        ZohoLiveChat.Chat.setVisibility(ChatComponent.prechatForm, false);
        ZohoLiveChat.Chat.showOfflineMessage(true);
        if (departmentNameGlobal.equals("Research")) {
            ZohoLiveChat.Chat.setTitle("Northwind Wealth Officer");
        } else {
            ZohoLiveChat.Chat.setTitle("Northwind Helpdesk");
        }
        ZohoSalesIQ.Visitor.startChat(message);
    }

    public static void getList(String departmentName) {
        departmentNameGlobal = departmentName;
        // The callback runs later. departmentName is captured per call, and the callback copies it
        // into departmentNameGlobal before any title is read.
        ZohoLiveChat.Chat.getList(ConversationType.CONNECTED, new ConversationListener() {
            Boolean isDepartmentChatFound = false;

            @Override
            public void onSuccess(ArrayList<VisitorChat> chatList) {
                departmentNameGlobal = departmentName;

                // Only the first chat in the list whose department matches is shown.
                for (int iCount = 0; iCount < chatList.size(); iCount++) {
                    Log.e("Zoho", "Chat Found");
                    if (!isDepartmentChatFound && departmentName.equals(chatList.get(iCount).getDepartmentName())) {
                        isDepartmentChatFound= true;
                        showChatWithId(chatList.get(iCount).getChatID().toString());
                        Log.e("Zoho", "Department" + chatList.get(iCount).getDepartmentName() + " Found");
                    }
                    Log.e("ChatId at" + iCount, chatList.get(iCount).getChatID().toString() + "---" + chatList.get(iCount).getDepartmentName().toString());
                    // After the last chat, start a new one if none belonged to the department
                    if (iCount+1 == chatList.size() && !isDepartmentChatFound) {
                        Log.e("Zoho", "Chat Department not found");
                        startChatWithMesssage("Hi, I need some help from " + departmentName + " department");
                    }
                }
                // The loop does not run on an empty list, so this case starts the new chat itself.
                if (chatList.size() == 0) {
                    Log.e("Zoho", "Chat Size is zero");
                    startChatWithMesssage("Hi, I need some help from " + departmentName + " department");
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // A failed lookup still starts a new chat rather than showing nothing.
                Log.e("Zoho", "On Failure");
                departmentNameGlobal = departmentName;
                startChatWithMesssage("Hi, I need some help from " + departmentName + " department falilur");
            }

        });
    }

    public static void setToken(String token) {
        ZohoLiveChat.Notification.enablePush(token, false);
    }
}
