// Stand-in for Alibaba mobileim's IYWContact (IM SDK not served): a chat contact; the app reads none
// of its members.
package com.alibaba.mobileim.contact;

public interface IYWContact {
}
