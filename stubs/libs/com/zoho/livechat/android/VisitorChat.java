// Stand-in for the Zoho SalesIQ mobile SDK (the members the chat screens call), a library that no registry here serves.
package com.zoho.livechat.android;

/** One conversation of this visitor. */
public class VisitorChat {
    private final String chatID;
    private final String departmentName;

    VisitorChat(String chatID, String departmentName) {
        this.chatID = chatID;
        this.departmentName = departmentName;
    }

    public String getChatID() {
        return chatID;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}
