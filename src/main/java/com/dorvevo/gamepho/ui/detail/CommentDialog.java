/*
 * Shows a rating form for one AppItem with five radio choices, the last with a free-text input,
 * and a submit button. The constructor inflates the layout, hooks up the listeners and prefills
 * the form from the item's current rating through bindComment, which leaves submit disabled until
 * the choice changes. submitComment checks that a choice is made, that the user is logged in and
 * that free text is not empty. It then maps the choice to ItemKey type 1 to 5, rejects a rating
 * equal to the current one, clears the form and sends message 2512 to the parent.
 */
package com.dorvevo.gamepho.ui.detail;

import android.content.Context;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.ItemKey;
import com.dorvevo.marketmob.util.AppUtils;
import com.dorvevo.marketui.BaseContainerLayout;

public class CommentDialog extends BaseContainerLayout implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
  /**
   * The item being rated; its id and its current key are used by submitComment.
   */
  private AppItem app;
  
  private RadioGroup ratingGroup;
  
  public CommentDialog(Context context, AppItem app) {
    super(context);
    
    addView(R.layout.comment_dialog);
    
    this.app = app;
    
    ratingGroup = (RadioGroup) findViewById(R.id.radio_group);
    ratingGroup.setOnCheckedChangeListener(this);
    
    findViewById(R.id.comment_submit).setOnClickListener(this);
    findViewById(R.id.ratingCmtInput).setOnTouchListener(this);
    
    bindComment(app);
  }
  
  private void submitComment() {
    int checkedId = ratingGroup.getCheckedRadioButtonId();
    
    // -1 means no button is checked. A user who is not logged in gets a login request and the
    // rating is not sent, so it has to be submitted again.
    if (checkedId == -1) {
      Toast.makeText(getContext(), getResources().getString(R.string.ratingValueError), Toast.LENGTH_SHORT).show();
    } else if (!((GameApplication) imContext).isLoggedIn()) {
      ((GameApplication) imContext).requestLogin();

    } else {
      TextView ratingInput = (TextView) findViewById(R.id.ratingCmtInput);
      String value = ratingInput.getText().toString().trim();
      // Empty text only blocks the free-text choice; with a fixed choice the text is ignored.
      if (checkedId == R.id.radio_selfInput && value.length() == 0) {
        Toast.makeText(getContext(), getResources().getString(R.string.ratingEmptyContentError), Toast.LENGTH_SHORT).show();
      } else {
        AppUtils.hideKeyboard(getContext(), this.getFocusedChild());
        
        ItemKey rating = new ItemKey();
        rating.setId(app.getId());
        // These type numbers must match the switch in bindComment so a stored rating selects the
        // same button again.
        switch (checkedId) {
          case R.id.radio_perfect:
            rating.setType(1);
            break;
          case R.id.radio_good:
            rating.setType(2);
            break;
          case R.id.radio_average:
            rating.setType(3);
            break;
          case R.id.radio_rubbish:
            rating.setType(4);
            break;
          case R.id.radio_selfInput:
            rating.setType(5);
            rating.setKey(value);
            break;
        }
        
        // Compared with ItemKey.equals against the stored rating; when they are equal, nothing is
        // sent.
        ItemKey currentRating = app.getKey();
        if (currentRating != null && currentRating.equals(rating)) {
          Toast.makeText(getContext(), getResources().getString(R.string.ratingSameContentError), Toast.LENGTH_SHORT).show();
        } else {
          // clearCheck fires onCheckedChanged with -1, which re-enables submit and hides the
          // input, so submit is disabled after it, not before.
          ratingGroup.clearCheck();
          ((Button)findViewById(R.id.comment_submit)).setEnabled(false);
          ratingInput.setText("");
          
          Message msg = Message.obtain();
          msg.what = 2512;
          msg.obj = rating;
          notifyMessageToParent(msg);
        }
      }
    }
  }
  
  public void bindComment(AppItem app) {
    // With no key, nothing is preselected and submit is left as it is. A type outside 1 to 5
    // checks nothing but still disables submit.
    if (app.getKey() != null) {
      ItemKey rating = app.getKey();
      
      // Each check call fires onCheckedChanged, which enables submit; disabling it after the
      // switch stops an unchanged rating from being sent again.
      switch (rating.getType()) {
        case 1:
          ratingGroup.check(R.id.radio_perfect);
          break;
        case 2:
          ratingGroup.check(R.id.radio_good);
          break;
        case 3:
          ratingGroup.check(R.id.radio_average);
          break;
        case 4:
          ratingGroup.check(R.id.radio_rubbish);
          break;
        case 5:
          ratingGroup.check(R.id.radio_selfInput);
          TextView ratingInput = (TextView) findViewById(R.id.ratingCmtInput);
          ratingInput.setText(rating.getKey());
          break;
      }
      ((Button)findViewById(R.id.comment_submit)).setEnabled(false);
    }
  }
  
  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    Button submitBtn = (Button)findViewById(R.id.comment_submit);
    // Any change of choice, clearing included, re-enables submit.
    if (!submitBtn.isEnabled()) {
      submitBtn.setEnabled(true);
    }
    
    TextView ratingInput = (TextView) findViewById(R.id.ratingCmtInput);
    // The text input is shown, focused and given the keyboard only for the self-input choice. For
    // any other choice the keyboard is closed, focus moves to the group and the input is hidden.
    if (checkedId == R.id.radio_selfInput) {
      ratingInput.requestFocus();
      AppUtils.showKeyboard(imContext, ratingInput);
      ratingInput.setVisibility(VISIBLE);
    } else {
      AppUtils.hideKeyboard(imContext, ratingInput);
      ratingInput.clearFocus();
      ratingGroup.requestFocus();
      ratingInput.setVisibility(INVISIBLE);
    }
  }
  
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.comment_submit:
        submitComment();
        break;
      default:
        break;
    }
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Touching the input selects the self-input choice; returning false lets the input handle the
    // touch as usual.
    if (v.getId() == R.id.ratingCmtInput) {
      ratingGroup.check(R.id.radio_selfInput);
    }
    return false;
  }
  
}
