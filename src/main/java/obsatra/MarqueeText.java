/*
 * Draws a row of coloured boxes holding letters and reveals one more box every 250 ms. start
 * schedules a TickTask that cycles visibleCount, and draw paints that many boxes at the current
 * origin.
 */
package obsatra;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MarqueeText
{
    private long period = 250L;
    private int lineHeight = 0;
    private int gap = 0;
    private int color = 0;
    /**
     * Package-visible, like visibleCount, so TickTask can update it.
     */
    int maxIndex = 0;
    private int charWidth = 0;
    private Font font;
    int visibleCount = 0;
    private String[] letters = new String[]{"L","A","A","B","A"};
    private Timer timer = null;

    public MarqueeText(int width, int offX, int spacing, int textColor)
    {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // Box size comes from the font: a 20 px font gives boxes 20 wide and 23 tall, placed 30 px
        // apart with the gap of 10.
        this.lineHeight = this.font.getHeight() + 3;
        this.maxIndex = 5;
        this.color = 16751104;
        this.gap = 10;
        this.charWidth = this.font.getHeight();
    }

    public final void draw(Graphics g)
    {
        g.setColor(this.color);
        g.setFont(this.font);
        for(int index = 0; index < visibleCount; ++index)
        {
            g.setColor(this.color);
            g.fillRect(index * (this.charWidth + this.gap), 0, this.charWidth, this.lineHeight);
            g.setColor(0xFFFFFF);
            // Guards the letter lookup in case the count exceeds the five letters.
            if(index < letters.length)
                g.drawString(this.letters[index], index * (this.charWidth + this.gap) + 4, 1, 0);
        }
    }

    public final void start()
    {
        timer = new Timer();
        timer.schedule(new TickTask(this), this.period, this.period);
    }
}
