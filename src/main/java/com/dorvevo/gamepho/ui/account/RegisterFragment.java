/*
 * Runs the registration form. onCreateView inflates it, wires the agreement checkbox and the
 * register button, and sets the checkbox label from HTML. The register button is enabled only
 * while the agreement box is checked, and checking it also forwards message 2531. A register click
 * validates the fields and forwards message 2530 with a LoginInfo holding the encrypted password.
 * Failures come back as 2533 and are kept in errorMessage, to be shown at once or on the next
 * onResume.
 */
package com.dorvevo.gamepho.ui.account;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvevo.crypto.CipherUtil;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.bean.LoginInfo;
import com.dorvevo.marketmob.util.AppUtils;
import com.dorvevo.marketui.fragment.BaseFragment;

import java.net.URLEncoder;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
  /**
   * Holds the last failure text from message 2533; onResume shows it again.
   */
  private String errorMessage;
  
  private void doRegister() {
    AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
    
    String user = ((EditText) findViewSafe(R.id.login_username)).getText().toString();
    String pwd = ((EditText) findViewSafe(R.id.login_password)).getText().toString();
    String pwd2 = ((EditText) findViewSafe(R.id.re_enter_password)).getText().toString();

    StringBuilder errorMsg = new StringBuilder();
    
    // The name must pass AppUtils.isValidEmail and be 3 to 17 characters long; the password must
    // be 7 to 12 characters and match the re-entry. Each failed rule adds a line: an 18-character
    // email with a 6-character password gives two lines.
    if (!AppUtils.isValidEmail(user) || user.length() < 3 || user.length() > 17)
      errorMsg.append(getString(R.string.emailError) + "\n");
    if (pwd.length() < 7 || pwd.length() > 12) {
      errorMsg.append(getString(R.string.passLengthError) + "\n");
    }
    
    if (!pwd.equals(pwd2)) {
      errorMsg.append(getString(R.string.passError) + "\n");
    }
    
    if(errorMsg.length()>0){ 
      // Removes the newline after the last error line.
      errorMsg.deleteCharAt(errorMsg.length() - 1);
      ((TextView) findViewSafe(R.id.register_tips)).setText(errorMsg.toString()); 
    } else {
      ((TextView) findViewSafe(R.id.register_tips)).setText("");
      
      LoginInfo loginInfo = new LoginInfo();
      loginInfo.setUserName(user);
      // Registration always uses type 1 and stores the name both as the user name and through
      // setFly.
      loginInfo.setFly(user);
      loginInfo.setType(1);
      
      Message msg = Message.obtain();
      msg.what = 2530;
      
      try {
        // If encryption or encoding throws, 2530 carries the failure hint string instead, so
        // msg.obj is either a LoginInfo or a String.
        String encp = URLEncoder.encode(CipherUtil.encryptToHex("YOUR_KEY", pwd)
);
        loginInfo.setPassword(encp);
        msg.obj = loginInfo;
        forwardMessage(msg);
      } catch(Exception e) {
        e.printStackTrace();
        msg.obj = getString(R.string.failedCodeHint);
        forwardMessage(msg);
      }  
    }
  }
  
  private View findViewSafe(int id) {
    return this.getView().findViewById(id);
  }
    
  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      // A null obj falls back to the generic hint; an obj that is not a String leaves errorMessage
      // as it was.
      case 2533:
        Object errMsg = msg.obj;
        if (errMsg == null) {
          errorMessage = getResources().getString(R.string.failedCodeHint);
        } else if (errMsg instanceof String) {
          errorMessage = (String) errMsg;
        }
        if (isResumed())
          ((TextView) findViewSafe(R.id.register_tips)).setText(errorMessage);
        break;
      default:
        super.handleMessage(msg);
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch(v.getId()) {
      case R.id.protocol_checkbox:
        CheckBox protocol = (CheckBox)findViewSafe(R.id.protocol_checkbox);
        // 2531 is forwarded only when the box becomes checked, not when it is cleared.
        if(protocol.isChecked()) {
          Message msg = Message.obtain();
          msg.what = 2531;
          forwardMessage(msg);
        }
        
        ((TextView)findViewSafe(R.id.register_button)).setEnabled(protocol.isChecked());
        break;
      case R.id.register_button:
        doRegister();
        break;
      default:
        break;
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.register, null);
    view.findViewById(R.id.protocol_checkbox).setOnClickListener(this);
    view.findViewById(R.id.register_button).setOnClickListener(this);
    
    CheckBox cb = (CheckBox) view.findViewById(R.id.protocol_checkbox);
    
    cb.setText(Html.fromHtml(getResources().getString(R.string.protocolAgree)));
    
    return view;
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Listeners are set again and the button state is taken from the checkbox, so after a resume
    // the button matches the box.
    CheckBox cb = (CheckBox)findViewSafe(R.id.protocol_checkbox);
    cb.setOnClickListener(this);
    
    View btn = findViewSafe(R.id.register_button);
    btn.setOnClickListener(this);
    btn.setEnabled(cb.isChecked());
    
    if (!TextUtils.isEmpty(errorMessage)) {
      ((TextView) findViewSafe(R.id.register_tips)).setText(errorMessage);
    }
  }
}
