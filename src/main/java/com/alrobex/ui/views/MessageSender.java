/*
 * A framed message input inflated from a layout that holds an editor and a send button. Typing
 * updates the send icon and passes the text with the current input mode to an optional listener.
 * The send button and the keyboard's send action both hand the trimmed text and mode to the send
 * listener. Callers set the input mode, and it falls back to DEFAULT whenever the text becomes
 * empty. In the tap-target mode a clickable layout covers the editor and the hint is typed out in
 * a loop.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dating.justshe.R;
import com.google.android.material.textfield.TextInputEditText;
import com.alrobex.constants.Constants;

import java.util.concurrent.atomic.AtomicInteger;

public class MessageSender extends FrameLayout {

    private ImageView mSendButton;
    private TextInputEditText mEditor;

    private OnSendClickListener mOnSendClickListener;
    private OnTextChangedListener mOnTextChangedListener;

    private Constants.InputMode mInputMode = Constants.InputMode.DEFAULT;

    private Runnable mHintRunnable;

    public interface OnSendClickListener {

        void onSendClick(String message, Constants.InputMode inputMode);
    }

    public interface OnTextChangedListener {

        void onTextChanged(Editable text, Constants.InputMode inputMode);
    }

    /**
     * The layout must be inflated first so both lookups succeed. The send button must also exist
     * before any text change reaches the watcher, because the watcher sets the button's icon.
     */
    public MessageSender(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initEditor();
        initSendButton();
    }

    private void initEditor() {
        mEditor = findViewById(R.id.editor);
        mEditor.setHint(R.string.hint_message_sender_type_message);
        mEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The reset comes before the listener call, so the listener sees DEFAULT for
                // emptied text, for example when the user deletes everything while another mode
                // was set.
                if (s.length() == 0) {
                    mInputMode = Constants.InputMode.DEFAULT;
                }
                if (mOnTextChangedListener != null) {
                    mOnTextChangedListener.onTextChanged(s, mInputMode);
                }
                mSendButton.setImageResource(s.toString().isEmpty()
                        ? R.drawable.ic_send_gray_24dp
                        : R.drawable.ic_send_blue_24dp
                );

            }

        });
        // Routing the keyboard's send action through callOnClick keeps a single send path; any
        // other action returns false and gets default handling.
        mEditor.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEND) {
                return false;
            }
            mSendButton.callOnClick();
            return true;
        });
    }

    public Constants.InputMode getInputMode() {
        return mInputMode;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending hint-typing runnable so the loop is not left scheduled after detach.
        mEditor.removeCallbacks(mHintRunnable);
        super.onDetachedFromWindow();
    }

    private void initView(Context context) {
        setBackgroundResource(R.drawable.message_sender);
        inflate(context, R.layout.view_message_sender, this);
    }

    public void setInputMode(Constants.InputMode inputMode) {
        mInputMode = inputMode;
    }

    private void initSendButton() {
        mSendButton = findViewById(R.id.send_button);
        mSendButton.setOnClickListener(view -> {
            if (mOnSendClickListener != null) {
                // Only the sent text is trimmed; getText returns the raw editor contents.
                mOnSendClickListener.onSendClick(mEditor.getText().toString().trim(), mInputMode);
            }
        });
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.mOnSendClickListener = onSendClickListener;
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.mOnTextChangedListener = onTextChangedListener;
    }

    public void setText(String text) {
        mEditor.setText(text);
    }

    public void setSelection(int index) {
        mEditor.setSelection(index);
    }

    public String getText() {
        return mEditor.getText().toString();
    }

    public void setFocus() {
        mEditor.requestFocus();
    }

    /**
     * Turns the sender into a tap target: the clickable layout takes the clicks, the cursor is
     * hidden and the hint animation starts.
     */
    public void setOnViewClickListener(OnClickListener listener) {
        ViewGroup clickableLayout = findViewById(R.id.clickable_layout);
        clickableLayout.setVisibility(VISIBLE);
        clickableLayout.setOnClickListener(listener);

        mEditor.setCursorVisible(false);

        startHintAnimation();
    }

    // Types the hint out one character at a time, pausing before repeating
    private void startHintAnimation() {
        final String text = getContext().getResources().getString(R.string.hint_message_sender_make_comment);
        final int length = text.length();
        // The AtomicInteger lets the lambda change captured state, and the lambda reaches itself
        // through the mHintRunnable field.
        final AtomicInteger counter = new AtomicInteger(0);
        mHintRunnable = () -> {
            if (counter.get() <= length) {
                // getAndIncrement returns the old value, so the prefixes run from length 0 up to
                // the full hint. For a 5-character hint that is six frames 60 ms apart; then
                // counter 6 exceeds 5, resets to 0 and waits 1500 ms.
                final String str = text.substring(0, counter.getAndIncrement());
                mEditor.setHint(str);
                postDelayed(mHintRunnable, 60);
            } else {
                counter.set(0);
                postDelayed(mHintRunnable, 1500);
            }
        };
        mEditor.post(mHintRunnable);
    }
}
