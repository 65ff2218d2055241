/*
 * Checks the soft-keyboard field with id 101: while single-line text is edited, each change
 * reaches the engine as characters, and the final text is handed over when input ends.
 */
package com.calvivel.nuts.androidframe;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NutsKeyboardTest
{
    @Test
    public void singleLineEditsStreamAsCharactersAndDoneHandsOverTheText()
    {
        NutsAndroidActivity activity = Engine.start().get();
        activity.showVKB("", "abcd", 0);
        NutsKeyboard keyboard = activity.findViewById(101);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(keyboard.isFocused() && shadowOf(imm).isSoftInputVisible());
        
        // From abcd: append gives abcde and sends 101 ('e'); insert gives abxcde and sends 120
        // ('x'); deleting two gives xcde and two 8s; replacing cde by cat keeps the shared c, so
        // two 8s, then 97 and 116.
        keyboard.getText().append("e");
        keyboard.getText().insert(2, "x");
        keyboard.getText().delete(0, 2);
        keyboard.getText().replace(1, 4, "cat");
        activity.closeVKB();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // Done then adds character 10 and the closed text xcat, and the field loses focus.
        keyboard.onEditorAction(EditorInfo.IME_ACTION_DONE);
        
        assertEquals(asList("nutsChar(101)", "nutsChar(120)", "nutsChar(8)", "nutsChar(8)",
                "nutsChar(8)", "nutsChar(8)", "nutsChar(97)", "nutsChar(116)", "nutsChar(10)", "nutsVKBClosed(xcat)"), Engine.calls());
        assertFalse(keyboard.isFocused());
    }
    
    @Test
    public void multiLineTextComesOnlyWhenBackClosesIt()
    {
        NutsAndroidActivity activity = Engine.start().get();
        activity.showVKB("", "one", 3);
        NutsKeyboard keyboard = activity.findViewById(101);
        // With 3 as the last argument, appended text sends no characters; only Back before the IME
        // delivers the whole text.
        keyboard.getText().append("\ntwo");
        keyboard.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        
        assertEquals(asList("nutsVKBClosed(one\ntwo)"), Engine.calls());
    }
}
