/*
 * Changes the account's phone number through an SMS verification code. onClick reads the typed
 * number on every click. The send-code button, given at least 11 characters, starts one thread
 * that requests an SMS and another that runs UserPhoneCountdownRunnable. The submit button also
 * needs a code of at least 6 characters; it then disables itself and starts UserPhoneTask, whose
 * server reply is interpreted by handleResult. smsHandler drives the send-code button's label, and
 * on what 0 closes the screen with RESULT_OK.
 */
package com.solvotra.yst;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.UserPhoneCountdownRunnable;
import app.yst.ui.UserPhoneTask;
import app.yst.ui.UserPhoneToastRunnable;
import app.richtext.TextLinkUtil;

import app.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserPhoneActivity extends SearchMenuActivity implements
		View.OnClickListener {
	public EditText phoneInput;
	public TextView sendCodeButton;
	public String nickname;
	public EditText codeInput;
	public String phone;
	public String code;
	/**
	 * Phone number in effect before the change, taken from TextLinkUtil.prefix; it is sent as the
	 * phone parameter and compared with the nickname on success.
	 */
	public String originalPhone;
	public SharedPreferences prefs;
	/**
	 * Seconds shown on the send-code button; message 4 displays the current value, and message 5
	 * restores it to 60.
	 */
	public int countdown = 60;
	/**
	 * Handles what codes 0, 4 and 5 on the main thread; any other code is ignored.
	 */
	public Handler smsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The view is looked up again for each message, so sendCodeButton is set here even
			// though onCreate never assigns it.
			sendCodeButton = (TextView) findViewById(R.id.chexkcode);
			switch (msg.what) {
			case 0:
				setResult(RESULT_OK);
				finish();
				break;
			case 4:
				sendCodeButton.setEnabled(false);
				sendCodeButton.setText(new StringBuilder("已发送(") .append(String.valueOf(countdown)).append(")").toString());
				break;
			case 5:
				sendCodeButton.setEnabled(true);
				sendCodeButton.setText("获取验证码");
				countdown = 60;
				break;
		
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_phone);
		showTitle("修改手机号");
		MainApplication app =MainApplication.instance;
			
		phoneInput = (EditText) findViewById(R.id.et_user_name);
		codeInput = (EditText) findViewById(R.id.et_psw);

		this.findViewById(R.id.btn_add).setOnClickListener(this);
		this.findViewById(R.id.chexkcode).setOnClickListener(this);
		// Each field gets its own watcher, which reads that field's maximum length.
		phoneInput.addTextChangedListener(new KeyboardHideWatcher(phoneInput));
		codeInput.addTextChangedListener(new KeyboardHideWatcher(codeInput));

		originalPhone = TextLinkUtil.prefix;
		prefs=getSharedPreferences("share_login", MODE_PRIVATE);
        nickname=prefs.getString("nicheng","");
    	String face=prefs.getString("face","");
	}

	/**
	 * Hides the soft keyboard once a field is full. Only fields whose maximum length is 11 or 6
	 * are affected.
	 */
	public class KeyboardHideWatcher implements TextWatcher {
		public EditText view;
		public CharSequence text;
		public int max;

		public KeyboardHideWatcher(EditText view) {
			this.view = view;
			this.max = AppUtil.getMaxLength(view);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the latest text so afterTextChanged can read its length.
			this.text = s;
		}

		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(this.text))
				return;
			// For example, a field with maximum length 11 hides the keyboard as its 11th character
			// is typed, and a 6-length code field hides it at 6. A field limited to 20 never hides
			// it.
			if ((this.text.length() == 11 && this.max == 11)
					|| (this.text.length() == 6 && this.max == 6)) {
				InputMethodManager imm = (InputMethodManager) UserPhoneActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
			}
		}
	}
	 
	

	/**
	 * Builds the verification request. value carries the new phone, phone carries originalPhone,
	 * and code and nicheng carry the typed code and the stored nickname, each URL-encoded.
	 * TextLinkUtil.queryParam and "&var=1" are appended last.
	 */
	public String buildVerifyUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append("http://");
		builder.append(TextLinkUtil.host).append(
				"/getuser.aspx?type=3");
	 	builder.append("&kind=phone&value=").append(encodeParam(phone));
	 	builder.append("&nicheng=").append(encodeParam(nickname)); 
		builder.append("&phone=") .append(encodeParam(originalPhone))
				.append("&code=").append(encodeParam(code));
		builder.append(TextLinkUtil.queryParam).append("&var=1");

		return builder.toString();
	}

	/**
	 * String.valueOf turns null into the text "null" before encoding. UTF-8 is a required charset
	 * on Java platforms, so the fallback returns unencoded text only in theory.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public void onClick(View v) {
		// Read on every click, so both buttons check the current text of the phone field.
		this.phone = this.phoneInput.getText().toString();
		if (v.getId() == R.id.chexkcode) {
			if (phone.length() >= 11) {
				new Thread(new Runnable() {
					public void run() {
						// Sends the number together with the device's ANDROID_ID as idcode; the
						// request runs off the main thread because it is a blocking network call.
						String url = "http://" +TextLinkUtil.host +
								 "/sendsms.aspx?phone="+encodeParam(phone) +"&idcode="+encodeParam(Settings.Secure.getString(   
								   UserPhoneActivity.this.getContentResolver(),   
								   Settings.Secure.ANDROID_ID))+TextLinkUtil.queryParam       
								  + "&var=1";
						String result = AppUtil.httpGet(url);
						if (result != null) {
							// The reply is shown through a runnable posted to the UI thread, since
							// Toasts and views need the main thread.
							UserPhoneActivity.this.runOnUiThread(new UserPhoneToastRunnable(UserPhoneActivity.this,result));
						} else {
							AppUtil.showNetworkError(UserPhoneActivity.this);
						}
					}
				}).start();
				// The countdown starts at once, in parallel with the SMS request, whether or not
				// that request succeeds.
				UserPhoneCountdownRunnable countdownRunnable = new UserPhoneCountdownRunnable(this);
				new Thread(countdownRunnable).start();
			} else {
				Toast.makeText(UserPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (v.getId() == R.id.btn_add) {
			if (phone.length() >= 11) {   
				EditText password = (EditText) findViewById(R.id.et_psw);
				this.code = password.getText().toString();
				if (password.getText().length() < 6) {
					Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				TextView register = (TextView) findViewById(R.id.btn_add);
				// Disabled to block repeated submits; handleResult enables it again on every
				// outcome except "1", which closes the screen.
				register.setEnabled(false);
				new Thread(new UserPhoneTask(this)).start();
			} else {
				Toast.makeText(UserPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Reply "0" means a wrong code, and "1" means success: the new phone is saved to preferences
	 * and to TextLinkUtil.prefix, and the screen closes. Any other reply is shown verbatim as a
	 * Toast.
	 */
	public static void handleResult(UserPhoneActivity p,String result) {
		Toast mToast;
		if (result.equals("0")) {
			mToast = Toast.makeText(p.getApplicationContext(), 
					"短信验证码错误！", Toast.LENGTH_LONG);
		} else {
			if (result.equals("1")) {
				SharedPreferences.Editor editor = p.prefs.edit();
				editor.putString("phone", p.phone); 
				TextLinkUtil.prefix=p.phone;
				// The nickname is replaced only when it was still the old phone number, so a
				// custom nickname is kept.
				if (p.nickname.equals(p.originalPhone)) {
					editor.putString("nicheng", p.phone);
				}
				editor.commit();
				p.finish();
				return;
			}
			mToast = Toast.makeText(p, result, Toast.LENGTH_LONG);
		}
		mToast.show();
		TextView register = (TextView) p.findViewById(R.id.btn_add);
		register.setEnabled(true);
	}
	
}
