/*
 * Acts as a text field that the activity focuses to bring up the soft keyboard, with edits
 * streamed to native code. show sets the input type for a mode, fills in the text and requests
 * focus, and the focus listener then opens the input method. While a single-line field has focus,
 * each text change is sent through nutsChar as backspaces and new characters. Losing focus,
 * through Done, Enter, Back or a tap in the activity, sends a newline for single-line fields,
 * hides the input method, reports the final text through nutsVKBClosed and empties the field.
 */
package com.calvivel.nuts.androidframe;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class NutsKeyboard extends EditText
{
    private Context mContext = null;
    private int iDefaultImeOptions = 0;
    /**
     * Filled in beforeTextChanged with the characters about to be replaced, so onTextChanged can
     * compare the old text with the new.
     */
    private String sReplacedText = "";
    
    public NutsKeyboard(Context context)
    {
        super(context);
        
        mContext = context;
        // Captured before show changes anything, so multi-line mode can restore the original IME
        // options.
        iDefaultImeOptions = getImeOptions();
        setId(101);
        
        addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                sReplacedText = s.subSequence(start, start + count).toString();
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
                // Multi-line fields forward nothing here; their text reaches native code only
                // through nutsVKBClosed. Changes made while unfocused, like the setText calls in
                // show and on focus loss, are not forwarded either.
                if(NutsKeyboard.this.isFocused() && ((getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0))
                {
                    // The change is forwarded as backspaces, char 8, for the removed characters, then the
                    // added characters as they are; a start that the old and new text share, as when a
                    // word being composed grows, is not sent again.
                    int kept = 0;
                    // Example: autocorrect turning "teh" into "the" reports before 3 and count 3.
                    // Only 't' is shared, so two backspaces are sent, then 'h' and 'e'. Composing
                    // "hel" into "hell" shares all three characters and sends only 'l'.
                    while(kept < before && kept < count && sReplacedText.charAt(kept) == s.charAt(start + kept))
                    {
                        kept++;
                    }
                    for(int i = kept; i < before; i++)
                    {
                        nutsChar((char)8);
                    }
                    
                    int changedamount = count - kept;
                    if(changedamount > 0)
                    {
                        int startpoint = start + kept;
                        for(int i = 0; i < changedamount; i++)
                        {
                            int currentindex = startpoint + i;
                            if(s.length() > currentindex)
                            {
                                nutsChar(s.charAt(currentindex));
                            }
                        }
                    }
                }
            }
        });
        
        setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean rv = false;
                
                // Done, and Enter in a single-line field, end input by clearing focus, which runs
                // the focus-lost path; returning true stops further handling of the action.
                if(v != null && actionId == EditorInfo.IME_ACTION_DONE)
                {
                    NutsKeyboard.this.clearFocus();
                    rv = true;
                }
                else if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))
                {
                    NutsKeyboard.this.clearFocus();
                    rv = true;
                }
                else
                {
                    if(v != null && event != null)
                    {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                        {
                            NutsKeyboard.this.clearFocus();
                            rv = true;
                        }
                        else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && (v.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0)
                        {
                            NutsKeyboard.this.clearFocus();
                            rv = true;
                        }
                    }
                }
                
                return rv;
            }
        });
        
        setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Showing the input method is tied to focus, so it is the requestFocus in show
                // that brings the keyboard up.
                if (hasFocus)
                {
                    activateVKB(true);
                }
                else
                {
                    if ((getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0)
                    {
                        // A single-line field sends char 10 before closing, as if Enter had been
                        // typed.
                        nutsChar((char) 10);
                    }
                    activateVKB(false);
                    // The field cannot take focus again until the next show, so a stray tap cannot
                    // reopen it.
                    NutsKeyboard.this.setFocusable(false);
                    NutsKeyboard.this.setFocusableInTouchMode(false);
                    nutsVKBClosed(NutsKeyboard.this.getText().toString());
                    // Cleared only after nutsVKBClosed has read the text; focus is already gone,
                    // so this clearing is not forwarded as backspaces.
                    NutsKeyboard.this.setText("");
                }
            }
        });
    }
    
    /**
     * Only the single-argument constructor installs the listeners and records mContext.
     */
    public NutsKeyboard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public NutsKeyboard(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Sees keys before the input method does: Back on release ends input by clearing focus and is
     * consumed, and every other key goes through normal dispatch.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        boolean rv = true;
        // Clear tap focus when keyboard is hidden
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            this.clearFocus();
        }
        else
        {
            rv = super.dispatchKeyEvent(event);
        }
        
        return rv;
    }
    
    /**
     * Clearing an existing focus first runs the focus-lost path, so an open session is reported
     * and emptied before the new text is set. Modes: 1 visible-password text, 2 signed decimal
     * number, 3 multi-line with the original IME options, anything else plain text; every mode
     * except 3 shows a Done action without the full-screen extract editor.
     */
    public void show(String text, int inputMode)
    {
        if (isFocused())
        {
            clearFocus();
        }
        
        if (inputMode == 1)
        {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        }
        else if (inputMode == 2)
        {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        }
        else if (inputMode == 3)
        {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            setImeOptions(iDefaultImeOptions);
        }
        else
        {
            setInputType(InputType.TYPE_CLASS_TEXT);
            setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        }
        
        setText(text);
        // The cursor goes to the end so typing appends. This text is set while the field is
        // unfocused, so it is not forwarded.
        setSelection(getText().length());
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }
    
    public void close()
    {
        activateVKB(false);
    }
    
    /**
     * Errors from the input method manager are logged under NUTS:VKB and not rethrown.
     */
    private void activateVKB(boolean activate)
    {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        try
        {
            if (activate)
            {
                imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
            }
            else
            {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
        catch (Exception ex)
        {
            Log.e("NUTS:VKB", "AndroidActivity: Exception in activateVKB: " + ex.toString());
        }
    }
    
    // Native functions
    // Input directed here from Java
    private static native boolean nutsChar(int unicode);
    private static native void nutsVKBClosed(String strText);
}
