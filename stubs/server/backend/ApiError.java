// 应用服务器的替身（stand-in for the app's servers）: an error answer, sent as {"code","msg"}.
package backend;

public class ApiError extends Exception {
	public final String code;

	public ApiError(String code, String msg) {
		super(msg);
		this.code = code;
	}
}
