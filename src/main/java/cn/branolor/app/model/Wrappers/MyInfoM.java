/*
 * Declares no members of its own; all it has comes from BaseM.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.base.BaseM;

public class MyInfoM extends BaseM {
}
