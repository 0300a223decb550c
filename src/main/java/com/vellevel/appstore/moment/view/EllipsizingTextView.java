/*
 * Draws text cut to a line limit, with "..." appended at a word boundary in place of the platform
 * ellipsize. onTextChanged keeps the full string in fullText and marks the view stale, and
 * setMaxLines also marks it stale. The cut itself waits for onDraw, where applyEllipsis measures
 * with a StaticLayout at the content width and writes the shorter text back. The updatingText flag
 * brackets that write so it does not replace fullText. Listeners in the list hear only changes of
 * the ellipsized flag, not every redraw.
 */
package com.vellevel.appstore.moment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends AppCompatTextView {

    private final List<EllipsizeListener> listeners = new ArrayList<>();

    /**
     * Last result given to listeners; applyEllipsis fires callbacks only when a new pass disagrees
     * with it.
     */
    private boolean ellipsized;

    /**
     * Used only once maxLinesSet is true. Until then getMaxLines reports -1, meaning no line limit,
     * and applyEllipsis then keeps the full text.
     */
    private int maxLines;

    // No initializers, so a value set while the super constructor runs is kept.
    private boolean maxLinesSet;

    /**
     * Set by text and line-limit changes; onDraw reruns the cut only while it is true, so an
     * unchanged view skips the StaticLayout work.
     */
    private boolean needsRefresh;

    /**
     * Kept in step with setLineSpacing so createLayout measures with the spacing the view draws
     * with; otherwise the measured line count could differ from the shown one.
     */
    private float lineSpacingMultiplier = 1.0F;
    private float lineSpacingExtra = 0.0F;

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    private boolean updatingText;

    private String fullText;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores any requested mode; onDraw also clears the platform ellipsize before cutting, so
     * only the "..." added here is shown.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        maxLinesSet = true;
        needsRefresh = true;
    }

    @Override
    public int getMaxLines() {
        return maxLinesSet ? maxLines : -1;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!updatingText) {
            fullText = text.toString();
            needsRefresh = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsRefresh) {
            super.setEllipsize(null);
            applyEllipsis();
        }

        super.onDraw(canvas);
    }

    private void applyEllipsis() {
        int status = getMaxLines();

        boolean ellipsized = false;
        String text = fullText;

        if (status != -1) {
            Layout layout = createLayout(text);

            if (layout.getLineCount() > status) {

                // getLineEnd(status - 1) is the offset just past the last allowed line; with a
                // limit of 2 on four laid-out lines, the first two lines are kept and trimmed of
                // edge whitespace.
                text = fullText.substring(0, layout.getLineEnd(status - 1)).trim();
                // Drops the last word until the text plus "..." fits the limit; a single word with
                // no space ends the loop and gets the ellipsis as it is.
                while (createLayout(text + "...").getLineCount() > status) {
                    int lastSpace = text.lastIndexOf(' ');
                    if (lastSpace == -1) {
                        break;
                    }
                    text = text.substring(0, lastSpace );
                }

                text = text + "...";
                ellipsized = true;
            }
        }
        // The write sits inside updatingText so onTextChanged leaves fullText holding the full
        // string for the next pass.
        if (!text.equals(getText())) {
            updatingText = true;
            try {
                setText(text);
            } finally {
                updatingText = false;
            }
        }

        needsRefresh = false;
        if (ellipsized != this.ellipsized) {
            this.ellipsized = ellipsized;
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }

    /**
     * Width leaves out horizontal padding to match the area the text is drawn in.
     */
    private Layout createLayout(String text) {
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
    }
}
