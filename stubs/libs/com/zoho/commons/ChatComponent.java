// Stand-in for the Zoho SalesIQ mobile SDK (the members the chat screens call), a library that no registry here serves.
package com.zoho.commons;

public enum ChatComponent {
    prechatForm
}
