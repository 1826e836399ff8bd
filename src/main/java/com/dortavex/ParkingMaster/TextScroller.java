/*
 * Word-wraps a string into lines that fit a box and draws them clipped, shifted up by a scroll
 * offset, with a proportional scroll thumb at the right. setSize must come before setText, because
 * wrapping uses textWidth and the thumb size uses textHeight. scrollUp and scrollDown move the
 * offset 25 pixels within the content height that setText computed. The caller's translation and
 * clip are restored after each paint.
 */
package com.dortavex.ParkingMaster;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextScroller {

    private int scrollBarWidth = 4;
    private int thumbHeight = 0;
    private int thumbY = 0;
    private int thumbColor = 0x000000ff;
    private int padding = 1;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int margin = 1;
    private int lineSpacing = 2;
    private int width = 0;
    private int height = 0;
    private int textWidth = 0;
    private int textHeight = 0;
    private int scrollOffset = 0;
    private int contentHeight = 0;
    private int x;
    private int y;
    private String[] lines = null;

    public final void setSize(int oneWidth, int oneHeight) {
        width = oneWidth;
        height = oneHeight;
        // The text area leaves out padding and margin on both sides and the scroll bar; a width of
        // 100 gives 100 - 2 - 2 - 4 = 92.
        textWidth = width - (2 * padding) - (2 * margin) - scrollBarWidth;
        textHeight = height - (2 * padding) - (2 * margin);
    }

    public final void setPosition(int ax, int ay) {
        x = ax;
        y = ay;
    }

    public final void paint(Graphics g) {
        // The caller's clip is saved here so it can be put back at the end.
        int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        g.translate(x, y);
        g.setFont(font);
        g.translate(padding + margin, padding + margin);
        g.setClip(0, 0, textWidth, textHeight);
        if (lines != null) {
            for (int i = 0; i < lines.length; i++)
            {
                // Line i is drawn at i * (font height + lineSpacing) minus the scroll offset, and
                // the clip hides lines outside the box.
                g.drawString(lines[i], 0, (i * (font.getHeight() + lineSpacing)) - scrollOffset, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, width, height);
        // The thumb is drawn only when it is more than 15 pixels shorter than the box, that is,
        // when the text is clearly taller than the view.
        if (thumbHeight < height - 15) {
            g.setColor(thumbColor);
            g.fillRect(textWidth, thumbY, scrollBarWidth, thumbHeight);
        }
        // Undoes both translations and the clip so the caller's origin and clip are restored.
        g.translate(-(padding + margin), -(padding + margin));
        g.translate(-x, -y);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void scrollDown() {
        scroll(25);
    }

    public final void scrollUp() {
        scroll(-25);
    }

    /**
     * Call this only after setText, since lines is null before that.
     */
    public final int getTextHeight() {
        return (lines.length * (font.getHeight() + lineSpacing));
    }

    private void scroll(int amount) {
        scrollOffset += amount;
        // Clamps the offset between 0 and contentHeight - textHeight; content shorter than the box
        // clamps to 0.
        if (scrollOffset < 0) {
            scrollOffset = 0;
        } else if (scrollOffset > (contentHeight - textHeight)) {
            scrollOffset = Math.max(0, contentHeight - textHeight);
        }
        // The thumb moves in proportion to the offset: textHeight 100, contentHeight 400 and
        // offset 50 give thumbY 12.
        thumbY = (textHeight * scrollOffset) / contentHeight;
    }

    /**
     * Splits on single spaces and fills each line greedily. A "!" right after a space forces a
     * line break and is left out of the output. Example: "ab !cd" ends the line "ab" and starts a
     * new line with "cd".
     */
    public final void setText(String text) {
        String nextChar = "";
        String splitExpression = "!";
        Font aFont = font;
        int aDesiredWidth = textWidth;
        Vector vc = new Vector();
        StringBuffer currentLine = new StringBuffer();
        int newStartIndex = 0;
        int oldStartIndex;
        int index = text.indexOf(' ');
        if (index == -1) {
            index = text.length();
        }
        int lineWidth = 0;
        int spaceWidth = aFont.stringWidth(" ");
        while (index != -1) {
            String token = text.substring(newStartIndex, index);
            // the character after the space decides whether the line is forced to break
            nextChar = "";
            if (index < (text.length() - 3)) {
                // Looks ahead only when at least three characters remain. Otherwise nextChar stays
                // empty.
                nextChar = text.substring(index + 1, index + 2);
            }
            nextChar.trim();
            int tokenWidth = aFont.stringWidth(token);
            lineWidth += tokenWidth;
            if (currentLine.length() > 0) {
                // The separating space counts toward the width only when the token is not the
                // first on the line.
                lineWidth += spaceWidth;
            }
            // A token wider than the box on an empty line skips this branch and stays alone on its
            // own line.
            if ((currentLine.length() > 0 && lineWidth > aDesiredWidth) || splitExpression.equalsIgnoreCase(nextChar)) {
                if (splitExpression.equalsIgnoreCase(nextChar)) {
                    currentLine.append(token);
                }
                vc.addElement(currentLine.toString());
                currentLine.setLength(0);
                // After a marker the new line is empty.
                lineWidth = splitExpression.equalsIgnoreCase(nextChar) ? 0 : tokenWidth;
                if (!splitExpression.equalsIgnoreCase(nextChar)) {
                    currentLine.append(token);
                }
            } else {
                if (currentLine.length() > 0) {
                    currentLine.append(' ');
                }
                currentLine.append(token);
            }
            if (index == text.length()) {
                break;
            }
            if (splitExpression.equalsIgnoreCase(nextChar)) {
                // Skips both the space and the "!" marker.
                oldStartIndex = index + 2;
            } else {
                oldStartIndex = index + 1;
            }
            index = text.indexOf(' ', oldStartIndex);
            newStartIndex = oldStartIndex;
            if (index == -1) {
                index = text.length();
            }
        }
        if (currentLine.length() > 0) {
            vc.addElement(currentLine.toString());
        }
        lines = new String[vc.size()];
        vc.copyInto((String[]) lines);
        contentHeight = (lines.length * (lineSpacing + font.getHeight()));
        // Thumb height is textHeight squared over contentHeight, capped at textHeight: 100 and 400
        // give 25.
        thumbHeight = Math.min(textHeight, (textHeight * textHeight) / contentHeight);
        thumbY = 0;
        scrollOffset = 0;
    }
}
