/*
 * Watches the feedback fragment's problem text and keeps it at 500 characters or fewer. On each
 * change it updates the fragment's "n/500" counter, and it enables the submit button only for text
 * that is non-empty and within the limit.
 */
package app.yst.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class FankuiInputWatcher
  implements TextWatcher {
  public final FeedbackFragment fragment;

  public FankuiInputWatcher(FeedbackFragment f) {
    this.fragment = f;
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    int textLen = s.length();
    boolean isValid = false;

    if (textLen <= 500)
      this.fragment.counterText.setText(textLen + "/500");
    else {
      EditText editText = this.fragment.problemEdit;
      // This setText fires the watcher again with exactly 500 characters, and that nested call
      // refreshes the counter. For example, 503 typed characters are cut to 500, and the toast
      // reports 3.
      editText.setText(editText.getText().toString().substring(0, 500));

      // Puts the cursor after the last kept character.
      this.fragment.problemEdit.setSelection(this.fragment.problemEdit.length());

      Toast t = Toast.makeText(this.fragment.context, "文字被截取,因为文字已经超出最大限制(" + (textLen - 500) + "个)!", Toast.LENGTH_SHORT);

      t.show();
      return;
    }

    TextView submitButton = this.fragment.submitButton;
    // Only reached when no cut was made; after a cut the re-entrant call has already set the
    // button.
    if ((textLen > 0) && (textLen <= 500))
      isValid = true;
    submitButton.setEnabled(isValid);
  }

  public void afterTextChanged(Editable s)
  {
  }
}
