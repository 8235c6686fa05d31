// Stand-in for the hz.dodo library's DEdit: a one-line EditText of a given size that reports its
// IME action and shows or hides the soft keyboard.
package hz.dodo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DEdit extends EditText
{
	public interface Callback
	{
		void onEditorAction();

		void onTouchBtn(boolean hasEditContent, boolean hasWebContent);
	}

	Callback cb;

	public DEdit(Context ctx, Callback cb, int imeOptions, int w, int h)
	{
		super(ctx);
		this.cb = cb;
		setSingleLine(true);
		setImeOptions(imeOptions);
		setWidth(w);
		setHeight(h);
		setOnEditorActionListener((v, actionId, event) -> {
			if (this.cb == null) return false;
			this.cb.onEditorAction();
			return true;
		});
	}

	public void setFocus()
	{
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public void showInput()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.showSoftInput(this, 0);
	}

	public void dismissInput()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
}
