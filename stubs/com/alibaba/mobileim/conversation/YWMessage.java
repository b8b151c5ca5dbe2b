// Stand-in for Alibaba mobileim's YWMessage (IM SDK not served): a chat message; the app reads none of
// its members.
package com.alibaba.mobileim.conversation;

public class YWMessage {
}
