/*
 * A Volley error that carries an app status code next to its message, so DMNetErrorHandler can
 * pick a reaction by code. The constants name the codes that the handler treats specially, along
 * with their descriptions.
 */
package cn.branolor.app.backend;

import com.android.volley.VolleyError;

/**
 * 网络请求错误
 */
public class DMNetError extends VolleyError {
	// 状态码
	private int statusCode = -1;
	// 需要重新登录
	public static final int NEED_LOGIN = 9;
	public static final int RELOGIN_CODE = 10;
	/**
	 * Passed to LoginRegisterActivity.newIntent when DMNetErrorHandler handles NEED_LOGIN.
	 */
	public static final String RELOGIN = "reLogin";

	// ------------------------解析错误
	/** json 解析错误 **/
	public static final int JSONParseError = 1000;
	public static final String JSONParseErrorDesc = "json parse error";

	// ------------------------特殊错误，需要做特殊处理
	/** token 过期错误 **/
	public static final int TOKENExpireError = 1001;
	public static final String TOKENExpireErrorDesc = "token expire, retrying this request";

	/** refreshToken 过期错误 **/
	public static final int REFRESHTOKENExpireError = 1002;
	public static final String REFRESHTOKENExpireErrorDesc = "refresh token expire, needs to login again";

	/**
	 * 自定义的异常，便于接入自己的错误处理系统
	 * @param error 错误信息
	 * @param errorMessage 错误描述
	 */
	public DMNetError(int error, String errorMessage) {
		super(errorMessage);
		this.statusCode = error;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
