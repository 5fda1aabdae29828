/*
 * Holds the outcome of a network request (text body, stream, success flag and headers) and,
 * through performRun, turns the server error code in that text into an app action. performRun
 * parses the text with ErrorCodeParser and branches on the code: 21 logs out and asks for a new
 * login, 22 opens the token screen, 02 shows a toast and 03 shows a dialog. Three static flags are
 * shared by all instances: isFirstTime forces the 22 path once, while isTokenScreenStarted and
 * isDialogVisible stop a second token screen or error dialog from opening while one is already
 * shown.
 */
package com.ElneZa.MemberSuite.InternetCall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.ElneZa.MemberSuite.Connect.HLTokenActivity;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class RunnableResponse implements Runnable {
	protected String Response = "";
	protected boolean isSuccess;
	protected InputStream InputStream = null;
	protected Map<String, List<String>> headers = null;
	public int id;
	/**
	 * Caller-defined tag set by the two-argument constructor; it defaults to Boolean false.
	 */
	public Object object = false;
	private Context mContext;

	public RunnableResponse() {

	}

	public RunnableResponse(int id, Object o) {
		this.id = id;
		object = o;
	}

	public void SetResponce(InputStream inputstream) {
		InputStream = inputstream;
	}

	public void SetResponce(String response) {
		Response = response;
	}

	public void SetSuccess(boolean Issuccess) {
		isSuccess = Issuccess;
	}

	/**
	 * When set, the next performRun handles the response as code 22 whatever it contains, then
	 * clears the flag.
	 */
	public static boolean isFirstTime;
	private final String TAG = RunnableResponse.class.getSimpleName();

	/**
	 * Returns the error code found, or an empty string when there is no code or parsing throws.
	 * Codes 21, 22 and 03 cast the context to an activity type, so it must be a BaseActivity or
	 * HomeScreen.
	 */
	public String performRun(final Context mContext) {
		AndroidLog.e(TAG, "Runnable Responce-----------" + Response);
		try {
			ErrorCodeParser ErrParse = new ErrorCodeParser(Response);
			ErrorInfo Errorinfo = ErrParse.GetErrorInfo();

			if (isFirstTime) {
				Errorinfo.setERROR_CODE("22");
				isFirstTime = false;
			}
			if (Errorinfo != null && Errorinfo.getERROR_CODE() != null) {
				if (Errorinfo.getERROR_CODE().equals("21")) {
					if (mContext != null) {
						((BaseActivity) mContext).logoutOnError();
						if (mContext instanceof HomeScreen) {
							((HomeScreen) mContext).onLoginLogoutReturn(Constants.Logout);
							((HomeScreen) mContext).mf.PerformLogout();
						}
					}
					showAlert(mContext, Errorinfo.getERROR_MESSAGE());
				} else if(Errorinfo.getERROR_CODE().equals("22")){
					// Nothing in this method clears the flag, so once it is set, later 22
					// responses only return the code.
					if(isTokenScreenStarted == false){
						isTokenScreenStarted = true;
						Intent tokenIntent = new Intent(mContext, HLTokenActivity.class);
						if (mContext instanceof HomeScreen) {
							((HomeScreen) mContext).startActivityForResult(tokenIntent, Constants.REQ_HL_TOKEN);
						}else {
							((BaseActivity)mContext).startActivityForResult(tokenIntent, Constants.REQ_HL_TOKEN);
						}
					}

				} else if (Errorinfo.getERROR_CODE().equals("02")){
					new CustomToast().showToast(mContext,Errorinfo.getERROR_MESSAGE());
				} else if(Errorinfo.getERROR_CODE().equals("03") ) {
					if(isDialogVisible == false){
						isDialogVisible = true;
						CustomDialog alertD = new CustomDialog();
						// The OK label is read through a BaseActivity cast (HomeScreen is one), so this
						// branch needs a BaseActivity context.
						alertD.showAlert(mContext, "", Errorinfo.getERROR_MESSAGE(), ((BaseActivity) mContext).getMessage(mContext, "APP_OK"), new CustomDialog.AlertButtonListener() {
							@Override
							public void onPositiveButtonClick(Dialog dialog) {
								// Reset on OK so that the next 03 response can show its dialog.
								isDialogVisible = false;
								dialog.dismiss();
							}
						});
					}
				}
				return Errorinfo.getERROR_CODE();
			}
		} catch (Exception e) {
			// Any failure, including a failed cast, is logged and ends with the empty-string
			// result.
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return "";
	}

	/**
	 * Shows the message with an OK button; pressing OK dismisses the dialog and opens the login
	 * screen through the activity's startLoginActivityForResult.
	 */
	private void showAlert(Context context,String errMes) {
		CustomDialog alertD = new CustomDialog();
		alertD.showAlert(context, "", errMes, ((BaseActivity) context).getMessage(context,"APP_OK"), new CustomDialog.AlertButtonListener() {
			@Override
			public void onPositiveButtonClick(Dialog dialog) {
				dialog.dismiss();
				if (mContext instanceof HomeScreen) {
					((HomeScreen) context).startLoginActivityForResult();
				}else {
					((BaseActivity)context).startLoginActivityForResult();
				}
			}
		});
	}

	public static boolean isTokenScreenStarted = false;
	public static boolean isDialogVisible = false;

	@Override
	public void run() {
	}
}
