// Stand-in for Alibaba mobileim's YWTribe (IM SDK not served): a chat group; the app reads none of its
// members.
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {
}
