package cn.branolor.app.backend.bean;

/**
 * Reply of /lead/cancel. No caller reads a member of it.
 */
public class CancleLeadM {
}
