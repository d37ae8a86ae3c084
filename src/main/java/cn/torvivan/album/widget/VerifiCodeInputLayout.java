/*
 * Builds a horizontal row of single-character number boxes and moves focus between them as digits
 * are typed or deleted. setMaxLength creates the boxes, so it must run before the row is usable.
 * Each box's watcher joins the texts of all boxes and calls the listener once every box holds a
 * character, while clearText empties them without a callback.
 */
package cn.torvivan.album.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码输入框：一排单字格，输满一格跳到下一格，空格上按删除退回上一格；格子全部填满时回调 VerifiCodeInputListener。
 */
public class VerifiCodeInputLayout extends LinearLayout {
    private final List<EditText> boxes = new ArrayList<>();
    private VerifiCodeInputListener listener;

    public VerifiCodeInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * @param length   格数
     * @param password 为 true 时输入以圆点显示
     */
    public void setMaxLength(int length, boolean password) {
        // Dropping the old views and list first lets repeated calls rebuild the row instead of
        // appending to it.
        removeAllViews();
        boxes.clear();
        for (int i = 0; i < length; i++) {
            EditText box = new EditText(getContext());
            box.setGravity(Gravity.CENTER);
            // One character per box is what lets the joined length stand for the number of filled
            // boxes.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setInputType(InputType.TYPE_CLASS_NUMBER | (password ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
            // A final copy of the loop index, so each listener knows its own position.
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied box, from clearText or the delete handling below, neither moves
                    // focus nor reports.
                    if (s.length() == 0) {
                        return;
                    }
                    if (index + 1 < boxes.size()) {
                        boxes.get(index + 1).requestFocus();
                    }
                    // With 4 boxes holding 1, 2, 3 and nothing, the joined text is "123", length
                    // 3, so nothing fires; filling the last box gives "1234" and the callback.
                    StringBuilder code = new StringBuilder();
                    for (EditText b : boxes) {
                        code.append(b.getText());
                    }
                    if (code.length() == boxes.size() && listener != null) {
                        listener.inputComplete(code.toString());
                    }
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Delete pressed on an already empty box other than the first clears the previous
                // box and focuses it; returning true consumes the key so it is not handled again.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.length() == 0 && index > 0) {
                    boxes.get(index - 1).setText("");
                    boxes.get(index - 1).requestFocus();
                    return true;
                }
                return false;
            });
            // Width 0 with weight 1 splits the row evenly among the boxes.
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            boxes.add(box);
        }
    }

    public void setListener(VerifiCodeInputListener listener) {
        this.listener = listener;
    }

    /** 清空所有格子，光标回到第一格 */
    public void clearText() {
        for (EditText box : boxes) {
            box.setText("");
        }
        if (!boxes.isEmpty()) {
            boxes.get(0).requestFocus();
        }
    }
}
