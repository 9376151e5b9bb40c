/*
 * Drives the login screen. onCreateView inflates the form, wires the account-type spinner, the
 * remember box, the login button and the forget link to onClick, and refills the fields from the
 * stored login info. A login click validates the input, builds a LoginInfo with the account type
 * and encrypted password, saves it to user prefs and forwards message 2529 to the host; the forget
 * link forwards 2528. Failures that come back as message 2532 are kept in errorMessage and shown
 * in the tips view at once if the fragment is resumed, otherwise on the next onResume.
 */
package com.dorvevo.gamepho.ui.account;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvevo.crypto.CipherUtil;
import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.bean.LoginInfo;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.marketmob.util.AppUtils;
import com.dorvevo.marketui.fragment.BaseFragment;

import java.net.URLEncoder;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
  /**
   * Holds the last failure text from message 2532 so that onResume can show it if it arrived while
   * the fragment was not resumed.
   */
  private String errorMessage;
  
  private void doLogin() {
    AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
    
    String user = ((EditText)findViewSafe(R.id.login_username)).getText().toString();
    String pwd = ((EditText)findViewSafe(R.id.login_password)).getText().toString();
    
    StringBuilder errMsg = new StringBuilder();
    // A blank or whitespace-only name and an empty password each add their own line, so both can
    // be reported together.
    if (user == null || user.trim().length() == 0) {
      errMsg.append(getString(R.string.inputEmail) + "\n");
    }
    if (pwd.length() < 1) {
      errMsg.append(getString(R.string.inputPass) + "\n");
    }
    
    if(errMsg.length()>0){
      // Drops the newline after the last error line so the tips text does not end in a blank line.
      errMsg.deleteCharAt(errMsg.length() - 1);
      ((TextView) findViewSafe(R.id.tips)).setText(errMsg.toString());
    } else {
      LoginInfo loginfo = new LoginInfo();
      Spinner userTypeSpinner = (Spinner) findViewSafe(R.id.spinner);
      int pos = userTypeSpinner.getSelectedItemPosition();
      // Spinner positions 0, 1 and 2 map to types 0, 1 and 2; any other position, including -1 for
      // no selection, falls through to type 2.
      if (pos == 0) {
        loginfo.setType(0);
      } else if (pos == 1) {
        loginfo.setType(1);
      } else {
        loginfo.setType(2);
      }
      
      loginfo.setUserName(user);
      
      Message msg = Message.obtain();
      msg.what = 2529;
      
      try {
        // The password is encrypted to hex and then URL-encoded. An exception here or in the steps
        // below sends message 2529 with the failure hint string instead of a LoginInfo.
        String encp = URLEncoder.encode(CipherUtil.encryptToHex("YOUR_KEY", pwd));
        // 不记住密码时，存下的登录信息里不带密码
        loginfo.setPassword(((CheckBox) findViewSafe(R.id.login_remember)).isChecked() ? encp : null);
        ((TextView) findViewSafe(R.id.tips)).setText("");
        ((UserPrefs) ((GameApplication) app).getPrefsHolder()).saveLoginInfo(loginfo);
        // Set after saving, so the LoginInfo sent to the host carries the encrypted password even
        // when the remember box is off.
        loginfo.setPassword(encp);
        msg.obj = loginfo;
        forwardMessage(msg);
      } catch(Exception e) {
        e.printStackTrace();
        msg.obj = getString(R.string.failedCodeHint);
        forwardMessage(msg);
      }
    }
  }
  
  /**
   * Lists the three account types in the order that doLogin and restoreSavedState read as types 0
   * to 2. Also registers this fragment as the click listener for the remember box, the login
   * button and the forget link.
   */
  private void initSpinner(View view) {
    String[] spinnerArray = new String[] { getString(R.string.emailLogin),
                                            getString(R.string.gpLogin) , getString(R.string.gamephologinname)};

    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
        R.layout.spinner_item, spinnerArray);

    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    
    Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
    spinner.setAdapter(adapter);
    
    ((CheckBox) view.findViewById(R.id.login_remember)).setOnClickListener(this);
    ((TextView) view.findViewById(R.id.login_button)).setOnClickListener(this);
    ((TextView) view.findViewById(R.id.forget)).setOnClickListener(this);
  }
  
  /**
   * Called when the forget link is clicked; the host, not this fragment, decides what happens with
   * message 2528.
   */
  private void requestRegister() {
    Message msg = Message.obtain();
    msg.what = 2528;
    forwardMessage(msg);
  }
  
  private void restoreSavedState(View view) {
    LoginInfo loginInfo = ((UserPrefs) ((GameApplication) app).getPrefsHolder()).loadLoginInfo();
    // The name is restored only when one is stored, and the cursor is placed after its last
    // character.
    if (!TextUtils.isEmpty(loginInfo.getUserName())) {
      EditText userName = (EditText) view.findViewById(R.id.login_username);
      userName.setText(loginInfo.getUserName());
      userName.setSelection(userName.length());
    }
    
    Spinner userTypeSpinner = (Spinner) view.findViewById(R.id.spinner);
    // The stored type is used directly as the spinner position, which matches the mapping in
    // doLogin.
    userTypeSpinner.setSelection(loginInfo.getType());
    
    boolean isRecord = ((UserPrefs) ((GameApplication) app).getPrefsHolder()).getPrefs().getBoolean("record_pwd",
                        false);
    
    CheckBox rememberCheck = (CheckBox) view.findViewById(R.id.login_remember);
    rememberCheck.setChecked(isRecord);
    
    EditText password = (EditText) view.findViewById(R.id.login_password);
    
    // The password field is filled only when "record_pwd" is true; the stored value is decrypted
    // from hex first.
    if (isRecord) {
      String decp = CipherUtil.decryptFromHex("YOUR_KEY", loginInfo.getPassword());

      password.setText(decp);
      password.setSelection(password.length());
    }
  }
  
  /**
   * Runs on every tap of the remember box, so "record_pwd" follows the checkbox at once whether or
   * not a login is attempted.
   */
  private void saveRememberState() {
    SharedPreferences.Editor editor = ((UserPrefs) ((GameApplication) app).getPrefsHolder()).getPrefs().edit();
    editor.putBoolean("record_pwd", ((CheckBox) findViewSafe(R.id.login_remember)).isChecked());
    editor.commit();
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      // A null obj falls back to the generic failure hint and a String is used as it is; any other
      // type leaves the previous errorMessage unchanged.
      case 2532:
        Object obj = msg.obj;
        if (obj == null) {
          errorMessage = getResources().getString(R.string.failedCodeHint);
        } else if (obj instanceof String) {
          errorMessage = (String) obj;
        }
        // The view is only updated while resumed; otherwise onResume shows the stored text later.
        if (isResumed())
          ((TextView) findViewSafe(R.id.tips)).setText(errorMessage);
        break;
      default:
        super.handleMessage(msg);
        break;
    }
  }

  protected View findViewSafe(int id) {
    // getView() is null before onCreateView returns and after the view is destroyed, so calls
    // outside that window throw NullPointerException.
    return this.getView().findViewById(id);
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.login_remember:
        saveRememberState();
        break;
      case R.id.login_button:
        doLogin();
        break;
      case R.id.forget:
        requestRegister();
        break;
      default:
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.login, null);
    
    // initSpinner has to run first, because restoreSavedState sets the spinner selection and needs
    // the adapter in place.
    initSpinner(view);
    
    restoreSavedState(view);
    
    return view;
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // errorMessage is only ever assigned, never reset, so after one failure it is shown again on
    // each resume.
    if (!TextUtils.isEmpty(errorMessage)) {
      ((TextView) findViewSafe(R.id.tips)).setText(errorMessage);
    }
  }
}
