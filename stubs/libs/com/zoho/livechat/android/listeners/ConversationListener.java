// Stand-in for the Zoho SalesIQ mobile SDK (the members the chat screens call), a library that no registry here serves.
package com.zoho.livechat.android.listeners;

import com.zoho.livechat.android.VisitorChat;

import java.util.ArrayList;

public interface ConversationListener {
    void onSuccess(ArrayList<VisitorChat> chats);

    void onFailure(int code, String message);
}
